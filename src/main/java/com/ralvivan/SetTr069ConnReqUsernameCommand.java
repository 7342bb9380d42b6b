/*
 * Writes the connection-request user name into Cwmp_Entry as conReqUserName through "tcapi set",
 * queued under its own CommandId2 entry and judged by its prompt. Unlike the sibling setters, its
 * quoting refuses line breaks.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SetTr069ConnReqUsernameCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal();
            rc.deviceName = CommandId2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // 提取参数
        String conReqUserName = (String) TextParser.checkArgs(1, args)[0];

        // A null or empty name throws RuntimeException before quoting.
        if (TextUtils.isEmpty(conReqUserName)) {
            throw new RuntimeException("requser prefix");
        }

        return String.format("tcapi set Cwmp_Entry conReqUserName  %s", quote(conReqUserName));
    }

    private static String quote(String value) {
        // A \n or \r anywhere in the value throws, because either would end the command line and
        // start another, as the CRLF-joined DHCP command shows.
        if (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            throw new RuntimeException("requser line break");
        }
        // For example, us'r becomes 'us'\''r'.
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
