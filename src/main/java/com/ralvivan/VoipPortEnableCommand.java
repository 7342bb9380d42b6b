/*
 * Enables or disables VoIP port entry 0: buildCommand reads isVoIPBasicPortEnable from the single
 * VoIP argument and picks a fixed Yes or No tcapi line, execute queues under
 * EG_SET_VOIPBASIC_PORTENABLE, and parseResponse defers to ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipPortEnableCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_VOIPBASIC_PORTENABLE.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_VOIPBASIC_PORTENABLE.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        VoIP voIPInfo = (VoIP) checkedArgs[0];
        // A null VoIP is refused with IllegalStateException before the flag is read.
        if (voIPInfo == null) {
            throw new IllegalStateException();
        } else if (voIPInfo.isVoIPBasicPortEnable()) {
            // Only Entry0 is addressed; no port number comes from the argument.
            return "tcapi set VoIPBasic_Entry0 Enable Yes";
        } else {
            return "tcapi set VoIPBasic_Entry0 Enable No";
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
