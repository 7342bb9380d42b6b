/*
 * Asks whether the device's reset-flag parameter is set and returns a Boolean. execute queues the
 * command under the EG_GET_IS_RESET_CONFIG_BOOT slot. parseResponse reads the first "Param value"
 * line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取是否还原出厂设置
 */
class ResetFlagCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_IS_RESET_CONFIG_BOOT.ordinal();
            command.deviceName = OnuCommand2.EG_GET_IS_RESET_CONFIG_BOOT.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        if (!TextUtils.isEmpty(info)) {
            // A reply reporting an invalid path is treated as not reset rather than as an error.
            if (info.contains("Invalid fullpath")) { // 默认返回false
                return (V) Boolean.FALSE;
            }
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                    // True only when the first number on the line is exactly "1". A line whose
                    // first number is "10" or "0" gives false, and a null extract also gives
                    // false.
                    return (V) Boolean.valueOf("1".equalsIgnoreCase(TextParser.extractFirstNumber(line)));
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.DeviceInfo.ResetFlag";
    }
}
