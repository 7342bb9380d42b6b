/*
 * Runs "swversion" and builds a DeviceInfo from three labelled lines of the reply: PON type, build
 * timestamp and hardware version. Unlike the single-value handlers, a reply that contains none of
 * these labels still succeeds. In that case it returns GPON with null version fields, and only an
 * empty or null reply throws.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;

import java.text.ParseException;

/**
 * 获取ONU设备信息
 */
class DeviceInfoCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_DEV_INFO.ordinal();
            command.deviceName = OnuCommand2.EG_GET_DEV_INFO.toString();
            // No timeoutMs is assigned, so the value CommandTemplate gives the field stays in
            // place.
            command.lastErrorCode = 196608;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        if (TextUtils.isEmpty(info)) {
            throw new ParseException("命令没有返回", 0);
        }
        // GPON is the fallback when no "Customer Version" line carries "-11G-" or "-11E-".
        OnuConst.PonType ponType = OnuConst.PonType.GPON;
        String extendVersion = null;
        String hardVersion = null;

        String[] arrays = info.split("\r\n");
        // The loop does not stop at the first match, so a later line with the same label
        // overwrites an earlier value. Because the checks are an else-if chain, a line is matched
        // against one label only, with "Customer Version" tested first.
        for (String line : arrays) {
            if (line.contains("Customer Version")) {
                if (line.contains("-11G-")) {
                    ponType = OnuConst.PonType.GPON;
                } else if (line.contains("-11E-")) {
                    ponType = OnuConst.PonType.EPON;
                }
            } else if (line.contains("Build Timestamp")) {
                extendVersion = ResultParser.splitValue(line, ":");
            } else if (line.contains("Hardware Version")) {
                // This value is taken with TextParser, while the timestamp above uses
                // ResultParser, both splitting on ":".
                hardVersion = TextParser.splitValue(line, ":");
            }
        }
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.ponType = ponType;
        deviceInfo.extendVersion = extendVersion;
        deviceInfo.hardwareVersion = hardVersion;
        return (V) deviceInfo;
    }

    @Override
    public String buildCommand(Object... args) {
        return "swversion";
    }

    private static final String TAG = "jy";
}
