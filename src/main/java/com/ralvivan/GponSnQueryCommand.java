/*
 * Queues a read of the GPON serial number and extracts it from the reply. execute sends a
 * DefaultResultCommand under G_GET_GPON_SN, tied to this handler. buildCommand gives the fixed
 * xponsn display line. parseResponse returns the text after the colon of the first line containing
 * XponSN:.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponSnQueryCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.G_GET_GPON_SN.ordinal();
            command.deviceName = OnuCommandId.G_GET_GPON_SN.toString();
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
                if (!TextUtils.isEmpty(line) && line.contains("XponSN:")) {
                    return (V) TextParser.splitValue(line, ":");
                }
            }
        }
        // Both an empty reply and a reply without an XponSN: line end here with the same
        // exception.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd xponsn display";
    }
}
