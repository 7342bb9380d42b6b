/*
 * Reads the serial number parameter with "mdm getpv". execute queues the command under the
 * EG_GET_CPE_SN slot. parseResponse returns ResultParser.splitValue of the first "Param value"
 * line, split on "=".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

/**
 * ONU SN获取
 */
class SerialNumberCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_CPE_SN.ordinal();
            command.deviceName = OnuCommand2.EG_GET_CPE_SN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        new HashMap<>();
        // Null or empty input, or no "Param value" line at all, leads to the ParseException below.
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // Returns at the first matching line, with the split value passed through
                    // unchanged.
                    return (V) ResultParser.splitValue(line, "=");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.SerialNumber";
    }

}
