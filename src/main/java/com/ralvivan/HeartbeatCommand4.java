/*
 * Sends a bare carriage return to the ONU shell as a probe and reports whether a usable reply came
 * back. Unlike the other handlers here, it queues its request with a fixed 1000 ms timeout instead
 * of OnuDefaults.COMMAND_TIMEOUT.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class HeartbeatCommand4 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_HEARTBEAT.ordinal();
            command.deviceName = OnuCommandId.EG_HEARTBEAT.toString();
            command.lastErrorCode = 196608;
            command.onuInfo = this;
            command.timeoutMs = 1000;
            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        V result;
        // A null or empty reply yields FALSE instead of throwing a ParseException.
        if (TextUtils.isEmpty(response)) {
            result = (V) (Boolean) (false);
        } else {
            result = ResponseParser.parseDefault(response);
        }
        return result;
    }


    @Override
    public String buildCommand(Object... params) {
        return "\r";
    }
}
