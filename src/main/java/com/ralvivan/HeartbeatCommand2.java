/*
 * Queues a heartbeat request with a 1000 ms timeout, whose command text is a lone carriage return.
 * parseResponse returns Boolean.FALSE for an empty reply, so a caller's V must accept a Boolean.
 * Any other reply is passed to ResultParser.parseDelimited.
 */
package com.ralvivan;

import android.text.TextUtils;

class HeartbeatCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker == null) return;

        Command command = new CommandTemplate();
        command.portIndex = OnuCommand2.EG_HEARTBEAT.ordinal();
        command.deviceName = OnuCommand2.EG_HEARTBEAT.toString();
        command.lastErrorCode = 196608;
        command.onuInfo = this;
        command.timeoutMs = 1000;
        invoker.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws java.text.ParseException {
        if (TextUtils.isEmpty(output)) return (V) Boolean.FALSE;
        return ResultParser.parseDelimited(output);
    }

    @Override
    public String buildCommand(Object... args) {
        return "\r";
    }

}
