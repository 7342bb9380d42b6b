package com.ralvivan;

import java.text.ParseException;

class DelWanCommandHandler implements OnuCommandHandler {
    DelWanCommandHandler() {
    }

    @Override
    public void execute(CommandInvoker e) {
        Command odCmd = new PonShellCommand();
        odCmd.portIndex = OnuCommand.EG_DEL_WAN_INSTANCE.ordinal();
        odCmd.deviceName = OnuCommand.EG_DEL_WAN_INSTANCE.toString();
        odCmd.lastErrorCode = 196608;
        odCmd.timeoutMs = 17000;
        odCmd.onuInfo = this;
        e.addRequest(odCmd);

    }

    @Override
    public String buildCommand(Object... argus) {
        Object[] argsChecked = TextParser.checkArgs(1, argus);
        return String.format("sendcmd 71 wancdbg deltestwan %s", shellQuote(String.valueOf((String) argsChecked[0])));
    }

    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) AcsRegStatusParser.parseSuccess(response);
    }

}
