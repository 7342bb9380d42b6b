/*
 * Writes the manufacturer serial number with "prolinecmd serialnum set", quoting the one string
 * argument checked by TextParser.checkArgs; execute queues it under EG_SET_CPE_MANUFACTURERSN.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class ManufacturerSnCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_CPE_MANUFACTURERSN.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_CPE_MANUFACTURERSN.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String manufacturerSN = (String) checkedArgs[0];
        // A null or "" value skips the format and throws RuntimeException.
        if (!TextUtils.isEmpty(manufacturerSN)) {
            return String.format("prolinecmd serialnum set %s", new Object[]{quote(manufacturerSN)});
        }
        throw new RuntimeException("manufacturerSN set error!");
    }

    private static String quote(Object value) {
        // Example: SN12'3 becomes 'SN12'\''3', keeping the quote literal inside a shell argument.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A null or empty reply is reported as ParseException at offset 0; otherwise
        // ResponseParser.parseDefault decides the result.
        if (!TextUtils.isEmpty(response)) {
            return ResponseParser.parseDefault(response);
        }
        throw new ParseException("命令没有返回", 0);
    }
}
