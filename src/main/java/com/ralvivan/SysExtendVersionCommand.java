/*
 * Sends "tcapi show Sys", stores the ExtendVersion value in a DeviceInfo, and derives the operator
 * from markers inside that value. execute hands a DefaultResultCommand tagged
 * EG_GET_DEVICE_INFO_EXTENDVER and linked to this handler to the invoker.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

class SysExtendVersionCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (null != invoker) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_DEVICE_INFO_EXTENDVER.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_DEVICE_INFO_EXTENDVER.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            invoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi show Sys");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            if (item.contains("ExtendVersion=")) {
                String extendVersion = TextParser.splitValue(item, "=");
                deviceInfo.extendVersion = extendVersion;
                // Markers are checked in the order CMCC, CTCC, CUCC, and the first one found wins.
                // For example, a value containing CTCC sets operator to "CTCC", and a value with
                // none of them leaves operator unset.
                if (extendVersion.contains("CMCC")) {
                    deviceInfo.operator = AreaCodeInfo.Operator.CMCC.name();
                } else if (extendVersion.contains("CTCC")) {
                    deviceInfo.operator = AreaCodeInfo.Operator.CTCC.name();
                } else if (extendVersion.contains("CUCC")) {
                    deviceInfo.operator = AreaCodeInfo.Operator.CUCC.name();
                }
                // Only the first ExtendVersion line is read, and later ones are ignored.
                break;
            }
        }

        // Without an ExtendVersion line both fields stay unset, but a non-empty reply still parses
        // without error.
        return (V) deviceInfo;
    }
}
