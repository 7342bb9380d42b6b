/*
 * Writes the GPON ONU password through tcapi; execute queues this handler under
 * EG_SET_CMCC_GPON_ONU_PASSWORD, buildCommand wraps the one string argument in shell single
 * quotes, and parseResponse defers to ResponseParser.parseDefault.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class CmccGponPasswordCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_CMCC_GPON_ONU_PASSWORD.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_CMCC_GPON_ONU_PASSWORD.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String onuPassword = (String) checkedArgs[0];
        // TextUtils.isEmpty is true for both null and "", so either value falls through to the
        // RuntimeException below.
        if (!TextUtils.isEmpty(onuPassword)) {
            return String.format("tcapi set GPON_ONU Password %s", quote(onuPassword));
        }
        throw new RuntimeException("没有找到设置的loid参数值");
    }

    private static String quote(Object value) {
        // Closes the quote, emits an escaped quote and reopens it, so a'b becomes 'a'\''b'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
