/*
 * Chooses a WAN bind mode from an OnuConst.SimulationMode and sends the matching "wancdbg
 * setbindmode" command. AcsRegStatusParser.parseSuccess judges the reply. A null or unlisted mode
 * throws instead of producing a command.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;

import java.text.ParseException;

class SetWanBindModeCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.EG_SET_LANMODE.ordinal();
        command.deviceName = OnuCommand.EG_SET_LANMODE.toString();
        command.lastErrorCode = 196608;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @Override
    public String buildCommand(Object... params) {
        // The first element of TextParser.checkArgs's result is cast to SimulationMode.
        OnuConst.SimulationMode modelMode = (OnuConst.SimulationMode) TextParser.checkArgs(1, params)[0];
        if (modelMode != null) {
            // INTERNET maps to 1, IPTV to 2 and NONE to 0. For example, NONE produces "sendcmd 71
            // wancdbg setbindmode 0".
            switch (modelMode) {
                case INTERNET:
                    return "sendcmd 71 wancdbg setbindmode 1";
                case IPTV:
                    return "sendcmd 71 wancdbg setbindmode 2";
                case NONE:
                    return "sendcmd 71 wancdbg setbindmode 0";
                default:
                    break;
            }
        }
        // A null mode or any unlisted constant reaches here and throws a RuntimeException.
        throw new RuntimeException("参数不应为UNKNOWN");
    }

    @Override
    public <V> V parseResponse(String output) throws ParseException {
        return AcsRegStatusParser.parseSuccess(output);
    }
}
