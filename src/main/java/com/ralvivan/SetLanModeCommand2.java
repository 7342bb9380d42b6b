/*
 * Activates a WAN with "prolinecmd wanactive ifindex <index>" under EG_SET_LANMODE. It reports
 * Wan.ErrorNO SUCCESS or FAIL from the prompt check of the reply.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class SetLanModeCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_LANMODE.ordinal();
            rc.deviceName = CommandId2.EG_SET_LANMODE.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Wan wan = (Wan) TextParser.checkArgs(1, args)[0];
        // A null Wan throws IllegalStateException; a Wan whose index is "1" yields "prolinecmd
        // wanactive ifindex 1".
        if (wan != null) {
// prolinecmd wanactive ifindex 1
            return String.format("prolinecmd wanactive ifindex %s", wan.getIndex());
        } else
            throw new IllegalStateException();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The parser's result is unboxed as a Boolean: true gives SUCCESS and false gives FAIL.
        return (V) (((Boolean) CommandResultParser.parsePrompt(response)) ? Wan.ErrorNO.SUCCESS : Wan.ErrorNO.FAIL);
    }
}
