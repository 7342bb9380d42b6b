/*
 * Sets the product class from the current PON type with "mdm setpv
 * InternetGatewayDevice.DeviceInfo.ProductClass". execute queues the EG_SET_CPE_PRODUCTCLASS
 * request with this handler. buildCommand reads the shared OnuSessionState singleton, and
 * parseResponse uses CommandUtils.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 用于设置产品类别。
 */

class SetProductClassCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_CPE_PRODUCTCLASS.ordinal();
            command.deviceName = CommandId.EG_SET_CPE_PRODUCTCLASS.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        final OnuSessionState deviceStateHolder = OnuSessionState.getInstance();

        // Only GPON selects CP066; every other value, null included, selects CP011. The session's
        // PON type therefore has to be in place before this runs.
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ProductClass %s", deviceStateHolder.getPonType() == OnuConst.PonType.GPON ? "CP066" : "CP011");
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parseSuccess(instructions);
    }
}
