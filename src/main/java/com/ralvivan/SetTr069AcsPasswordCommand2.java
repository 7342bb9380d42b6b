/*
 * Writes the TR-069 ACS password into Cwmp_Entry as acsPassword through "tcapi set", queued under
 * EG_SET_TR069ACS_PASSWORD with the default timeout, and judges the reply by its prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069AcsPasswordCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_TR069ACS_PASSWORD.ordinal();
            rc.deviceName = CommandId2.EG_SET_TR069ACS_PASSWORD.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String acsPassword = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty password throws RuntimeException, which also keeps quote below from
        // receiving null.
        if (TextUtils.isEmpty(acsPassword)) {
            throw new RuntimeException("pwd prefix");
        }

        return String.format("tcapi set Cwmp_Entry acsPassword %s", quote(acsPassword));
    }

    private static String quote(String value) {
        // Single-quotes for the shell, rewriting each ' as '\''; p'w becomes 'p'\''w'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
