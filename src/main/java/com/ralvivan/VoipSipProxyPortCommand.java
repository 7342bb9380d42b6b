/*
 * Queues a request for the SIP proxy port and builds an integer tcapi set line on VoIPBasic_Common
 * from a VoIP bean. The reply goes through ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipProxyPortCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler skips the request.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName are the ordinal and the name of
            // EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.toString();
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
        // A port of 5060 gives: tcapi set VoIPBasic_Common SIPProxyPort 5060.
        return String.format("tcapi set VoIPBasic_Common SIPProxyPort %d", voIP.getVoIPBasicSIPProxyPort());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
