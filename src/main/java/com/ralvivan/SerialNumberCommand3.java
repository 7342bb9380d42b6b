/*
 * Fetches the device serial number. execute queues an EG_GET_DEVICE_INFO_SERIALNM request
 * referring to this handler, buildCommand gives the tcapi get query, and parseResponse returns the
 * first reply line that fits an alphanumeric-only pattern.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class SerialNumberCommand3 implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker onuEngine) {
        if (onuEngine != null) {
            Command request = new DefaultResultCommand();
            request.portIndex = OnuCommandId.EG_GET_DEVICE_INFO_SERIALNM.ordinal();
            request.deviceName = OnuCommandId.EG_GET_DEVICE_INFO_SERIALNM.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            onuEngine.addRequest(request);
        }
    }

    @Override
    public <V> V parseResponse(String message) throws ParseException {

        if (!TextUtils.isEmpty(message)) {
            final String[] lines = message.split("\r\n");
            for (String line : lines) {
                // The pattern is anchored at both ends, so lines with spaces, colons or other
                // symbols are passed over.
                final String value = TextParser.extractByPattern(line, "^[A-Za-z0-9]+$");
                if (!TextUtils.isEmpty(value)) {
                    return (V) value;
                }
            }
        }
        // An empty reply and a reply with no matching line both reach this point and fail the same
        // way.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "tcapi get DeviceInfo_devParaDynamic SerialNum";
    }
}
