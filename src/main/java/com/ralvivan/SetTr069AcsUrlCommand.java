package com.ralvivan;

import java.text.ParseException;

/**
 * 用于设置TR069 ACS地址。
 */

class SetTr069AcsUrlCommand implements OnuCommandHandler {

    public static final String LOG_TAG = "ou";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_TR069ACS_URL.ordinal();
            command.deviceName = CommandId.EG_SET_TR069ACS_URL.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // The argument is written in single quotes as one shell word and is not checked to be a URL.
        // A null value is formatted as "null".
        String url = (String) TextParser.checkArgs(1, params)[0];
        String quoted = "'" + String.valueOf(url).replace("'", "'\\''") + "'";
        return String.format("mdm setpv InternetGatewayDevice.ManagementServer.URL %s", quoted);
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        // The reply goes through parsePrompt.
        return CommandUtils.parsePrompt(instructions);
    }
}
