/*
 * Sets VoIPAdvanced_Common SIPDomain through tcapi using the SIP domain of the single VoIP
 * argument, single-quoted for the shell; execute queues under EG_SET_VOIPADVANCED_SIPDOMAIN and
 * parseResponse defers to ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipSipDomainCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_VOIPADVANCED_SIPDOMAIN.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_VOIPADVANCED_SIPDOMAIN.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        VoIP voIPInfo = (VoIP) checkedArgs[0];
        // Only the VoIP object is null-checked; the domain string goes to quote as returned.
        if (voIPInfo != null) {
            return String.format("tcapi set VoIPAdvanced_Common SIPDomain %s", new Object[]{quote(voIPInfo.getVoIPAdvancedSIPDomain())});
        }
        throw new IllegalStateException();
    }

    private static String quote(Object value) {
        // Example: a domain d'x becomes 'd'\''x', so the inner quote stays a literal character in
        // the shell argument.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
