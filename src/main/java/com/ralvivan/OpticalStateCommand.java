/*
 * Reports whether the optical link is up. execute queues an EG_GET_OPTICAL_STATE request pointing
 * at this handler, buildCommand gives the tcapi XPON query, and parseResponse scans the reply for
 * a LinkSta line and yields a Boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class OpticalStateCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_OPTICAL_STATE.ordinal();
            request.deviceName = OnuCommandId.EG_GET_OPTICAL_STATE.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {
        if (TextUtils.isEmpty(message)) {
            throw new ParseException("命令没有返回", 0);
        }
        final String[] lines = message.split("\r\n");
        for (String line : lines) {
            if (TextUtils.isEmpty(line)) {
                continue;
            }
            if (line.contains("LinkSta")) {
                final String value = ResponseParser.extractValue(line);
                // Any LinkSta value containing the digit 0 returns FALSE at once, for both "0" and
                // "10". If no such line turns up, including when LinkSta is absent, the result is
                // TRUE.
                if (!TextUtils.isEmpty(value) && value.contains("0")) {
                    return (V) Boolean.FALSE;
                }
            }
        }
        return (V) Boolean.TRUE;
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi show XPON";
    }
}
