package com.ralvivan;

import java.text.ParseException;

class ManufacturerCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_CPE_MANUFACTURER.ordinal();
            command.deviceName = OnuCommand2.EG_SET_CPE_MANUFACTURER.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V extends Object> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseSuccess(str);
    }

    @Override
    public String buildCommand(Object... object) {
		return "mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer SENT";
    }

}
