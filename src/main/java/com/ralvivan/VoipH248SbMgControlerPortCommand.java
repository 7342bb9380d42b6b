/*
 * Queues a request for the H.248 standby media gateway controller port and builds an integer tcapi
 * set line on VoIPH248_Common from a VoIP bean. The reply goes to ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248SbMgControlerPortCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler skips the request.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName are the ordinal and the name of
            // EG_SET_VOIPH248_SBMGCONTROLER_PORT.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPH248_SBMGCONTROLER_PORT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPH248_SBMGCONTROLER_PORT.toString();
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
        // A port of 2944 yields: tcapi set VoIPH248_Common SBMediaGatewayControlerPort 2944.
        return String.format("tcapi set VoIPH248_Common SBMediaGatewayControlerPort %d", voIP.getVoIPH248SBMGControlerPort());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
