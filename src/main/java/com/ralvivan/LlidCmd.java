/*
 * Answers the LLID query with a fixed value. execute queues the request under EG_GET_LLID,
 * buildCommand sends only a carriage return, and parseResponse ignores the reply.
 */
package com.ralvivan;

import java.text.ParseException;

class LlidCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_LLID.ordinal();
            command.deviceName = CommandId2.EG_GET_LLID.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "\r";
    }

    @Override
    public <V> V parseResponse(final String orignalString) throws ParseException {
        // Always returns the string "6", even for a null or empty reply, and never throws.
        return (V) "6";
    }
}
