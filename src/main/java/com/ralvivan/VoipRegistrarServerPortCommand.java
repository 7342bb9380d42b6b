/*
 * Sets VoIPBasic_Common RegistrarServerPort via tcapi from the single VoIP argument's port,
 * formatted as a decimal number; execute queues under EG_SET_VOIPBASIC_REGISTSERVER_PORT and
 * parseResponse uses ResponseParser.parseDefault.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.VoIP;

import java.text.ParseException;

class VoipRegistrarServerPortCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_VOIPBASIC_REGISTSERVER_PORT.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        VoIP voIPInfo = (VoIP) checkedArgs[0];
        if (voIPInfo != null) {
            // The port is boxed as an Integer and formatted with %d, so it needs no quoting; for
            // example 5060 gives "tcapi set VoIPBasic_Common RegistrarServerPort 5060".
            return String.format("tcapi set VoIPBasic_Common RegistrarServerPort %d", new Object[]{Integer.valueOf(voIPInfo.getVoIPBasicRegistrarServerPort())});
        }
        // With a null VoIP no command is formed and IllegalStateException is thrown.
        throw new IllegalStateException();
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
