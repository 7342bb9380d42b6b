/*
 * Queues a PON shell command that asks the device for its ACS registration state, supplies that
 * command's fixed text, and hands the reply to AcsRegStatusParser.parseRegisterStatus.
 */
package com.ralvivan;

import java.text.ParseException;

class AcsRegisteCommandHandler implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_GET_ACS_REGISTE.ordinal();
        command.deviceName = OnuCommand.EG_GET_ACS_REGISTE.toString();
        command.lastErrorCode = 131072;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        // The handler stores itself on the command, so this request is tied to this handler's
        // buildCommand and parseResponse.
        command.onuInfo = this;
        invoker.addRequest(command);
    }


    @Override
    public String buildCommand(Object... argus) {
        return "sendcmd 71 othertest tr069test showregist";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The cast is unchecked, so the caller's V must match what parseRegisterStatus returns or
        // a ClassCastException appears at the caller's assignment.
        return (V) AcsRegStatusParser.parseRegisterStatus(response);
    }
}
