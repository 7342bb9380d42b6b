/*
 * Sends the shell reboot command to the ONU and reports the reply as judged by
 * ResponseParser.parseDefault. execute queues one EG_REBOOT request with the default timeout and
 * this handler attached, and buildCommand ignores its parameters.
 */
package com.ralvivan;

import java.text.ParseException;

class RebootCommand4 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        // With a null invoker, nothing is queued and execute returns silently.
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_REBOOT.ordinal();
            command.deviceName = OnuCommandId.EG_REBOOT.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The shell takes reboot and shows its prompt before the ONU goes down.
        return ResponseParser.parseDefault(response);
    }

    @Override
    public String buildCommand(Object... params) {
        return "reboot";
    }

}
