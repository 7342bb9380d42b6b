/*
 * Queues a request that switches DHCP relay on a named WAN node and builds a three-line script:
 * the tcapi set, then tcapi commit and tcapi save. Replies are parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import java.text.ParseException;
import java.util.Locale;

/*package*/
class WanDhcpRelayStateCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler means nothing is queued.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex follows the ordinal of EG_SET_WAN_DHCP_REALY_STATE.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_WAN_DHCP_REALY_STATE.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_WAN_DHCP_REALY_STATE.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // params[1] must be a non-null Boolean, since it is unboxed, and params[0] the WAN node
        // name. There is no argument-count check, so fewer than two params throws
        // ArrayIndexOutOfBoundsException.
        final String str = ((Boolean)params[1]) ? "Yes" : "No";
        final String wanName = (String)params[0];
        String cmdsHead = String.format(Locale.ENGLISH, "tcapi set %s DHCPRealy %s", shellQuote(wanName), str);
        // Lines are joined with \r\n; for nas0 and true the result is tcapi set 'nas0' DHCPRealy
        // Yes, then tcapi commit, then tcapi save.
        String cmdsTail = "\r\ntcapi commit\r\ntcapi save";
        return cmdsHead + cmdsTail;
    }

    /**
     * Single-quotes the node name, writing each ' as '\''. A null name becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
