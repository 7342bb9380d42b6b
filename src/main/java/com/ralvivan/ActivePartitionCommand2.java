package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * Activates the EPON or GPON partition.
 */
class ActivePartitionCommand2 implements OnuCommandHandler {
    private static final int TIMEOUT = 17000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new PromptCommandRequest();
            request.portIndex = CommandId.EG_ACTIVE_PARTITION.ordinal();
            request.deviceName = CommandId.EG_ACTIVE_PARTITION.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // Takes one OnuConst.PonType. Only EPON and GPON map to a command, and any other type
        // throws RuntimeException. A null type makes the switch throw NullPointerException.
        OnuConst.PonType type = (OnuConst.PonType) TextParser.checkArgs(1, args)[0];
        String command;
        switch (type) {
            case EPON:
                command = "active epon";
                break;
            case GPON:
                command = "active gpon";
                break;
            default:
                throw new RuntimeException("没有分区信息");
        }
        return command;
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        return CommandUtils.parseSuccess(rawResponse);

    }

}
