/*
 * Sends a bare carriage return as a liveness probe, with a 1000 ms timeout instead of the shared
 * default. Replies that are not empty go to CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class HeartbeatCommand5 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_HEARTBEAT.ordinal();
            rc.deviceName = CommandId2.EG_HEARTBEAT.toString();
            rc.lastErrorCode = 196608;
            rc.onuInfo = this;
            rc.timeoutMs = 1000;
            invoker.addRequest(rc);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) {
            // A null or empty reply maps to Boolean false, so a silent device reads as not
            // responding without reaching the parser.
            return (V) Boolean.valueOf(false);
        } else {
            return CommandResultParser.parsePrompt(response);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "\r";
    }

}
