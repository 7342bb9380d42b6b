/*
 * Sets the manufacturer OUI with "mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI".
 * execute queues the EG_SET_CPE_MANUFACTUREROUI request with this handler, and parseResponse uses
 * CommandUtils.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于厂商oui。
 */

class SetManufacturerOuiCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_CPE_MANUFACTUREROUI.ordinal();
            command.deviceName = CommandId.EG_SET_CPE_MANUFACTUREROUI.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // checkArgs still requires one string argument. The value written is the fixed 001A06
        // assigned on the next line.
        String mac = (String) TextParser.checkArgs(1, params)[0];
        mac = "001A06";
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.ManufacturerOUI %s", mac);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
