/*
 * Sends "tcapi show DeviceInfo" and copies four key=value lines of the reply into an ItmsAuthInfo:
 * manufacturer, model name, and the customer software and hardware versions. execute hands a
 * DefaultResultCommand tagged EG_GET_DEVICE_INFO_ITMSAUTHINFO and linked to this handler to the
 * invoker.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;

import java.text.ParseException;

class ItmsAuthInfoCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker h) {
        if (h != null) {
            final Command cmd = new DefaultResultCommand();
            cmd.portIndex = OnuCommandId.EG_GET_DEVICE_INFO_ITMSAUTHINFO.ordinal();
            cmd.deviceName = OnuCommandId.EG_GET_DEVICE_INFO_ITMSAUTHINFO.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            h.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdText = new StringBuilder();
        cmdText.append("tcapi show DeviceInfo");
        return cmdText.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        // An empty or null reply raises a ParseException at offset 0 rather than returning an
        // empty result.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        String[] split = response.split("\r\n");
        for (String item : split) {
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            // Keys are found by substring, so a later line with the same key overwrites the
            // earlier value. A line holding two keys fills only the first branch that matches. The
            // Manufacturer value goes into manufacturerOUI.
            if (item.contains("Manufacturer=")) {
                itmsAuthInfo.manufacturerOUI = TextParser.splitValue(item, "=");
            } else if (item.contains("ModelName=")) {
                itmsAuthInfo.modelName = TextParser.splitValue(item, "=");
            } else if (item.contains("CustomerSWVersion=")) {
                itmsAuthInfo.softwareVersion = TextParser.splitValue(item, "=");
            } else if (item.contains("CustomerHWVersion=")) {
                itmsAuthInfo.hardwareVersion = TextParser.splitValue(item, "=");
            }
        }

        return (V) itmsAuthInfo;
    }
}
