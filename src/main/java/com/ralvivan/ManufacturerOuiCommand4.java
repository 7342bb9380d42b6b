/*
 * Sets the manufacturer OUI via "prolinecmd manufacturerOUI set", quoting the string argument;
 * both building and parsing reject empty input.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class ManufacturerOuiCommand4 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_CPE_MANUFACTUREROUI.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_CPE_MANUFACTUREROUI.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        // args[0] is taken directly, without TextParser.checkArgs, so an empty args array throws
        // ArrayIndexOutOfBoundsException.
        String manufacturerOUI = (String) args[0];
        if (!TextUtils.isEmpty(manufacturerOUI)) {
            return String.format("prolinecmd manufacturerOUI set %s", new Object[]{quote(manufacturerOUI)});
        }
        throw new RuntimeException("manufacturerOUI prefix");
    }

    private static String quote(Object value) {
        // Wraps the value in single quotes and rewrites each ' as '\'' for the shell.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A null or empty reply throws ParseException at offset 0 rather than reaching
        // ResponseParser.parseDefault.
        if (!TextUtils.isEmpty(response)) {
            return ResponseParser.parseDefault(response);
        }
        throw new ParseException("命令没有返回", 0);
    }
}
