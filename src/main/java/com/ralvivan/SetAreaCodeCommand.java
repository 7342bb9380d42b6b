/*
 * Sets the province area code with "mdm setpv InternetGatewayDevice.DeviceInfo.Province". execute
 * queues the EG_SET_AREA_CODE request with this handler. buildCommand takes the code from an
 * AreaCodeInfo argument, and parseResponse hands the reply to CommandUtils.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

/**
 * 区域代码设置。
 */

class SetAreaCodeCommand implements OnuCommandHandler {

    private final String className = getClass().getName().toString();

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_AREA_CODE.ordinal();
            command.deviceName = CommandId.EG_SET_AREA_CODE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // checkArgs is asked for one argument, which must be an AreaCodeInfo or the cast fails.
        AreaCodeInfo info = (AreaCodeInfo) TextParser.checkArgs(1, params)[0];
        // The code is inserted without quoting, unlike the loid and ACS username values.
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.Province %s", info.getAreaCode());
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
