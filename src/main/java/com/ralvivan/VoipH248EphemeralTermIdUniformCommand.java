/*
 * Queues a request for the H.248 ephemeral-termination-uniform flag and turns that boolean from a
 * VoIP bean into a 1 or 0 tcapi set line on VoIPH248_Common. The reply is read by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248EphemeralTermIdUniformCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // When the handler is null no request is created or queued.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is tied to the ordinal of EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.toString();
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
        // true is written as 1 and false as 0, giving for example: tcapi set VoIPH248_Common
        // EphemeralTermIDUniform 1.
        return String.format("tcapi set VoIPH248_Common EphemeralTermIDUniform %d", voIP.isVoIPH248EphemeralTermIDUniform() ? 1 : 0);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
