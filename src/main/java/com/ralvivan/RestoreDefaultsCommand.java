/*
 * Queues restoredefault with its own 15000 ms timeout. The reply is judged by
 * TextParser.parseBoolResult against a fixed notice saying that the system shell is being reset.
 */
package com.ralvivan;

class RestoreDefaultsCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) {
            return;
        }
        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_RESET.ordinal();
        command.deviceName = OnuCommand2.EG_RESET.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = 15000;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        return TextParser.parseBoolResult(output, "The system shell is being reset. Please wait...");
    }

    @Override
    public String buildCommand(Object... args) {
        return "restoredefault";
    }

}
