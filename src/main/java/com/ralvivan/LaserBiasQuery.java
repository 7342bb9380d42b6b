package com.ralvivan;

// TypeBBosa (OnuController, CommandId) counterpart of LaserBiasCommand.

import android.text.TextUtils;

import java.text.ParseException;

class LaserBiasQuery implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_GET_BIAS.ordinal();
            command.deviceName = CommandId.EG_GET_BIAS.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    /**
     * The first line containing "uA" supplies the bias. Its first number is divided by 1000 and
     * returned as a String, so "12345 uA" gives "12.345". Empty input, or input with no such line,
     * throws ParseException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("uA")) {
                    return (V) ("" + Float.parseFloat(TextParser.extractFirstNumber(line)) / 1000);
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser txbias --read";
    }
}
