/*
 * Reads the physical termination ID of the first H.248 entry. execute queues an
 * EG_GET_VOIPH248_ENTRY0 request pointing at this handler, buildCommand gives the tcapi show
 * query, and parseResponse returns a VoIP bean with only that ID set.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipH248EntryCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_VOIPH248_ENTRY0.ordinal();
            request.deviceName = OnuCommandId.EG_GET_VOIPH248_ENTRY0.toString();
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
        final String PhysicalTermID = "PhysicalTermID=";//驻留在媒体网关上的物理端子名称
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            // The scan stops at the first PhysicalTermID line, so later ones are ignored. When
            // none is present the bean is returned with the ID unset.
            if (line.startsWith(PhysicalTermID)) {
                value.setVoIPH248PhysicalTermID(TextParser.splitValue(line, "="));
                break;
            }
        }
        return (V) value;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show VoIPH248_Entry0";
    }
}
