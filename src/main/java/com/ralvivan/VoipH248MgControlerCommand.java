/*
 * Queues a request for the H.248 media gateway controller address and builds a tcapi set line on
 * VoIPH248_Common from a VoIP bean, quoting the address for the shell. Replies go through
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248MgControlerCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing happens for a null handler.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // The ordinal and the name of EG_SET_VOIPH248_MGCONTROLER fill portIndex and
            // deviceName.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPH248_MGCONTROLER.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPH248_MGCONTROLER.toString();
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
        return String.format("tcapi set VoIPH248_Common MediaGatewayControler %s", shellQuote(voIP.getVoIPH248MGControler()));
    }

    /**
     * Single-quotes the value and rewrites each ' as '\'' so a shell keeps it as one word. null
     * becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
