/*
 * Sets the TR-069 connection request username with "mdm setpv
 * InternetGatewayDevice.ManagementServer.ConnectionRequestUsername". execute queues the matching
 * EG_ request with this handler, and parseResponse uses CommandUtils.parsePrompt.
 */
package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置TR069 ACS连接请求用户名。
 */

class SetTr069AcsConnectionRequestUsernameCommand implements OnuCommandHandler {

    public static final String LOG_TAG = "os";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal();
            command.deviceName = CommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        String url = (String) TextParser.checkArgs(1, params)[0];
        // Values with CR or LF are refused, since a line break inside the text would split it into
        // separate lines. A null value passes this check.
        if (url != null && (url.indexOf('\n') >= 0 || url.indexOf('\r') >= 0)) {
            throw new RuntimeException("requser line break");
        }
        // The value is single-quoted, with each ' written as '\'', and a null value is written as
        // 'null'.
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.ConnectionRequestUsername %s", "'" + String.valueOf(url).replace("'", "'\\''") + "'");
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
