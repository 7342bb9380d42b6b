/*
 * Reads the extended version from "tcapi show Sys" and derives the operator from it, returning
 * both in a DeviceInfo. execute queues the request under EG_GET_DEVICE_INFO_EXTENDVER, and
 * parseResponse stops at the first ExtendVersion line.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class ExtendVersionCmd implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            RestoreDefaultCommand2 command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_GET_DEVICE_INFO_EXTENDVER.ordinal();
            command.deviceName = CommandId2.EG_GET_DEVICE_INFO_EXTENDVER.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi show Sys";
    }

    @Override
    public <V> V parseResponse(final String originalString) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();

        if (!TextUtils.isEmpty(originalString)) {
            for (String line : originalString.split("\r\n")) {
                if (TextUtils.isEmpty(line)) continue;

                // the operator is derived from the extended version string
                if (line.contains("ExtendVersion=")) {
                    // The value split off at "=" is stored as is, before any operator check.
                    String extendVersion = TextParser.splitValue(line, "=");
                    deviceInfo.extendVersion = extendVersion;
                    // Checks run in the order CMCC, CTCC, CUCC, so a version holding more than one
                    // tag takes the first. A version holding none leaves operator as DeviceInfo
                    // sets it.
                    if (extendVersion.contains("CMCC")) {
                        deviceInfo.operator = AreaCodeInfo.Operator.CMCC.name();
                    } else if (extendVersion.contains("CTCC")) {
                        deviceInfo.operator = AreaCodeInfo.Operator.CTCC.name();
                    } else if (extendVersion.contains("CUCC")) {
                        deviceInfo.operator = AreaCodeInfo.Operator.CUCC.name();
                    }
                    // Later ExtendVersion lines are ignored; without any such line, the DeviceInfo
                    // comes back with neither field set.
                    break;
                }
            }
        } else {
            throw new ParseException("命令没有返回", 0);
        }
        return (V) deviceInfo;

    }
}
