/*
 * Queues a fixed "tcapi commit VoIPH248" request through a CommandInvoker and hands its reply to
 * ResponseParser.parseDefault.
 */
package com.ralvivan;

import java.text.ParseException;

/*package*/ class VoipH248CommitCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker handler) {
        // A null handler means nothing is queued.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // portIndex is the ordinal of EG_SET_VOIDH248_COMMIT and deviceName is its name, so
            // reordering OnuCommandId shifts the index.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIDH248_COMMIT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIDH248_COMMIT.toString();
            defaultResultCommand.lastErrorCode = 196608;
            defaultResultCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            defaultResultCommand.onuInfo = this;
            handler.addRequest(defaultResultCommand);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }

    /**
     * Any params are ignored and the same text is always returned.
     */
    @Override
    public String buildCommand(Object... params) {
        return "tcapi commit VoIPH248";
    }
}
