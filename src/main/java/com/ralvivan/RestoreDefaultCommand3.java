/*
 * Queues "prolinecmd restore default" under EG_RESET with the shared default timeout. Unlike the
 * prompt-based handlers, it judges the reply with CommandResultParser.parseWithKeyword, looking
 * for "restore default success". A null invoker queues nothing.
 */
package com.ralvivan;

import java.text.ParseException;

class RestoreDefaultCommand3 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_RESET.ordinal();
            rc.deviceName = CommandId2.EG_RESET.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parseWithKeyword(response, "restore default success");
    }

    @Override
    public String buildCommand(Object... args) {
        return "prolinecmd restore default";
    }

}
