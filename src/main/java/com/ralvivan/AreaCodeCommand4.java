/*
 * Queues an operation-flag update under the EG_SET_AREA_CODE id, where buildCommand formats a
 * single AreaCodeInfo.AreaCode argument into a prolinecmd line and parseResponse defers to
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

import java.text.ParseException;

@Deprecated
class AreaCodeCommand4 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_AREA_CODE.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_AREA_CODE.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // The one checked argument must be an AreaCodeInfo.AreaCode or the cast throws
        // ClassCastException; its toString output goes into the command unquoted.
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        return String.format("prolinecmd operationflag set %s", ((AreaCodeInfo.AreaCode) checkedArgs[0]).toString());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
