/*
 * Reports whether the LAN DHCP service is switched on. execute queues a request carrying this
 * handler, and buildCommand returns the fixed tcapi get line. parseResponse turns the value
 * extracted from the reply into a Boolean.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class DhcpStateCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_DHCP_STATE.ordinal();
            command.deviceName = OnuCommandId.EG_GET_DHCP_STATE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;

            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        return "tcapi get Lan_Dhcp type";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        String value = CommandUtils.extractValue(response);
        // Only a value of exactly 0 gives false. Anything else gives true, including an
        // unexpected, empty or null extracted value.
        if ("0".equalsIgnoreCase(value)) return (V) Boolean.FALSE;
        return (V) Boolean.TRUE;

    }
}
