/*
 * Marked deprecated; queues "prolinecmd operationflag set" with an AreaCodeInfo.AreaCode argument
 * under EG_SET_AREA_CODE and judges the reply by its prompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

@Deprecated
class SetAreaCodeCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_AREA_CODE.ordinal();
            rc.deviceName = CommandId2.EG_SET_AREA_CODE.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        AreaCodeInfo.AreaCode areaCode = (AreaCodeInfo.AreaCode) TextParser.checkArgs(1, args)[0];
        // The value is the AreaCode's toString text, inserted without quotes and formatted with
        // the default locale; exactly one argument is required by checkArgs.
        return String.format("prolinecmd operationflag set %s", areaCode.toString());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
