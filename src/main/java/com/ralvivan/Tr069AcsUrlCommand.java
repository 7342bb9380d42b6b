/*
 * Writes the ACS URL into Cwmp_Entry acsUrl through tcapi, taking one string argument via
 * TextParser.checkArgs and quoting it; execute queues the handler under EG_SET_TR069ACS_URL.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class Tr069AcsUrlCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_TR069ACS_URL.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_TR069ACS_URL.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String acsUrl = (String) checkedArgs[0];
        // A null or "" URL is refused with RuntimeException before any command text is built.
        if (!TextUtils.isEmpty(acsUrl)) {
            return String.format("tcapi set Cwmp_Entry acsUrl %s", new Object[]{quote(acsUrl)});
        }
        throw new RuntimeException("url prefix");
    }

    private static String quote(Object value) {
        // Everything between the outer quotes stays literal to a shell; each inner ' is closed,
        // escaped as \' and reopened.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
