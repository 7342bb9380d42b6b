/*
 * Reads /proc/nvram/supported_optical_wan_types on the ONU and reduces the output to TextParser's
 * true or false value. execute queues this handler the same way as the other ONU commands.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

class FusePonCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker commandInvoker) {
        if (commandInvoker != null) {
            Command command = new CommandTemplate();
            command.portIndex = OnuCommand2.EG_GET_FUSE_PON.ordinal();
            command.deviceName = OnuCommand2.EG_GET_FUSE_PON.toString();
            command.lastErrorCode = 0x00030000;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            commandInvoker.addRequest(command);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // A null or empty reply counts as false rather than as a parse error.
        if (TextUtils.isEmpty(response)) {
            return TextParser.falseValue();
        }
        // Any occurrence of "none" anywhere in the output gives the true value, and every other
        // reply gives false.
        if (response.contains("none")) {
            return TextParser.trueValue();
        } else {
            return TextParser.falseValue();
        }
    }

    @Override
    public String buildCommand(Object... objects) {
        return "cat /proc/nvram/supported_optical_wan_types";
    }
}
