/*
 * Reads the laser voltage with laser voltage --read and turns the first millivolt reading into a
 * volt string with exactly three decimals. The lines of the CRLF-split reply are scanned in order,
 * and the first non-empty line containing mV decides the result. A reply with no such line throws
 * ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.DecimalFormat;

class LaserVoltageCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_VOLTAGE.ordinal();
        command.deviceName = OnuCommand2.EG_GET_VOLTAGE.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        if (!TextUtils.isEmpty(output)) {
            String[] params = output.split("\r\n");

            for (String line : params) {
                if (!TextUtils.isEmpty(line)) {
                    if (line.contains("mV")) {
                        String str = ResultParser.extractFirstNumber(line);
                        // Dividing by 1000 turns millivolts into volts, so a reading of 3300 gives
                        // 3.3. parseFloat throws if the extracted text is not a number.
                        float tempFloat = Float.parseFloat(str) / (float) 1000;
                        DecimalFormat decimalFormat = new DecimalFormat("##0.000");//构造方法的字符格式这里如果小数不足3位,会以0补足.
                        // The pattern ##0.000 turns 3.3 into 3.300 and 0.05 into 0.050. The
                        // decimal separator follows the default locale, and the value is returned
                        // as a String.
                        String result = decimalFormat.format(tempFloat);//format 返回的是字符串

                        return (V) result;
                    }
                }

            }
        }

        throw new java.text.ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("laser voltage --read");

        return cmdBuilder.toString();
    }

}
