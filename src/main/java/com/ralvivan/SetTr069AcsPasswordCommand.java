/*
 * Sets the TR-069 ACS password with "mdm setpv InternetGatewayDevice.ManagementServer.Password".
 * execute queues the EG_SET_TR069ACS_PASSWORD request with this handler. buildCommand reduces the
 * argument to a keyword when it holds one, and parseResponse uses CommandUtils.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置TR069 ACS密码。
 */

class SetTr069AcsPasswordCommand implements OnuCommandHandler {

    public static final String LOG_TAG = "ot";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_TR069ACS_PASSWORD.ordinal();
            command.deviceName = CommandId.EG_SET_TR069ACS_PASSWORD.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String url = (String) TextParser.checkArgs(1, params)[0];
        // A value containing hgw becomes hgw; otherwise one containing cpe becomes cpe, so x-cpe-2
        // gives cpe. Other values pass through, and a null value throws here.
        if (url.contains("hgw")) {
            url = "hgw";
        } else if (url.contains("cpe")) {
            url = "cpe";
        }
        // Unlike the connection request values, this one is written unquoted.
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.Password %s", url);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
