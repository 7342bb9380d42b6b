/*
 * Writes the device serial number with "mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber".
 * execute queues the EG_SET_CPE_SN request with this handler. buildCommand takes one string
 * argument through TextParser.checkArgs, and parseResponse uses CommandUtils.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置产品序列号。
 */

class SetSerialNumberCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_CPE_SN.ordinal();
            command.deviceName = CommandId.EG_SET_CPE_SN.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String sn = (String) TextParser.checkArgs(1, params)[0];
        // The serial number is written unquoted, and a null one becomes the text null.
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.SerialNumber %s", sn);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
