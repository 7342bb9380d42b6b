/*
 * Collects manufacturer, model name and customer software and hardware versions from "tcapi show
 * DeviceInfo" into an ItmsAuthInfo. execute queues the request under
 * EG_GET_DEVICE_INFO_ITMSAUTHINFO, and parseResponse fills each field from its key=value line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

class ItmsAuthInfoCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_DEVICE_INFO_ITMSAUTHINFO.ordinal();
            command.deviceName = CommandId2.EG_GET_DEVICE_INFO_ITMSAUTHINFO.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String orignalString) throws ParseException {
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        if (!TextUtils.isEmpty(orignalString)) {
            for (String line : orignalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // Keys are matched together with their "=", so a line such as ManufacturerOUI=...
                // does not match Manufacturer=. A repeated key keeps its last value, and an absent
                // key leaves its field unset.
                if (line.contains("Manufacturer=")) {
                    itmsAuthInfo.manufacturerOUI = TextParser.splitValue(line, "=");
                } else if (line.contains("ModelName=")) {
                    itmsAuthInfo.modelName = TextParser.splitValue(line, "=");
                } else if (line.contains("CustomerSWVersion=")) {
                    itmsAuthInfo.softwareVersion = TextParser.splitValue(line, "=");
                } else if (line.contains("CustomerHWVersion=")) {
                    itmsAuthInfo.hardwareVersion = TextParser.splitValue(line, "=");
                }
            }
        } else {
            // Only a null or empty reply throws; a reply with no known key returns an empty
            // ItmsAuthInfo.
            throw new ParseException("命令没有返回", 0);
        }
        return (V) itmsAuthInfo;
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show DeviceInfo";
    }

}
