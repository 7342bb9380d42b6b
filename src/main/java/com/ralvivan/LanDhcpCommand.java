/*
 * Switches the LAN DHCP type through tcapi: buildCommand picks type 1 or 0 from a Boolean argument
 * and appends commit and save lines, execute queues under EG_SET_DHCP_STATE, and parseResponse
 * uses the default parser.
 */
package com.ralvivan;

import java.text.ParseException;

class LanDhcpCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_DHCP_STATE.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_DHCP_STATE.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // args[0] is read directly without TextParser.checkArgs, so it must be a non-null Boolean;
        // true yields type 1, false type 0.
        if (((Boolean) args[0]).booleanValue()) {
            return "tcapi set Lan_Dhcp type 1" + "\r\ntcapi commit Lan_Dhcp\r\ntcapi save";
        }
        return "tcapi set Lan_Dhcp type 0" + "\r\ntcapi commit Lan_Dhcp\r\ntcapi save";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
