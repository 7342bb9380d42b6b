/*
 * Queues the fixed command reboot with the OnuDefaults timeout. parseResponse never reads the
 * reply and always returns null, so a caller learns nothing about the result from it.
 */
package com.ralvivan;

class RebootCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_REBOOT.ordinal();
        command.deviceName = OnuCommand2.EG_REBOOT.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        return null;
    }

    @Override
    public String buildCommand(Object... args) {
        return "reboot";
    }

}
