/*
 * Runs "addr show" on the device and returns the first line that looks like a MAC address, passed
 * through ResultParser.encodeMac. execute queues the command under the EG_GET_BASE_MAC slot.
 * parseResponse logs every reply line it examines.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;

/**
 * 获取mac地址
 */
class BaseMacCommand implements OnuCommandHandler {

    private static final String TAG = "jp";

    @Override
    public void execute(CommandInvoker executor) {
        if (executor != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_BASE_MAC.ordinal();
            command.deviceName = OnuCommand2.EG_GET_BASE_MAC.toString();
            // No timeoutMs is assigned here, so the field keeps whatever value CommandTemplate
            // gives it.
            command.lastErrorCode = 196608;
            command.onuInfo = this;
            executor.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String info) throws ParseException {
        if (!TextUtils.isEmpty(info)) {
            String[] infos = info.split("\r\n");
            for (String line : infos) {
                SenterLog.logDebug(TAG, "wan mac:" + line);
                if (!TextUtils.isEmpty(line)) {
                    String[] macArr = line.split(":");
                    // A line qualifies only if splitting on ":" yields exactly six parts.
                    // "00:1A:2B:3C:4D:5E" passes, but a line with extra text and a second address,
                    // giving eleven parts, is skipped.
                    if (macArr.length == 6) {
                        return (V) ResultParser.encodeMac(line);
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        return "addr show";
    }

}
