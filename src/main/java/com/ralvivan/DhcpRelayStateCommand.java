/*
 * Reads the DHCPRealy attribute of a named tcapi node and reports it as a Boolean. execute queues
 * one request under EG_GET_WAN_DHCP_REALY_STATE with this handler attached. buildCommand takes the
 * node name from params[0], and parseResponse scans the reply line by line.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class DhcpRelayStateCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_WAN_DHCP_REALY_STATE.ordinal();
            command.deviceName = OnuCommandId.EG_GET_WAN_DHCP_REALY_STATE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // For a node named X the text is "tcapi get X DHCPRealy"; params[0] must be a String or
        // the cast throws.
        return String.format("tcapi get %s DHCPRealy", (String) params[0]);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A null or empty reply is treated as an error rather than as FALSE.
        if (TextUtils.isEmpty(response)) {
            throw new ParseException("命令没有返回", 0);
        }
        // FALSE is returned only when a line of the response (echo, value, prompt) equals "No",
        // ignoring case; any other non-empty response yields TRUE.
        for (String line : response.split("\r\n")) {
            if ("No".equalsIgnoreCase(line.trim())) {
                return (V) Boolean.FALSE;
            }
        }
        return (V) Boolean.TRUE;
    }
}
