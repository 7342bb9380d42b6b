/*
 * Queues and builds the ONU request that switches the active PON partition: execute wraps this
 * handler in a CommandTemplate and hands it to the invoker, buildCommand turns a PonType argument
 * into the text command, and parseResponse reads the reply through ResultParser.parseSuccess.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class ActivePartitionCommand implements OnuCommandHandler {


    @Override
    public void execute(CommandInvoker commandInvoker) {
        // A null invoker makes execute a no-op, and nothing is queued.
        if (commandInvoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_ACTIVE_PARTITION.ordinal();
            command.deviceName = OnuCommand2.EG_ACTIVE_PARTITION.toString();
            command.lastErrorCode = 0x00030000;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            commandInvoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... objects) {
        objects = TextParser.checkArgs(1, objects);
        OnuConst.PonType parType = (OnuConst.PonType) (objects[0]);
        // Only GPON and EPON map to a command, and any other PonType throws. A null argument fails
        // in the switch with NullPointerException.
        switch (parType) {
            case GPON:
                return "active gpon";
            case EPON:
                return "active epon";
            default:
                throw new RuntimeException(
                        "没有分区信息");
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResultParser.parseSuccess(response);
    }

}
