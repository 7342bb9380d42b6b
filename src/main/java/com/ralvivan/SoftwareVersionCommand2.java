package com.ralvivan;

import java.text.ParseException;

@Deprecated
class SoftwareVersionCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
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
        String softwareVersion = (String) TextParser.checkArgs(1, object)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.SoftwareVersion %s", softwareVersion);
    }
}
