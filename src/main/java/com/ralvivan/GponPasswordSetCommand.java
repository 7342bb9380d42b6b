/*
 * Queues a GPON password change and builds its shell line from the first argument. The reply
 * counts as successful when parseDefault finds the "# " prompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class GponPasswordSetCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.G_SET_GPON_PASSWORD.ordinal();
            command.deviceName = OnuCommandId.G_SET_GPON_PASSWORD.toString();
            command.lastErrorCode = 65536;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String password = (String) args[0];
        // An empty or null password becomes a literal pair of double quotes. Any other value is
        // single-quoted, so ab'c becomes 'ab'\''c'. Calling with no arguments throws
        // ArrayIndexOutOfBoundsException.
        return String.format("prolinecmd xponpwd set %s", TextUtils.isEmpty(password) ? "\"\"" : quoteArg(password));
    }

    /**
     * Wraps the value in single quotes and rewrites each inner quote as quote, backslash, quote,
     * quote. A POSIX shell then reads the whole value as one literal word.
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
