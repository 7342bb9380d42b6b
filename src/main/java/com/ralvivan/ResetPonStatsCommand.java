/*
 * Queues the argument-free "ctwan resetstats" command and reports its outcome through
 * ResultParser.parseSuccess.
 */
package com.ralvivan;

import java.text.ParseException;

class ResetPonStatsCommand implements OnuCommandHandler {

    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_CLR_PON_STAT.ordinal();
            command.deviceName = OnuCommand2.EG_CLR_PON_STAT.toString();
            // This handler sets lastErrorCode to 0x00020000, a different constant from the
            // 0x00030000 that the other handlers here use.
            command.lastErrorCode = 0x00020000;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            commandInvoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(final String response) throws ParseException {
        return ResultParser.parseSuccess(response);
    }

    @Override
    public String buildCommand(Object... objects) {
        return "ctwan resetstats";
    }
}
