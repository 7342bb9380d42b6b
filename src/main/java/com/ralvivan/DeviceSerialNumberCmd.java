/*
 * Reads the ONU serial number. execute queues a request tagged with the
 * EG_GET_DEVICE_INFO_SERIALNM id and carrying this handler in onuInfo, and buildCommand supplies
 * the fixed tcapi query. parseResponse returns the first CRLF-separated line from which
 * TextParser.extractByPattern yields a non-empty match for upper-case letters and digits.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取设备序列号命令
 * 获取ONU设备的序列号
 */
class DeviceSerialNumberCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command request = new RestoreDefaultCommand2();
            request.portIndex = CommandId2.EG_GET_DEVICE_INFO_SERIALNM.ordinal();
            request.deviceName = CommandId2.EG_GET_DEVICE_INFO_SERIALNM.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            commandInvoker.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        // A null or empty reply throws the same ParseException at offset 0 as a reply in which no
        // line matches.
        if (TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回", 0);
        } else {
            // 解析设备序列号
            String[] lines = responseString.split("\r\n");
            for (String line : lines) {
                String serialNumber = TextParser.extractByPattern(line, "^[A-Z0-9]+$");
                if (!TextUtils.isEmpty(serialNumber)) {
                    return (V) serialNumber;
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi get DeviceInfo_devParaDynamic SerialNum";
    }
}
