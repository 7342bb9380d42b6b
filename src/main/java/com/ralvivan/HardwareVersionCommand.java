/*
 * Reads the device's hardware version parameter with "mdm getpv". execute queues the command under
 * the EG_GET_CPE_HARDWAREVERSION slot. parseResponse returns ResultParser.splitValue of the first
 * "Param value" line, split on "=".
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * ONU硬件版本号获取
 */
class HardwareVersionCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_CPE_HARDWAREVERSION.ordinal();
            command.deviceName = OnuCommand2.EG_GET_CPE_HARDWAREVERSION.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        // Null or empty input, or a reply with no "Param value" line, ends in the ParseException
        // below.
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // The split value is returned as is. There is no empty-value fallback like the
                    // one AreaCodeCommand applies.
                    return (V) ResultParser.splitValue(line, "=");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.HardwareVersion";
    }
}
