/*
 * Reads the model name parameter with "mdm getpv". execute queues the command under the
 * EG_GET_CPE_MODELNAME slot. parseResponse returns ResultParser.splitValue of the first "Param
 * value" line, split on "=".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

/**
 * ONU型号获取
 */
class ModelNameCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_CPE_MODELNAME.ordinal();
            command.deviceName = OnuCommand2.EG_GET_CPE_MODELNAME.toString();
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
        // An empty or null reply, or one with no "Param value" line, throws ParseException.
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // The first matching line wins, and its split value is returned without
                    // further checks.
                    return (V) ResultParser.splitValue(line, "=");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ModelName";
    }
}
