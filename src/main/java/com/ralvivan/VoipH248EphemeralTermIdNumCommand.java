/*
 * Queues a request for the H.248 ephemeral termination ID number and formats it as an integer
 * tcapi set line on VoIPH248_Common, taken from a VoIP bean. The reply goes through
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248EphemeralTermIdNumCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler skips building the request entirely.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // The index is the enum ordinal, so it depends on the declaration order in
            // OnuCommandId.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.toString();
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
        // A value of 8 gives: tcapi set VoIPH248_Common EphemeralTermIDNum 8.
        return String.format("tcapi set VoIPH248_Common EphemeralTermIDNum %d", voIP.getVoIPH248EphemeralTermIDNum());
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
