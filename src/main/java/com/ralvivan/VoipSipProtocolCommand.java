/*
 * Queues a request that selects the VoIP signalling protocol and turns the VoIPCommon.SIPProtocol
 * value of a VoIP bean into a tcapi set line on VoIPBasic_Common. Replies are parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;

import java.text.ParseException;

/*package*/
class VoipSipProtocolCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler means nothing is queued.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName come from EG_SET_VOIPBASIC_SIPPROTOCOL, its ordinal and its
            // name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPPROTOCOL.toString();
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
        // Switching on a null protocol would throw NullPointerException, so the bean must hold a
        // value.
        final VoIPCommon.SIPProtocol sipProtocol = voIP.getVoIPSIPProtocol();
        // The starting value is replaced in every branch of the switch below.
        String protocolValitStr = VoIPCommon.SIPProtocol.SIP.toString();
        switch (sipProtocol){
            // SIP and IMSSIP are written as their enum toString() text.
            case SIP:
                protocolValitStr = VoIPCommon.SIPProtocol.SIP.toString();
                break;
            case IMSSIP:
                protocolValitStr = VoIPCommon.SIPProtocol.IMSSIP.toString();
                break;
            // Every other constant maps to the literal H.248.
            default:
                protocolValitStr = "H.248";
                break;
        }
        // The value comes only from enum text or "H.248", so it is inserted without quoting;
        // IMSSIP, for example, gives tcapi set VoIPBasic_Common SIPProtocol followed by that
        // constant's text.
        return String.format("tcapi set VoIPBasic_Common SIPProtocol %s", protocolValitStr);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
