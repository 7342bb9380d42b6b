package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponSnCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
			command.portIndex = OnuCommand2.G_GET_GPON_SN.ordinal();
			command.deviceName = OnuCommand2.G_GET_GPON_SN.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        if (!TextUtils.isEmpty(str)) {
            String[] strings = str.split("\r\n");
            for (String regStr : strings) {
                if (!TextUtils.isEmpty(regStr) && regStr.contains("Param value=")) {
                    return (V) TextParser.splitValue(regStr, "=");
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... object) {
        return "mdm getpv InternetGatewayDevice.X_CT-COM_UserInfo.SnName";
    }
}
