/*
 * Queues a fixed "prolinecmd clear 1" request. execute wraps this handler in a request tagged with
 * the EG_CLEAR id and the default timeout, and parseResponse hands the reply to
 * CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

class ClearCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker makes execute a no-op.
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_CLEAR.ordinal();
            command.deviceName = CommandId2.EG_CLEAR.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

    @Override
    public String buildCommand(Object... params) {
        return "prolinecmd clear 1";
    }
}
