/*
 * Turns the key=value lines of "prolinecmd tndevice display" into a list of TnDevice objects. Each
 * line containing "Ip=" starts a new device and adds it to the list. The Mac, Vendor, Model, Url
 * and Wireless lines that follow fill in that device. execute queues a request tagged
 * EG_TN_DEVICES_DISPLAY with this handler.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.TnDevice;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取TN设备列表命令
 * 获取网络中TN设备的信息
 */
public final class TnDeviceListCmd implements OnuCommandHandler {
    @Override
    public <V> V parseResponse(String responseString) throws ParseException {
        if(TextUtils.isEmpty(responseString)) {
            throw new ParseException("命令没有返回",0);
        } else {
            // 解析TN设备列表
            List<TnDevice> result = new ArrayList<TnDevice>();
            TnDevice l_tnDevice = new TnDevice();
            String[] l_linesAtStrings = responseString.split("\r\n");

            // 检查是否有设备列表数据
            if(l_linesAtStrings.length > 0) {
                for (String line : l_linesAtStrings) {
                    // 检查是否包含Ip=
                    if (line.contains("Ip=")) {
                        l_tnDevice = new TnDevice();
                        // The device is added before its fields are set, so the list holds the
                        // same object that the following lines fill in.
                        result.add(l_tnDevice);
                        // "unknown" is passed as the fallback for the IP value.
                        l_tnDevice.ip = TextParser.splitOrDefault(line, "=", "unknown");
                    } 
                    // 检查是否包含Mac=
                    else if (line.contains("Mac=")) {
                        l_tnDevice.mac = TextParser.splitValue(line, "=");
                    } 
                    // 检查是否包含Vendor=
                    else if (line.contains("Vendor=")) {
                        l_tnDevice.vendor = TextParser.splitValue(line, "=");
                    } 
                    // 检查是否包含Model=
                    else if (line.contains("Model=")) {
                        l_tnDevice.model = TextParser.splitValue(line, "=");
                    } 
                    // 检查是否包含Url=
                    else if (line.contains("Url=")) {
                        l_tnDevice.url = TextParser.splitValue(line, "=");
                    } 
                    // 检查是否包含Wireless=
                    else if (line.contains("Wireless=")) {
                        // Wireless is true when the value, or the "yes" fallback, equals "yes"
                        // ignoring case; for example "YES" gives true and "no" gives false.
                        l_tnDevice.wireless = TextParser.splitOrDefault(line, "=", "yes").equalsIgnoreCase("yes");
                    }
                }
            }
            // An empty list is returned when no line contains "Ip=".
            return (V)result;
        }
    }

    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command l_request = new RestoreDefaultCommand2();
            l_request.portIndex = CommandId2.EG_TN_DEVICES_DISPLAY.ordinal();
            l_request.deviceName = CommandId2.EG_TN_DEVICES_DISPLAY.toString();
            l_request.lastErrorCode = 196608;
            l_request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            l_request.onuInfo = this;
            commandInvoker.addRequest(l_request);
        }
    }

    @Override
    public String buildCommand(Object... i_objects) {
        return "prolinecmd tndevice display";
    }
}
