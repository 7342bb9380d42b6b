package com.ralvivan;

import java.text.ParseException;

// 查询基础mac地址

class BaseMacCommand3 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker command) {
        if (command != null) {
            Command command1 = new DefaultResultCommand();
            command1.portIndex = OnuCommandId.E_GET_BASE_MAC.ordinal();
            command1.deviceName = OnuCommandId.E_GET_BASE_MAC.toString();
            command1.lastErrorCode = 196608;
            command1.timeoutMs = 17000;
            command1.onuInfo = this;

            command.addRequest(command1);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // All extraction, including any handling of an empty response, is left to
        // ResponseParser.extractMac; this method adds no checks.
        return (V) ResponseParser.extractMac(response);
    }

    @Override
    public String buildCommand(Object... param) {
        return "prolinecmd macshow";
    }
}
