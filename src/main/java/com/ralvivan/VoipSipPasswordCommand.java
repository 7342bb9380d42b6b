/*
 * Queues a request for the SIP password and builds a tcapi set line for VoIPBasic_Entry0 from a
 * VoIP bean, quoting the password for the shell. Replies go through ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipSipPasswordCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // With a null handler no request is built.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // The ordinal of EG_SET_VOIPBASIC_SIPPASSWORD becomes portIndex and its name becomes
            // deviceName.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPBASIC_SIPPASSWORD.toString();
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
        // A password of pa'ss becomes: tcapi set VoIPBasic_Entry0 SIPPassword 'pa'\''ss'.
        return String.format("tcapi set VoIPBasic_Entry0 SIPPassword %s", shellQuote(voIP.getVoIPBasicSIPPassword()));
    }

    /**
     * Single-quotes the value and rewrites each ' as '\'' so shell characters in it are not
     * interpreted. null becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
