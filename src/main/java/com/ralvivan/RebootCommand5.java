/*
 * Queues the plain "reboot" command under EG_REBOOT with the default timeout. parseResponse
 * returns null whatever the reply, so the caller gets no success value from the device output.
 */
package com.ralvivan;

import java.text.ParseException;

class RebootCommand5 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_REBOOT.ordinal();
            rc.deviceName = CommandId2.EG_REBOOT.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return null;
    }

    @Override
    public String buildCommand(Object... args) {
        return "reboot";
    }

}
