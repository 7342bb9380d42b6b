/*
 * Reads optical module diagnostics. execute queues an EG_GET_DDMI2 request that refers back to
 * this handler, and buildCommand supplies the fixed ponmgr query. parseResponse turns the
 * CRLF-separated reply into an OtherStatistics holding temperature, supply voltage and bias
 * current.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.OtherStatistics;

import java.text.DecimalFormat;
import java.text.ParseException;

class DdmiCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_DDMI2.ordinal();
            request.deviceName = OnuCommandId.EG_GET_DDMI2.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        OtherStatistics value = new OtherStatistics();
        // An empty or null reply is a failure rather than an empty result, and it is reported with
        // a ParseException.
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        final String[] lines = message.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("temperature:")) {
                value.setTemperature(ResponseParser.extractValue(line));
            } else if (line.contains("supplyVoltage:")) {
                // The raw reading is divided by 1000 and printed with three decimals, so 3300
                // becomes 3.3 and then "3.300". A non-numeric value throws NumberFormatException,
                // not ParseException.
                float voltage = Float.parseFloat(ResponseParser.extractValue(line)) / 1000.000f;
                value.setVoltage(new DecimalFormat("##0.000").format(voltage));
            } else if (line.contains("txBiasCurrent:")) {
                value.setBias(ResponseParser.extractValue(line));
            }
        }
        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "ponmgr system get ddmi";
    }
}
