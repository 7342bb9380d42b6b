/*
 * Sends a bare carriage return as a heartbeat with a short 1000 ms timeout. It returns FALSE for
 * an empty reply and otherwise the result of CommandUtils.parsePrompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class HeartbeatCommand3 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 心跳
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_HEARTBEAT.ordinal();
            cmd.deviceName = CommandId.EG_HEARTBEAT.toString();
            cmd.lastErrorCode = 196608;
            cmd.onuInfo = this;
            cmd.timeoutMs = 1000;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "\r";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty reply counts as a failed heartbeat, not a parse error as in the query commands.
        if (TextUtils.isEmpty(response)) return (V) Boolean.FALSE;
        return (V) CommandUtils.parsePrompt(response);
    }
}
