/*
 * Reads the TR-069 management server username from the device: execute queues a prompt request
 * tagged with this handler, buildCommand supplies a fixed mdm getpv query, and parseResponse pulls
 * the value out of the reply.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

class GetAcsUsernameCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 获取ACS用户名
        // A null invoker leaves nothing queued; otherwise the request carries the command id's
        // ordinal and name, and this handler as onuInfo.
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_GET_TR069ACS_USERNAME.ordinal();
            cmd.deviceName = CommandId.EG_GET_TR069ACS_USERNAME.toString();
            cmd.lastErrorCode = 196608;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "mdm getpv InternetGatewayDevice.ManagementServer.Username";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String[] lines = response.split("\r\n");
        for (String line : lines) {
            // Only the first non-empty line containing Param value is used, and its text after =
            // is returned; a reply with no such line fails the same way as an empty one.
            if (!TextUtils.isEmpty(line) && line.contains("Param value")) {
                return (V) TextParser.splitValue(line, "=");
            }
        }
        throw new ParseException("命令没有返回", 0);
    }
}
