/*
 * Queues a request for the H.248 standby media gateway controller address and renders a
 * shell-quoted tcapi set line on VoIPH248_Common from a VoIP bean. Replies are parsed by
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248SbMgControlerCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing is queued for a null handler.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is the ordinal of EG_SET_VOIPH248_SBMGCONTROLER, so it moves if
            // OnuCommandId is reordered.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPH248_SBMGCONTROLER.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPH248_SBMGCONTROLER.toString();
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
        return String.format("tcapi set VoIPH248_Common SBMediaGatewayControler %s", shellQuote(voIP.getVoIPH248SBMGControler()));
    }

    /**
     * Quotes the value in single quotes, writing each ' as '\'' so a shell reads it as one word.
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
