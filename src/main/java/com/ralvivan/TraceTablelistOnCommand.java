/*
 * Sends the fixed text "sendcmd 71 trace tablelist on" in a PonShellCommand tagged with
 * EG_SET_TRACE_TABLELIST_ON and the default timeout. buildCommand needs no arguments, and
 * parseResponse defers entirely to AcsRegStatusParser.parseReply.
 */
package com.ralvivan;

import java.text.ParseException;

class TraceTablelistOnCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_TRACE_TABLELIST_ON.ordinal();
        command.deviceName = OnuCommand.EG_SET_TRACE_TABLELIST_ON.toString();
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
        return "sendcmd 71 trace tablelist on";
    }
}
