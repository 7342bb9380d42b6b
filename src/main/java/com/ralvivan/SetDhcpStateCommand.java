/*
 * Switches the LAN DHCP type between 1 and 0, commits it and saves, all as one queued request
 * under EG_SET_DHCP_STATE judged by its prompt.
 */
package com.ralvivan;

import java.text.ParseException;

class SetDhcpStateCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command rc = new RestoreDefaultCommand2();
            rc.portIndex = CommandId2.EG_SET_DHCP_STATE.ordinal();
            rc.deviceName = CommandId2.EG_SET_DHCP_STATE.toString();
            rc.lastErrorCode = 196608;
            rc.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            rc.onuInfo = this;
            invoker.addRequest(rc);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // The argument is cast and unboxed as a boolean; a null or non-Boolean value throws here.
        boolean enable = (boolean) args[0];

        StringBuilder sb = new StringBuilder();
        if (enable) {
            sb.append("tcapi set Lan_Dhcp type 1");
        } else {
            sb.append("tcapi set Lan_Dhcp type 0");
        }
        // Three lines are joined by CRLF. For enable=true the text is "set type 1", then "commit
        // Lan_Dhcp", then "tcapi save", so the change is committed before it is saved.
        sb.append("\r\ntcapi commit Lan_Dhcp\r\ntcapi save");
        return sb.toString();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

}
