/*
 * Queues a request for the SIP outbound proxy address and builds a shell-quoted tcapi set line on
 * VoIPBasic_Common, a shared node rather than Entry0, from a VoIP bean. Replies are parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipOutboundProxyAddrCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing is queued for a null handler.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is the ordinal of EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR in OnuCommandId.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // The first checked argument must be a VoIP; null throws IllegalStateException.
        final Object[] args = TextParser.checkArgs(1, params);
        final VoIP voIP = (VoIP) args[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        return String.format("tcapi set VoIPBasic_Common SIPOutboundProxyAddr %s", shellQuote(voIP.getVoIPBasicSIPOutboundProxyAddr()));
    }

    /**
     * Encloses the value in single quotes and replaces each ' with '\'' so a shell reads it as a
     * single argument. null becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
