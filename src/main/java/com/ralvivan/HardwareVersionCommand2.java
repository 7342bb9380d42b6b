package com.ralvivan;

import java.text.ParseException;

@Deprecated
class HardwareVersionCommand2 implements OnuCommandHandler {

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
    public String buildCommand(Object... args) {
        String hardwareVersion = (String) TextParser.checkArgs(1, args)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.HardwareVersion %s", hardwareVersion);
    }

    @Override
    public <V> V parseResponse(String str) throws ParseException {
        return (V) ResultParser.parseSuccess(str);
    }
}
