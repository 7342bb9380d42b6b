/*
 * Deletes a WAN instance. buildCommand formats the wandelete line from the index of the Wan passed
 * as the first argument. parseResponse turns the parser's Boolean result for the Warning: keyword
 * into a Wan success or failure code.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class WanDeleteCommand implements OnuCommandHandler {
    private static final String TAG = "pp";

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_DEL_WAN_INSTANCE.ordinal();
            command.deviceName = OnuCommandId.EG_DEL_WAN_INSTANCE.toString();
            command.lastErrorCode = 196608;

            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;

            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        // The first argument must be a Wan, and a null one raises IllegalStateException. For
        // example, a Wan whose index is 3 gives prolinecmd wandelete ifindex 3.
        Wan wan = (Wan) CommandUtils.checkArgs(1,param)[0];
        if( wan == null ) throw new IllegalStateException();
        return String.format("prolinecmd wandelete ifindex %s", wan.getIndex());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        Boolean errorNo = (Boolean) ResponseParser.parseByKeyword(response, "Warning:");
        // true maps to SUCCESS and false maps to FAIL.
        return errorNo ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }
}
