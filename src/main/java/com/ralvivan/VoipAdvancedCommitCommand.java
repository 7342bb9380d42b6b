/*
 * Queues a fixed "tcapi commit VoIPAdvanced" request through a CommandInvoker and reads the reply
 * with the shared default parser.
 */
package com.ralvivan;

import java.text.ParseException;

/*package*/ class VoipAdvancedCommitCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker handler) {
        // With a null handler nothing is built or queued, and no error is raised.
        if (handler != null) {
            Command defaultResultCommand = new DefaultResultCommand();
            // Both identifiers come from EG_SET_VOIPADVANCED_COMMIT, so reordering OnuCommandId
            // changes portIndex.
            defaultResultCommand.portIndex = OnuCommandId.EG_SET_VOIPADVANCED_COMMIT.ordinal();
            defaultResultCommand.deviceName = OnuCommandId.EG_SET_VOIPADVANCED_COMMIT.toString();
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
     * Ignores params; the command text never varies.
     */
    @Override
    public String buildCommand(Object... params) {
        return "tcapi commit VoIPAdvanced";
    }
}
