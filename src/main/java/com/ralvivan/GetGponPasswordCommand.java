/*
 * Reads the GPON authentication password with an "mdm getpv" query and returns the value from the
 * first "Param value=" line of the reply. execute queues the G_GET_GPON_PASSWORD request with this
 * handler. buildCommand depends on the shared OnuController.vendorPrefix.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取GPON认证密码。
 */

class GetGponPasswordCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.G_GET_GPON_PASSWORD.ordinal();
            command.deviceName = CommandId.G_GET_GPON_PASSWORD.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String param;
        // vendorPrefix is placed straight before "UserInfo" with no separator, so it must carry
        // any dot it needs.
        param = String.format("InternetGatewayDevice.%sUserInfo.Password", OnuController.vendorPrefix);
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
                    String password = TextParser.splitValue(line, "=");
                    // The EMPTY_STRI marker, in any letter case, is returned as an empty string.
                    if ("EMPTY_STRI".equalsIgnoreCase(password)) {
                        return (V) "";
                    } else {
                        return (V) password;
                    }
                }
            }
        }
        // Reached on an empty reply or when no line holds "Param value=".
        throw new ParseException("命令没有返回", 0);
    }
}
