/*
 * Sets the TR-069 ACS username with "mdm setpv InternetGatewayDevice.ManagementServer.Username",
 * keeping the argument as one single-quoted word. execute queues the EG_SET_TR069ACS_USERNAME
 * request with this handler, and parseResponse leaves the reply to CommandUtils.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置TR069 ACS用户名。
 */

class SetTr069AcsUsernameCommand implements OnuCommandHandler {

    public static final String LOG_TAG = "ov";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_TR069ACS_USERNAME.ordinal();
            command.deviceName = CommandId.EG_SET_TR069ACS_USERNAME.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // The argument is written single-quoted, with embedded quotes escaped. A null value is formatted as "null".
        String url = (String) TextParser.checkArgs(1, params)[0];
        // For example, the value o'k is written as 'o'\''k'. Unlike the connection request
        // username, no line-break check is made.
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.Username '%s'", String.valueOf(url).replace("'", "'\\''"));
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
