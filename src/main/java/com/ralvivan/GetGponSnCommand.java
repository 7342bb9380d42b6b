/*
 * Reads the GPON authentication SN via "mdm getpv" on the vendor-prefixed UserInfo.SnName path and
 * returns the value from the first "Param value=" line of the reply. execute queues the
 * G_GET_GPON_SN request with this handler attached.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取GPON认证ＳＮ。
 */

class GetGponSnCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.G_GET_GPON_SN.ordinal();
            command.deviceName = CommandId.G_GET_GPON_SN.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String param;
        // The prefix is read from the shared OnuController.vendorPrefix at build time, and no
        // separator is added.
        param = String.format("InternetGatewayDevice.%sUserInfo.SnName", OnuController.vendorPrefix);
        return String.format("mdm getpv %s", param);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        if (!TextUtils.isEmpty(instructions)) {
            String[] lines = instructions.split("\r\n");
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.contains("Param value=")) {
                    // Unlike the password query, no empty-value marker is mapped, so the text
                    // after "=" is returned as is.
                    return (V) TextParser.splitValue(line, "=");
                }
            }
        }
        // An empty reply, or one without a "Param value=" line, fails here.
        throw new ParseException("命令没有返回", 0);
    }
}
