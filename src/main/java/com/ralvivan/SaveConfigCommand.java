/*
 * Queues the save command with the OnuDefaults timeout. parseResponse passes the reply and the
 * expected text config saved to TextParser.parseBoolResult to decide the outcome.
 */
package com.ralvivan;

class SaveConfigCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_SET_SAVE_DB.ordinal();
        command.deviceName = OnuCommand2.EG_SET_SAVE_DB.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        return TextParser.parseBoolResult(output, "config saved");
    }

    @Override
    public String buildCommand(Object... args) {
        return "save";
    }

}
