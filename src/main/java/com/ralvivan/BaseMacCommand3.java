/*
 * Reads the device's base MAC address. execute queues a request tagged with the base-MAC command
 * id and this handler, and buildCommand returns the fixed macshow line. parseResponse passes the
 * raw reply to ResponseParser.extractMac and returns its result unchanged.
 */
package com.ralvivan;

import java.text.ParseException;

// 查询基础mac地址

class BaseMacCommand3 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.E_GET_BASE_MAC.ordinal();
            command.deviceName = OnuCommandId.E_GET_BASE_MAC.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;

            invoker.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return (V) ResponseParser.extractMac(response);
    }

    @Override
    public String buildCommand(Object... param) {
        return "prolinecmd macshow";
    }
}
