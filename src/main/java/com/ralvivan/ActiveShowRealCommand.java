/*
 * Reads the real active PON type with "active showreal". execute queues this handler under its own
 * command ordinal and name, and parseResponse finds the "Real active:" line and maps its value to
 * a PonType.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class ActiveShowRealCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_ACTIVE_SHOW_REAL.ordinal();
            command.deviceName = OnuCommand2.EG_GET_ACTIVE_SHOW_REAL.toString();
            command.lastErrorCode = 0x00030000;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            commandInvoker.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                // The match is case-sensitive, so a line is used only if it contains "Real
                // active:", and an "Active:" line alone does not match.
                if (!TextUtils.isEmpty(line) && line.contains("Real active:")) {
                    String value = TextParser.splitValue(line, ":");
                    if (!TextUtils.isEmpty(value)) {
                        // GPON wins when the value mentions both types.
                        if (value.contains("GPON")) {
                            return (V) OnuConst.PonType.GPON;
                        }
                        if (value.contains("EPON")) {
                            return (V) OnuConst.PonType.EPON;
                        }
                    }
                }
            }
        }
        // Thrown when the reply is null or empty, or when no line yields GPON or EPON. The offset
        // is always 0.
        throw new ParseException("解析异常" + "-->" + response, 0);

    }

    @Override
    public String buildCommand(Object... objects) {
        return "active showreal";
    }

}
