/*
 * Switches the internet access test mode with a "testmode" command chosen from an
 * OnuConst.SimulationMode argument. execute queues the EG_SET_SIMULATION_MODE request with this
 * handler, and parseResponse uses CommandUtils.parsePrompt.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

/**
 * 设置上网方式。
 */

class SetSimulationModeCommand implements OnuCommandHandler {

    private static final String LOG_TAG = "oq";

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.EG_SET_SIMULATION_MODE.ordinal();
            command.deviceName = CommandId.EG_SET_SIMULATION_MODE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        OnuConst.SimulationMode mode = (OnuConst.SimulationMode) TextParser.checkArgs(1, params)[0];
        // A null mode throws NullPointerException here.
        switch (mode) {
            // Only IPTV selects testmode 1; INTERNET, NONE and UNKNOWN all give testmode 0.
            case INTERNET:
                return String.format("testmode 0");
            case IPTV:
                return String.format("testmode 1");
            case NONE:
            case UNKNOWN:
                return String.format("testmode 0");
            default:
                // Any SimulationMode constant not listed above ends here.
                throw new RuntimeException();
        }
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        return CommandUtils.parsePrompt(instructions);
    }
}
