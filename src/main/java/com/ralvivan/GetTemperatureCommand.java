/*
 * Reads the laser temperature and returns its first number as a string; the request uses
 * OnuDefaults.COMMAND_TIMEOUT.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GetTemperatureCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取温度
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_TEMPERATURE.ordinal();
            cmd.deviceName = CommandId.EG_GET_TEMPERATURE.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser temperature --read";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            // The first non-empty line containing a lowercase c is taken, and
            // CommandUtils.extractFirstNumber supplies the returned text; with no such line, the
            // same ParseException as for an empty reply is thrown.
            if (!TextUtils.isEmpty(line) && line.contains("c")) {
                String value = CommandUtils.extractFirstNumber(line);
                return (V) value;
            }
        }
        throw new ParseException("命令没有返回", 0);
    }
}
