/*
 * Reads the manufacturer OUI parameter with "mdm getpv". execute queues the command under the
 * EG_GET_CPE_MANUFACTUREROUI slot. parseResponse returns the value that ResultParser.splitValue
 * gives for the first "Param value" line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;

/**
 * ONU OUI获取
 */
class ManufacturerOuiCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_CPE_MANUFACTUREROUI.ordinal();
            command.deviceName = OnuCommand2.EG_GET_CPE_MANUFACTUREROUI.toString();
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
        // Null or empty input, or a reply lacking any "Param value" line, reaches the
        // ParseException below.
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // The split on "=" is returned unchecked, so an empty result comes back as is
                    // rather than raising an error.
                    String field = ResultParser.splitValue(line, "=");
                    return (V) field;
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI";
    }

}
