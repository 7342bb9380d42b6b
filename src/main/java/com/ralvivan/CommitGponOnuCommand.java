/*
 * Queues "tcapi commit GPON_ONU" under the EG_SET_COMMIT_GPON_ONU id as a fixed line that ignores
 * its arguments, with the reply handed to ResponseParser.parseDefault.
 */
package com.ralvivan;

import java.text.ParseException;

class CommitGponOnuCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            // The enum ordinal is stored as portIndex and its name as deviceName, so both fields
            // identify the same command id.
            command.portIndex = OnuCommandId.EG_SET_COMMIT_GPON_ONU.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_COMMIT_GPON_ONU.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "tcapi commit GPON_ONU";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
