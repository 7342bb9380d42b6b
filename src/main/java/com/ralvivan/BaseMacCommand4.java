/*
 * Sets the device base MAC: buildCommand validates the one string argument with
 * MacUtil.isValidMac, strips colons, forces the last hex digit to 0 unless it is already 0 or 8,
 * and emits a "sys mac ... -n" line; execute queues the handler under EG_SET_BASE_MAC and
 * parseResponse uses the default parser.
 */
package com.ralvivan;

import com.ralvivan.support.util.MacUtil;

import java.security.InvalidParameterException;
import java.text.ParseException;

class BaseMacCommand4 implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_SET_BASE_MAC.ordinal();
            command.lastErrorCode = 196608;
            command.deviceName = OnuCommandId.EG_SET_BASE_MAC.toString();
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        Object[] checkedArgs = TextParser.checkArgs(1, args);
        String strMac = (String) checkedArgs[0];
        if (MacUtil.isValidMac(strMac)) {
            String tempStrMac = strMac.replace(":", "");
            // the base MAC has to end in 0 or 8, otherwise its last digit is set to 0
            if (!tempStrMac.endsWith("0") && !tempStrMac.endsWith("8")) {
                StringBuilder builder = new StringBuilder(tempStrMac);
                // Example: "00:11:22:33:44:55" becomes "001122334455", which ends in 5, so the
                // result is "001122334450".
                builder.setCharAt(builder.length() - 1, '0');
                tempStrMac = builder.toString();
            }
            return String.format("sys mac %s -n", tempStrMac);
        }
        // Any string MacUtil rejects ends here with InvalidParameterException carrying the given
        // value.
        throw new InvalidParameterException("mac(" + strMac + "),不合法");
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return ResponseParser.parseDefault(response);
    }
}
