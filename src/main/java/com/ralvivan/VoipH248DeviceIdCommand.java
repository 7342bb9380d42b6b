/*
 * Queues a DefaultResultCommand for the H.248 device ID and builds a tcapi set line for
 * VoIPH248_Common DeviceID from a VoIP bean, quoting the value for the shell. Replies are parsed
 * with ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248DeviceIdCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // Nothing is queued when the handler is null.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPH248_DEVICEID.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPH248_DEVICEID.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public String buildCommand(Object... params) {
        // Element 0 of the checked arguments must be a VoIP: another type fails the cast, and null
        // throws IllegalStateException.
        final Object[] args = TextParser.checkArgs(1, params);
        final VoIP voIP = (VoIP) args[0];
        if (voIP == null){
            throw new IllegalStateException();
        }
        // A device ID of abc yields: tcapi set VoIPH248_Common DeviceID 'abc'.
        return String.format("tcapi set VoIPH248_Common DeviceID %s", shellQuote(voIP.getVoIPH248DeviceID()));
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' so that it's becomes 'it'\''s'.
     * A null value becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
