/*
 * Queues a request for the H.248 physical termination ID and builds a tcapi set line for the
 * VoIPH248_Entry0 node, not the Common node, from a VoIP bean. The value is shell-quoted, and
 * replies go through ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

/*package*/
class VoipH248PhysicalTermIdCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // A null handler means nothing is queued.
        if (handler != null){
            Command defaultResultCommand = new DefaultResultCommand();
            // The ordinal of EG_SET_VOIDH248_PHYSICALTERMID becomes portIndex.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIDH248_PHYSICALTERMID.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIDH248_PHYSICALTERMID.toString();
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
        // An ID of A0 gives: tcapi set VoIPH248_Entry0 PhysicalTermID 'A0'.
        return String.format("tcapi set VoIPH248_Entry0 PhysicalTermID %s", shellQuote(voIP.getVoIPH248PhysicalTermID()));
    }

    /**
     * Encloses the value in single quotes and replaces each ' with '\'' so that it's becomes
     * 'it'\''s'. null becomes 'null'.
     */
    private static String shellQuote(Object value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
