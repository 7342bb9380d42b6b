/*
 * Queues a request for the SIP display number and renders a shell-quoted tcapi set line for
 * VoIPBasic_Entry0 from a VoIP bean. Replies are handled by ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipDisplayNumberCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler produces no request.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex and deviceName come from EG_SET_VOIPBASIC_SIPDISPLAYNUMBER, its ordinal
            // and its name.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.toString();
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
        // The number goes through %s after quoting, so 1001 becomes: tcapi set VoIPBasic_Entry0
        // SIPDisplayNumber '1001'.
        return String.format("tcapi set VoIPBasic_Entry0 SIPDisplayNumber %s", shellQuote(voIP.getVoIPBasicSIPDisplayNumber()));
    }

    /**
     * Wraps the value in single quotes and rewrites each ' as '\''. A null number becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
