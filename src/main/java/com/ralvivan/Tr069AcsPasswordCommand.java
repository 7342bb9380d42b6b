/*
 * Sets the TR-069 ACS password in the Cwmp_Entry node with tcapi, quoting the one non-empty string
 * argument for the shell; execute queues under EG_SET_TR069ACS_PASSWORD and parseResponse uses the
 * default parser.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class Tr069AcsPasswordCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_TR069ACS_PASSWORD.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_TR069ACS_PASSWORD.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String acsPwd = (String) checkedArgs[0];
        // Null and empty strings both count as empty and end in RuntimeException.
        if (!TextUtils.isEmpty(acsPwd)) {
            return String.format("tcapi set Cwmp_Entry acsPassword %s", new Object[]{quote(acsPwd)});
        }
        throw new RuntimeException("pwd prefix");
    }

    private static String quote(Object value) {
        // Example: pa'ss becomes 'pa'\''ss', so the embedded quote survives as part of the value.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
