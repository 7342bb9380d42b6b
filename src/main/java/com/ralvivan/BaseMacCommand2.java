package com.ralvivan;

import java.text.ParseException;

class BaseMacCommand2 implements OnuCommandHandler {
    private static final String tag = "lc";

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_BASE_MAC.ordinal();
            command.deviceName = OnuCommand2.EG_SET_BASE_MAC.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String macAddress = (String)TextParser.checkArgs(1, args)[0];

        String encodeMac = ResultParser.decodeMac(macAddress);
        return String.format("addr %s", encodeMac);
    }

    @Override
    public <V extends Object> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseSuccess(str);
    }
}
