/*
 * Queues a GPON serial-number change and builds its shell line from the first argument. The reply
 * passes when parseDefault finds the "# " prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponSnSetCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.G_SET_GPON_SN.ordinal();
            command.deviceName = OnuCommandId.G_SET_GPON_SN.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String prefix = (String) args[0];
        // Unlike the password setter, this refuses an empty or null value with a RuntimeException
        // instead of sending an empty one. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException first.
        if (TextUtils.isEmpty(prefix)) throw new RuntimeException("参数为空sn prefix");
        return String.format("prolinecmd xponsn set %s", quoteArg(prefix));
    }

    /**
     * Single-quotes the value and turns each inner quote into quote, backslash, quote, quote. For
     * example, A'B becomes 'A'\''B'.
     */
    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        if (TextUtils.isEmpty(response)) throw new ParseException("命令没有返回", 0);
        return ResponseParser.parseDefault(response);
    }
}
