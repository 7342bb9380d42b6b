package com.ralvivan;

import java.text.ParseException;

class SetCommitGponOnuCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            // A null invoker queues nothing; portIndex follows the enum ordinal.
            rc.portIndex = CommandId2.EG_SET_COMMIT_GPON_ONU.ordinal();
            rc.deviceName = CommandId2.EG_SET_COMMIT_GPON_ONU.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // The prompt parser's result is returned unconverted.
        return CommandResultParser.parsePrompt(response);
    }

    @Override
    public String buildCommand(Object... args) {
        // Fixed command; any arguments are ignored.
        return "tcapi commit GPON_ONU";
    }

}
