/*
 * Sends save with OnuDefaults.COMMAND_TIMEOUT and converts the reply to a boolean result.
 */
package com.ralvivan;

import java.text.ParseException;

class SaveConfigCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 保存配置
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_SET_SAVE_DB.ordinal();
            cmd.deviceName = CommandId.EG_SET_SAVE_DB.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "save";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // config saved is the text that parseBoolResult checks the reply against, so it must match
        // the device's wording.
        return (V) TextParser.parseBoolResult(response, "config saved");
    }
}
