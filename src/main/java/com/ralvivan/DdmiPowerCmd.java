/*
 * Reads optical transmit and receive power from the "ponmgr system get ddmi" output and returns
 * them as formatted strings in an OpticalPower. execute queues a RestoreDefaultCommand2 for the
 * EG_GET_DDMI1 id with the shared timeout and this handler in onuInfo. buildCommand gives the
 * fixed shell text, and parseResponse scans the reply line by line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.DecimalFormat;
import java.text.ParseException;

class DdmiPowerCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker makes execute do nothing, so no request is queued.
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_DDMI1.ordinal();
            command.deviceName = CommandId2.EG_GET_DDMI1.toString();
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
        OpticalPower opticalPower = new OpticalPower();

        if (!TextUtils.isEmpty(originalString)) {
            for (String line : originalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // -40 is reported as "NA"
                if (line.contains("temperature:") || line.contains("supplyVoltage:") || line.contains("txBiasCurrent:")) {
                    // Lines for the other DDMI readings are dropped before the power checks, so a
                    // line that also carries a power label is never read as power.
                    continue;
                } else if (line.contains("txPower:")) {
                    // A txPower line without a number falls back to "0" and reports 0.000, while a
                    // value of exactly -40 stays "NA". For example, -2.5 formats as "-2.500" and
                    // 1.23456 as "1.235".
                    float txPower = Float.parseFloat(CommandResultParser.extractNumberOrDefault(line, "0"));
                    String txPowerString = "NA";
                    if (txPower != -40) {
                        txPowerString = new DecimalFormat("##0.000").format(txPower);
                    }
                    // If several txPower lines appear, the last one wins; if there are none, the
                    // setter is never called and the field keeps its initial value.
                    opticalPower.setTxPower(txPowerString);
                }
                else if (line.contains("rxPower:")) {
                    float rxPower = Float.parseFloat(CommandResultParser.extractFirstNumber(line));
                    String rxPowerString = "NA";
                    if (rxPower != -40) {
                        rxPowerString = new DecimalFormat("##0.000").format(rxPower);
                    }
                    opticalPower.setRxPower(rxPowerString);
                }

            }
        } else {
            // A null or empty reply counts as no answer and raises ParseException at offset 0.
            throw new ParseException("命令没有返回", 0);
        }


        return (V) opticalPower;
    }

}
