/*
 * Queues a read of the GPON password and pulls its value out of the reply. execute sends a
 * DefaultResultCommand under G_GET_GPON_PASSWORD, linked back to this handler. buildCommand gives
 * the fixed xponpwd display line. parseResponse returns the text after the colon of the first line
 * containing XponPwd:.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponPasswordQueryCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.G_GET_GPON_PASSWORD.ordinal();
            command.deviceName = OnuCommandId.G_GET_GPON_PASSWORD.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("XponPwd:")) {
                    return (V) TextParser.splitValue(line, ":");
                }
            }
        }
        // This is reached both for an empty reply and for a reply with no XponPwd: line, so the
        // two cases raise the same exception.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd xponpwd display";
    }
}
