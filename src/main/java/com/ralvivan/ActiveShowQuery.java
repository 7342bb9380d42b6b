package com.ralvivan;

// TypeBBosa (OnuController, CommandId) counterpart of ActiveShowCommand.

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class ActiveShowQuery implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_GET_ACTIVE_SHOW.ordinal();
            command.deviceName = CommandId.EG_GET_ACTIVE_SHOW.toString();
            command.lastErrorCode = 0x00030000;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            commandInvoker.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The match on "Active:" is case-sensitive, so "Real active:" lines, which
        // RealActiveShowQuery reads, are not picked up here.
        if (!TextUtils.isEmpty(response)) {
            String[] lines = response.split("\r\n");
            for (String line : lines) {
                if (!TextUtils.isEmpty(line) && line.contains("Active:")) {
                    String value = TextParser.splitValue(line, ":");
                    if (!TextUtils.isEmpty(value)) {
                        // GPON is checked first, so a value naming both types reports GPON. If no
                        // line yields either type, a ParseException with offset 0 is thrown.
                        if (value.contains("GPON")) {
                            return (V) OnuConst.PonType.GPON;
                        }
                        if (value.contains("EPON")) {
                            return (V) OnuConst.PonType.EPON;
                        }
                    }
                }
            }
        }
        throw new ParseException("解析异常" + "-->" + response, 0);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "active show";
    }

}
