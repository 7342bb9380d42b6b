package com.ralvivan;

import java.text.ParseException;

/**
 * Turns OMCI capture on, with overwrite enabled.
 */
class OmciDebugCommand implements OnuCommandHandler {
    private static final int TIMEOUT = 17000;

    @Override
    public void execute(CommandInvoker receiver) {
        if (receiver != null) {
            Command request = new CommandTemplate();
            request.portIndex = OnuCommand2.G_SET_OMCI_DEBUG.ordinal();
            request.deviceName = OnuCommand2.G_SET_OMCI_DEBUG.toString();
            request.lastErrorCode = 65536;
            request.timeoutMs = TIMEOUT;
            request.onuInfo = this;
            receiver.addRequest(request);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "omci capture control --state on --overwrite y";
    }

    @Override
    public <V> V parseResponse(String rawResponse) throws ParseException {
        // The reply text is not inspected. The result is parseSuccess applied to the constant
        // "SUCCESS".
        return ResultParser.parseSuccess("SUCCESS");
    }

}
