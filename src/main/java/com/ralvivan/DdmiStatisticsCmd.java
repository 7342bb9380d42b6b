/*
 * Reads temperature, supply voltage and transmit bias from the same "ponmgr system get ddmi"
 * output that DdmiPowerCmd reads, and returns them in an OtherStatistics. execute queues the
 * request under the EG_GET_DDMI2 id. parseResponse fills only the fields whose labelled lines are
 * present and leaves the others untouched.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.DecimalFormat;
import java.text.ParseException;

class DdmiStatisticsCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_DDMI2.ordinal();
            command.deviceName = CommandId2.EG_GET_DDMI2.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr system get ddmi";
    }

    @Override
    public <V> V parseResponse(final String originalString) throws ParseException {
        OtherStatistics otherStatistics = new OtherStatistics();

        if (!TextUtils.isEmpty(originalString)) {
            for (String line : originalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // the supply voltage value is divided by 1000 before formatting
                if (line.contains("temperature:")) {
                    // Temperature and bias are stored as the raw first number of the line, with no
                    // scaling or formatting.
                    String temperate = CommandResultParser.extractFirstNumber(line);
                    otherStatistics.setTemperature(temperate);
                } else if (line.contains("supplyVoltage:")) {
                    // For example, "supplyVoltage: 3300" gives 3300 / 1000 = 3.3, which is
                    // formatted as "3.300".
                    float supplyVoltageFloat = Float.parseFloat(CommandResultParser.extractFirstNumber(line)) / 1000;
                    String supplyVoltage = new DecimalFormat("##0.000").format(supplyVoltageFloat);
                    otherStatistics.setVoltage(supplyVoltage);
                } else if (line.contains("txBiasCurrent:")) {
                    String bias = CommandResultParser.extractFirstNumber(line);
                    otherStatistics.setBias(bias);
                }
            }
        } else {
            // Empty or null output raises ParseException rather than returning an empty
            // OtherStatistics.
            throw new ParseException("命令没有返回", 0);
        }


        return (V) otherStatistics;
    }

}
