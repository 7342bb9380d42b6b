/*
 * Reads the laser supply voltage, which the device reports in millivolts, and returns it in volts
 * as text with three decimals.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;

class GetVoltageCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取电压
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_VOLTAGE.ordinal();
            cmd.deviceName = CommandId.EG_GET_VOLTAGE.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "laser voltage --read";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] line = response.split("\r\n");
        for (String i : line) {
            if (!TextUtils.isEmpty(i) && i.contains("mV")) {
                // The first line containing mV supplies the number; e.g. 3300 mV becomes 3300 /
                // 1000 = 3.3, formatted as 3.300, and 850 becomes 0.850 because ##0.000 keeps one
                // integer digit.
                float value = Float.parseFloat(CommandUtils.extractFirstNumber(i));
                DecimalFormat df = new DecimalFormat("##0.000");
                return (V) df.format(value / 1000);
            }
        }
        throw new ParseException("命令没有返回", 0);
    }
}
