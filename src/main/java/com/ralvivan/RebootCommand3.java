/*
 * Queues a reboot command with OnuDefaults.COMMAND_TIMEOUT; the device's reply is not interpreted
 * at all.
 */
package com.ralvivan;

import java.text.ParseException;

class RebootCommand3 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 执行重启
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_REBOOT.ordinal();
            cmd.deviceName = CommandId.EG_REBOOT.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "reboot";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // Returns null for any reply, so callers cannot learn from the result whether the reboot
        // happened.
        return null;
    }
}
