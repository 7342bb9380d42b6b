/*
 * Sends only a carriage return under EG_GET_LLID and returns the fixed string "6" as its result.
 */
package com.ralvivan;

import java.text.ParseException;

class LlidCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_LLID.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_LLID.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("\r");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The reply is not read, so the result is "6" even for a null or empty reply, and no
        // ParseException is ever thrown.
        return (V) "6";
    }
}
