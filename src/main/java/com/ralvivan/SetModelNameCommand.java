package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 用于设置型号名称。
 */

class SetModelNameCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_CPE_MODELNAME.ordinal();
            command.deviceName = CommandId.EG_SET_CPE_MODELNAME.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // The PON type is read from the shared OnuSessionState when the command is built, so it
        // must be set first. GPON gives CP066; any other type, including null, gives CP011.
        final OnuSessionState deviceStateHolder = OnuSessionState.getInstance();

        final String cmd = String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ModelName %s", deviceStateHolder.getPonType() == OnuConst.PonType.GPON ? "CP066" : "CP011");

        return cmd;
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parseSuccess(instructions);
    }
}
