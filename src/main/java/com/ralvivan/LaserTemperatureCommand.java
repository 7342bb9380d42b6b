/*
 * Reads the laser temperature by queueing the fixed command laser temperature --read with the
 * OnuDefaults timeout. parseResponse splits the reply on CRLF and returns, unconverted, the first
 * number that ResultParser.extractFirstNumber finds on a line.
 */
package com.ralvivan;

import android.text.TextUtils;

class LaserTemperatureCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_GET_TEMPERATURE.ordinal();
        command.deviceName = OnuCommand2.EG_GET_TEMPERATURE.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        if (!TextUtils.isEmpty(output)) {
            String[] params = output.split("\r\n");

            for (String line : params) {
                if (!TextUtils.isEmpty(line)) {
                    // Any line holding a lowercase c matches, so the earliest such line wins
                    // whatever else it contains.
                    if (line.contains("c")) {
                        return (V) ResultParser.extractFirstNumber(line);
                    }
                }

            }
        }
        // Reached on an empty reply or when no line contains c, so callers get a ParseException
        // rather than null.
        throw new java.text.ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... args) {
        StringBuilder cmdBuilder = new StringBuilder();
        cmdBuilder.append("laser temperature --read");

        return cmdBuilder.toString();
    }

}
