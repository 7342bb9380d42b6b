/*
 * Activates a WAN interface by index: buildCommand quotes the index of the single Wan argument
 * into a "prolinecmd wanactive" line, and parseResponse turns the default parser's Boolean into
 * Wan.ErrorNO.SUCCESS or FAIL.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.bean.Wan;

import java.text.ParseException;

class LanModeCommand2 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_LANMODE.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_LANMODE.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        Wan selectWan = (Wan) checkedArgs[0];
        if (selectWan != null) {
            return String.format("prolinecmd wanactive ifindex %s", new Object[]{quote(selectWan.getIndex())});
        }
        // A null Wan throws IllegalStateException with no message.
        throw new IllegalStateException();
    }

    private static String quote(Object value) {
        // Single-quotes the value for a shell, turning each embedded ' into '\'', so index 1'2
        // becomes '1'\''2'.
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A true result maps to SUCCESS and a false one to FAIL.
        return ((Boolean) ResponseParser.parseDefault(response)).booleanValue() ? (V) Wan.ErrorNO.SUCCESS : (V) Wan.ErrorNO.FAIL;
    }
}
