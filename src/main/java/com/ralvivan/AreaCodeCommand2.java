package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

class AreaCodeCommand2 implements OnuCommandHandler {

    private final String className = getClass().getName().toString();

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_AREA_CODE.ordinal();
            command.deviceName = OnuCommand2.EG_SET_AREA_CODE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        AreaCodeInfo areaCodeInfo = (AreaCodeInfo)TextParser.checkArgs(1, args)[0];
        String areaCode = areaCodeInfo.getAreaCode().toString();
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.Province %s", areaCode);
    }

    @Override
    public <V extends Object> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseDelimited(str);
    }
}
