/*
 * Reads the GPON ONU password. execute queues a request carrying this handler, and buildCommand
 * returns the fixed tcapi show line. parseResponse returns the value after = on the first reply
 * line that contains Password=.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class CmccPasswordCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_GET_CMCC_GPON_ONU_PASSWORD.ordinal();
            command.deviceName = OnuCommandId.EG_GET_CMCC_GPON_ONU_PASSWORD.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;

            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... param) {
        return "tcapi show GPON_ONU";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty reply is an error, but a reply with no Password= line is not: the loop falls
        // through and null is returned.
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);

        String[] strings = response.split("\r\n");
        for (String value : strings) {
            if (!TextUtils.isEmpty(value) && value.contains("Password=")) {
                return (V) ResponseParser.splitValue(value, "=");
            }
        }

        return null;
    }
}
