/*
 * Sets the TR-069 connection request password with "mdm setpv
 * InternetGatewayDevice.ManagementServer.ConnectionRequestPassword". execute queues the matching
 * EG_ request with this handler. buildCommand reduces the argument to a short keyword when it
 * contains one, and parseResponse uses CommandUtils.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置TR069 ACS连接请求密码。
 */

class SetTr069AcsConnectionRequestPasswordCommand implements OnuCommandHandler {

    public static final String LOG_TAG = "or";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal();
            command.deviceName = CommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String url = (String) TextParser.checkArgs(1, params)[0];
        // Any value containing itms becomes itms; otherwise one containing rms becomes rms, so
        // abc-rms-1 gives rms. Other values pass unchanged, and a null value throws here.
        if (url.contains("itms")) {
            url = "itms";
        } else if (url.contains("rms")) {
            url = "rms";
        }
        // The result is single-quoted, with each ' written as '\''.
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestPassword '%s'", url.replace("'", "'\\''"));
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
