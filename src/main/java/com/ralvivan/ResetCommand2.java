package com.ralvivan;

import java.text.ParseException;

class ResetCommand2 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_RESET.ordinal();
            command.deviceName = OnuCommandId.EG_RESET.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        // The result comes from parseBoolResult with the literal "restore default success"; unlike
        // the Modify commands, it is not mapped to Wan.ErrorNO.
        result = ResponseParser.parseBoolResult(response, "restore default success");
        return result;
    }

    @Override
    public String buildCommand(Object... params) {
        return "prolinecmd restore default";
    }

}
