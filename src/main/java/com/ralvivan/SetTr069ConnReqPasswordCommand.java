/*
 * Writes the connection-request password into Cwmp_Entry as conReqPassword through "tcapi set",
 * queued under its own CommandId2 entry with the default timeout. The value is single-quoted, and
 * the reply is judged by its prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069ConnReqPasswordCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal();
            rc.deviceName = CommandId2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String conReqPassword = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty value throws RuntimeException before quoting, which calls replace and so
        // needs text.
        if (TextUtils.isEmpty(conReqPassword)) {
            throw new RuntimeException("reqpwd prefix");
        }

        return String.format("tcapi set Cwmp_Entry conReqPassword %s", quote(conReqPassword));
    }

    private static String quote(String value) {
        // Each ' becomes '\'' inside single quotes, so s'cret is sent as 's'\''cret'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
