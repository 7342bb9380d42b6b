/*
 * Sends the fixed shell text "sendcmd 1 DB save" through a PonShellCommand with the default
 * timeout. The reply is fed to AcsRegStatusParser.parseReply. buildCommand ignores any parameters
 * passed to it.
 */
package com.ralvivan;

import java.text.ParseException;

class SaveDbCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_SAVE_DB.ordinal();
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
        return "sendcmd 1 DB save";
    }
}
