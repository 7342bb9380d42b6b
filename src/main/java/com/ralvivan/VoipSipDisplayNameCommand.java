/*
 * Queues a request for the SIP display name and builds a tcapi set line for VoIPBasic_Entry0 from
 * a VoIP bean, quoting the name for the shell. The reply is parsed by ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipDisplayNameCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // With a null handler nothing is queued.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // The ordinal of EG_SET_VOIPBASIC_SIPDISPLAYNAME sets portIndex, so it depends on the
            // enum order.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNAME.toString();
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
        // A display name of Desk gives: tcapi set VoIPBasic_Entry0 SIPDisplayName 'Desk'.
        return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayName %s", shellQuote(voIP.getVoIPBasicSIPDisplayName()));
    }

    /**
     * Single-quotes the value, with each ' written as '\'', so names with spaces or quotes stay
     * one shell word. null becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
