/*
 * Sends "ponmgr system get ddmi" under EG_GET_DDMI1 and reads the reply into an OpticalPower,
 * filling only its transmit and receive power as text. execute passes a DefaultResultCommand
 * pointing at this handler to the invoker, and parseResponse scans the reply's CRLF-separated
 * lines by key.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import java.text.DecimalFormat;
import java.text.ParseException;

class DdmiPowerCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        // Nothing is sent when the invoker is null.
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_DDMI1.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_DDMI1.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ponmgr system get ddmi";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        OpticalPower opticalPower = new OpticalPower();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // 温度、电压、偏置电流行不解析
            if (item.contains("temperature:")) {
            } else if (item.contains("supplyVoltage:")) {
            } else if (item.contains("txBiasCurrent:")) {
            } else if (item.contains("txPower:")) {
                // A line with no value reads as 0. A reading of exactly -40.0 is reported as "NA".
                // Any other reading is formatted with at least one integer digit and three
                // decimals, so -21.5 becomes "-21.500".
                float value = Float.parseFloat(TextParser.extractValueOrDefault(item, "0"));
                String txPower = value == -40.0f ? "NA" : new DecimalFormat("##0.000").format(value);
                opticalPower.setTxPower(txPower);
            } else if (item.contains("rxPower:")) {
                float value = Float.parseFloat(TextParser.extractValueOrDefault(item, "0"));
                String rxPower = value == -40.0f ? "NA" : new DecimalFormat("##0.000").format(value);
                opticalPower.setRxPower(rxPower);
            }
        }
        // A power field stays unset when its line is absent from the reply.
        return (V) opticalPower;
    }
}
