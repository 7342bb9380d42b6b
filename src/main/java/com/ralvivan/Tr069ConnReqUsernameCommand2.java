/*
 * Sets the TR-069 connection-request user name (Cwmp_Entry conReqUserName) through tcapi;
 * buildCommand rejects empty values and values holding a line break, then single-quotes the rest,
 * and execute queues under EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class Tr069ConnReqUsernameCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String acsConnectRequestUsername = (String) checkedArgs[0];
        if (!TextUtils.isEmpty(acsConnectRequestUsername)) {
            // The line-break check runs only after the empty check, so null or "" reports the
            // prefix error rather than this one.
            if (acsConnectRequestUsername.indexOf('\n') >= 0 || acsConnectRequestUsername.indexOf('\r') >= 0) {
                throw new RuntimeException("requser line break");
            }
            return String.format("tcapi set Cwmp_Entry conReqUserName  %s", new Object[]{quote(acsConnectRequestUsername)});
        }
        throw new RuntimeException("requser prefix");
    }

    private static String quote(Object value) {
        // Quoting wraps the value in single quotes and turns each ' into '\'', e.g. a'b into
        // 'a'\''b'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
