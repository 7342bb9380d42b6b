package com.ralvivan;

import java.text.ParseException;

class SerialNumberCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_CPE_SN.ordinal();
            command.deviceName = OnuCommand2.EG_SET_CPE_SN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V extends Object> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseDelimited(str);
    }

    @Override
    public String buildCommand(Object... object) {
       String serialNumber = (String) TextParser.checkArgs(1, object)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber %s", serialNumber);
    }

}
