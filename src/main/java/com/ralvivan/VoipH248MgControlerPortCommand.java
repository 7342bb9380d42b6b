/*
 * Queues a request for the H.248 media gateway controller port and formats it as an integer tcapi
 * set line on VoIPH248_Common, read from a VoIP bean. The reply is parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248MgControlerPortCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler leaves nothing queued.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex follows the ordinal of EG_SET_VOIPH248_MGCONTROLER_PORT in OnuCommandId.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPH248_MGCONTROLER_PORT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPH248_MGCONTROLER_PORT.toString();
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
        // A port of 2944 gives: tcapi set VoIPH248_Common MediaGatewayControlerPort 2944.
        return String.format("tcapi set VoIPH248_Common MediaGatewayControlerPort %d", voIP.getVoIPH248MGControlerPort());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
