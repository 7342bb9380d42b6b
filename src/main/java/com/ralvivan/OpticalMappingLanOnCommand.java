/*
 * Queues the fixed line "sys wan2lan on 15" under EG_SET_OPTICAL_MAPPING_TO_LAN_ON, ignoring any
 * build arguments, and reads the reply with ResponseParser.parseDefault; "sys wan2lan off" is sent
 * by the matching off handler.
 */
package com.ralvivan;

import java.text.ParseException;

class OpticalMappingLanOnCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            // The handler stores itself in the command, so the queued request keeps a reference to
            // its builder and parser.
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        return "sys wan2lan on 15";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
