/*
 * Queues a request for the H.248 media gateway port and builds an integer tcapi set line on
 * VoIPH248_Common from a VoIP bean. The reply is parsed with ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248MgPortCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // With a null handler no request is built.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName both come from EG_SET_VOIPH248_MGPORT, its ordinal and its
            // name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPH248_MGPORT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPH248_MGPORT.toString();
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
        // A port of 2944 yields: tcapi set VoIPH248_Common MediaGatewayPort 2944.
        return String.format("tcapi set VoIPH248_Common MediaGatewayPort %d", voIP.getVoIPH248MGPort());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
