/*
 * Sends restoredefault with a 15000 ms timeout and turns the reply into a boolean through
 * TextParser.parseBoolResult.
 */
package com.ralvivan;

import java.text.ParseException;

class RestoreDefaultCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {// 恢复默认设置
        if (commandInvoker != null) {
            Command cmd = new PromptCommandRequest();
            cmd.portIndex = CommandId.EG_RESET.ordinal();
            cmd.deviceName = CommandId.EG_RESET.toString();
            cmd.lastErrorCode = 196608;
            cmd.timeoutMs = 15000;
            cmd.onuInfo = this;
            commandInvoker.addRequest(cmd);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "restoredefault";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The result depends on the reset notice text given here, which the reply is checked
        // against; if the device's wording changes, this string must change with it.
        return (V) TextParser.parseBoolResult(response, "The system shell is being reset. Please wait...");
    }
}
