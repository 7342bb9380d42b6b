/*
 * Hands a request with the fixed text "sendcmd 71 pondbg reboot" to the invoker, tagged with
 * EG_REBOOT and the default timeout. parseResponse returns null for any output, so callers receive
 * no parsed result from it.
 */
package com.ralvivan;

import java.text.ParseException;

@SuppressWarnings("FieldCanBeLocal")
class RebootCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_REBOOT.ordinal();
        command.deviceName = OnuCommand.EG_REBOOT.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        return null;
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 71 pondbg reboot";
    }
}
