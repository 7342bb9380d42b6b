/*
 * Writes the ACS user name into Cwmp_Entry as acsUserName through "tcapi set" under
 * EG_SET_TR069ACS_USERNAME. It single-quotes the value and judges the reply by its prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069AcsUsernameCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_TR069ACS_USERNAME.ordinal();
            rc.deviceName = CommandId2.EG_SET_TR069ACS_USERNAME.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String acsUserName = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty name throws RuntimeException; quote relies on this because it calls
        // replace on the value.
        if (TextUtils.isEmpty(acsUserName)) {
            throw new RuntimeException("user prefix");
        }

        return String.format("tcapi set Cwmp_Entry acsUserName %s", quote(acsUserName));
    }

    private static String quote(String value) {
        // For example, admin becomes 'admin' and o'k becomes 'o'\''k'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }
}
