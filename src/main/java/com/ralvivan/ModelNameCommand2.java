package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class ModelNameCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_SET_CPE_MODELNAME.ordinal();
            command.deviceName = OnuCommand2.EG_SET_CPE_MODELNAME.toString();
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
        String modelName = "CP011";
       	if (OnuSessionState.getInstance().getPonType() == OnuConst.PonType.GPON){
       		modelName = "CP066";
       	}
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ModelName %s", modelName);
    }

}
