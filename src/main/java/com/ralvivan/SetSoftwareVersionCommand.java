/*
 * Writes the software version, unquoted, with "mdm setpv
 * InternetGatewayDevice.DeviceInfo.SoftwareVersion" and checks the reply with
 * CommandUtils.parseSuccess.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置软件版本。
 */

@Deprecated
class SetSoftwareVersionCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            // Only the error code, timeout and handler are set; portIndex and deviceName keep
            // their initial values.
            Command command = new PromptCommandRequest();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String version = (String) TextParser.checkArgs(1, params)[0];
        return String.format("mdm setpv InternetGatewayDevice.DeviceInfo.SoftwareVersion %s", version);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parseSuccess(instructions);
    }
}
