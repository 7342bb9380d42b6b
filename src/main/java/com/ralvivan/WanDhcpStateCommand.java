/*
 * Queues a request that enables or disables DHCP on a named WAN node and builds a single tcapi set
 * line for it. Unlike the relay command, it appends no commit or save. Replies are parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.Locale;

/*package*/
class WanDhcpStateCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing is built for a null handler.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is the ordinal of EG_SET_WAN_DHCP_STATE and deviceName is its name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_WAN_DHCP_STATE.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_WAN_DHCP_STATE.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // params[1] is unboxed as a Boolean, so null throws; true becomes 1 and false becomes 0.
        final String str = ((Boolean)params[1]) ? "1" : "0";
        final String wanName = (String)params[0];
        // For nas0 and false the command is: tcapi set 'nas0' DHCPEnable 0.
        return String.format(Locale.ENGLISH, "tcapi set %s DHCPEnable %s", shellQuote(wanName), str);
    }

    /**
     * Wraps the name in single quotes and rewrites each ' as '\''.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
