/*
 * Queues a request for the SIP proxy address and builds a shell-quoted tcapi set line on
 * VoIPBasic_Common from a VoIP bean. Replies are handled by ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipProxyAddrCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing is queued when the handler is null.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is the ordinal of EG_SET_VOIPBASIC_SIPPROXYADDR, so reordering
            // OnuCommandId changes it.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // The first checked argument is cast to VoIP; null throws IllegalStateException.
        final Object[] args = TextParser.checkArgs(1, params);
        final VoIP voIP = (VoIP) args[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        return String.format("tcapi set VoIPBasic_Common SIPProxyAddr %s", shellQuote(voIP.getVoIPBasicSIPProxyAddr()));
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
