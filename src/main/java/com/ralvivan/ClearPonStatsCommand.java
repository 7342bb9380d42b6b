package com.ralvivan;

import java.text.ParseException;

/**
 * Resets PON statistics with "ctwan resetstats" and checks the reply against "SUCCESS".
 */
class ClearPonStatsCommand implements OnuCommandHandler {
    private static final int TIMEOUT = 17000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            // Built on PromptCommandRequest and CommandId, unlike the GPON commands, which use
            // CommandTemplate and OnuCommand2.
            Command request = new PromptCommandRequest();
            request.portIndex = CommandId.EG_CLR_PON_STAT.ordinal();
            request.deviceName = CommandId.EG_CLR_PON_STAT.toString();
            request.lastErrorCode = 131072;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "ctwan resetstats";
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        return CommandUtils.parseSuccess(rawResponse);
    }
}
