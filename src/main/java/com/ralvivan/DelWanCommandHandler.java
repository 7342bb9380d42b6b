/*
 * Queues a shell command that deletes the test WAN named by the first argument, single-quoting
 * that argument for the shell, and reads success or failure from the reply.
 */
package com.ralvivan;

import java.text.ParseException;

class DelWanCommandHandler implements OnuCommandHandler {
    DelWanCommandHandler() {
    }

    @Override
    public void execute(CommandInvoker invoker) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_DEL_WAN_INSTANCE.ordinal();
        command.deviceName = OnuCommand.EG_DEL_WAN_INSTANCE.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        invoker.addRequest(command);

    }

    @Override
    public String buildCommand(Object... argus) {
        Object[] argsChecked = TextParser.checkArgs(1, argus);
        // The first checked argument must be a String or the cast throws; a null becomes the
        // literal text null through String.valueOf(Object).
        return String.format("sendcmd 71 wancdbg deltestwan %s", shellQuote(String.valueOf((String) argsChecked[0])));
    }

    /**
     * Wraps the value in single quotes and rewrites each embedded quote as '\'' so the shell takes
     * it literally; for example a'b becomes 'a'\''b'.
     */
    private static String shellQuote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) AcsRegStatusParser.parseSuccess(response);
    }

}
