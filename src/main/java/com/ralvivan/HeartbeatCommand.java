/*
 * Sends a bare carriage return to the ONU shell as a heartbeat and hands the reply to
 * AcsRegStatusParser.parseReply. The request uses a fixed 1000 ms timeout rather than
 * OnuDefaults.COMMAND_TIMEOUT, and buildCommand ignores its parameters.
 */
package com.ralvivan;

import java.text.ParseException;

@SuppressWarnings("FieldCanBeLocal")
class HeartbeatCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_HEARTBEAT.ordinal();
        command.deviceName = OnuCommand.EG_HEARTBEAT.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = 1000;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        return AcsRegStatusParser.parseReply(output);
    }

    @Override
    public String buildCommand(Object... params) {
        return "\r";
    }
}
