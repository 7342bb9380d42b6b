/*
 * Writes the ACS URL into Cwmp_Entry as acsUrl through "tcapi set" under EG_SET_TR069ACS_URL, with
 * the value single-quoted. The reply is judged by its prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069AcsUrlCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_TR069ACS_URL.ordinal();
            rc.deviceName = CommandId2.EG_SET_TR069ACS_URL.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String acsUrl = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty URL throws RuntimeException before any text is built.
        if (TextUtils.isEmpty(acsUrl)) {
            throw new RuntimeException("url prefix");
        }

        return String.format("tcapi set Cwmp_Entry acsUrl %s", quote(acsUrl));
    }

    private static String quote(String value) {
        // Quoting keeps characters such as & or ? in a URL literal for the shell; an embedded '
        // becomes '\''.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
