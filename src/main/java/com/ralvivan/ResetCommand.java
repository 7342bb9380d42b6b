/*
 * Sends the fixed shell text "sendcmd 1 DB rreset" through a PonShellCommand tagged with EG_RESET.
 * Whatever the shell prints is passed to AcsRegStatusParser.parseReply to produce the result.
 * buildCommand takes no parameters into account.
 */
package com.ralvivan;

import java.text.ParseException;

@SuppressWarnings("FieldCanBeLocal")
class ResetCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_RESET.ordinal();
        command.deviceName = OnuCommand.EG_RESET.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        return AcsRegStatusParser.parseReply(output);
    }

    @Override
    public String buildCommand(Object... params) {
        return "sendcmd 1 DB rreset";
    }
}
