package com.ralvivan;

import java.text.ParseException;

class AcsRegisteCommandHandler implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker e) {
        Command odCmd = new PonShellCommand();
        odCmd.portIndex = OnuCommand.EG_GET_ACS_REGISTE.ordinal();
        odCmd.deviceName = OnuCommand.EG_GET_ACS_REGISTE.toString();
        // Uses lastErrorCode 131072 where the other handlers here use 196608.
        odCmd.lastErrorCode = 131072;
        odCmd.timeoutMs = 17000;
        odCmd.onuInfo = this;
        e.addRequest(odCmd);
    }


    @Override
    public String buildCommand(Object... argus) {
        return "sendcmd 71 othertest tr069test showregist";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) AcsRegStatusParser.parseRegisterStatus(response);
    }
}
