/*
 * Queues a request for the SIP authentication name and builds a shell-quoted tcapi set line for
 * VoIPBasic_Entry0 from a VoIP bean. Replies go through ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipAuthNameCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing is built or queued when the handler is null.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is the ordinal of EG_SET_VOIPBASIC_SIPAUTHNAME and deviceName is its name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPAUTHNAME.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // Argument 0 must be a VoIP; null throws IllegalStateException.
        final Object[] args = TextParser.checkArgs(1, params);
        final VoIP voIP = (VoIP) args[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        // A name of 1001 gives: tcapi set VoIPBasic_Entry0 SIPAuthenticationName '1001'.
        return String.format("tcapi set VoIPBasic_Entry0 SIPAuthenticationName %s", shellQuote(voIP.getVoIPBasicSIPAuthenticationName()));
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' so that it's becomes 'it'\''s'.
     * null becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
