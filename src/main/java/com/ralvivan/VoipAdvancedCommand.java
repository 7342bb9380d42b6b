/*
 * Reads the SIP domain from the advanced VoIP settings. execute queues an
 * EG_GET_VOIPADVANCEDCOMMON request referring to this handler, buildCommand gives the tcapi show
 * query, and parseResponse returns a VoIP bean with only the SIP domain filled in.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipAdvancedCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_VOIPADVANCEDCOMMON.ordinal();
            request.deviceName = OnuCommandId.EG_GET_VOIPADVANCEDCOMMON.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        VoIP value = new VoIP();
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        final String[] lines = message.split("\r\n");
        final String voIPAdvancedSIPDomain="SIPDomain=";//SIP域名

        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // Including "=" in the key stops a longer key that merely begins with SIPDomain from
            // matching. The loop stops at the first match, so a repeated key is ignored, and a
            // missing one leaves the domain unset.
            if (line.startsWith(voIPAdvancedSIPDomain)) {
                value.setVoIPAdvancedSIPDomain(TextParser.splitValue(line, "="));
                break;
            }
        }
        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show VoIPAdvanced_Common";
    }
}
