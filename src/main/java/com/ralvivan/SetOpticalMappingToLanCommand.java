/*
 * Issues the fixed shell text "ifconfig mirror add nbif0 eth1" through a PonShellCommand.
 * parseResponse passes the literal "success" to AcsRegStatusParser.parseSuccess, so its result is
 * the same whatever the device prints.
 */
package com.ralvivan;

import java.text.ParseException;

class SetOpticalMappingToLanCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal();
        command.deviceName = OnuCommand.EG_SET_OPTICAL_MAPPING_TO_LAN.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        return AcsRegStatusParser.parseSuccess("success");
    }

    @Override
    public String buildCommand(Object... params) {
        return "ifconfig mirror add nbif0 eth1";
    }
}
