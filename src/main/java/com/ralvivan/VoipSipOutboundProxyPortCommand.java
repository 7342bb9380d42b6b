/*
 * Queues a request for the SIP outbound proxy port and builds an integer tcapi set line on
 * VoIPBasic_Common from a VoIP bean. The reply is parsed by ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipOutboundProxyPortCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler leaves nothing queued.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName come from EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT, its
            // ordinal and its name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // Argument 0 is cast to VoIP; null throws IllegalStateException.
        final Object[] args = TextParser.checkArgs(1, params);
        final VoIP voIP = (VoIP) args[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        // A port of 5060 yields: tcapi set VoIPBasic_Common SIPOutboundProxyPort 5060.
        return String.format("tcapi set VoIPBasic_Common SIPOutboundProxyPort %d", voIP.getVoIPBasicSIPOutboundProxyPort());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
