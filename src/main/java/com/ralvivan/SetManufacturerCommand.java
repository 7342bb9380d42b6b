/*
 * Sets the manufacturer to the fixed name ACME with "mdm setpv
 * InternetGatewayDevice.DeviceInfo.Manufacturer". execute queues the EG_SET_CPE_MANUFACTURER
 * request with this handler, and parseResponse relies on CommandUtils.parseSuccess.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置厂商。
 */

class SetManufacturerCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_CPE_MANUFACTURER.ordinal();
            command.deviceName = CommandId.EG_SET_CPE_MANUFACTURER.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parseSuccess(instructions);
    }

    @Override
    public String buildCommand(Object... params) {
        // Arguments are not read, so every call builds this same text.
        return "mdm setpv InternetGatewayDevice.DeviceInfo.Manufacturer ACME";
    }
}
