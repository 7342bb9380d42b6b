/*
 * Reads the ONU LLID by running "eponctl llid 0" inside a sh session, then takes the value from
 * the first reply line containing "llid:". execute queues the E_GET_PON_INFO_LLID request with
 * this handler and sets no timeout.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;

/**
 * 获取ONULLID标识。
 */

class GetPonInfoLlidCommand implements OnuCommandHandler {

    @Override
    public void execute(final CommandInvoker onuController) {
        if (onuController != null) {
            Command command = new PromptCommandRequest();
            command.portIndex = CommandId.E_GET_PON_INFO_LLID.ordinal();
            command.deviceName = CommandId.E_GET_PON_INFO_LLID.toString();
            command.lastErrorCode = 131072;
            command.onuInfo = this;
            onuController.addRequest(command);
        }
    }

    @Override
    public <V> V parseResponse(String instructions) throws ParseException {
        if (!TextUtils.isEmpty(instructions)) {
            String[] lines = instructions.split("\r\n");
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                if (line.contains("llid:")) {
                    // The line is split on single spaces and the second token is used. For
                    // example, "0 llid:3" gives "llid:3", and then the part after ":". A line with
                    // only one token is skipped and scanning goes on.
                    String[] split = line.split(" ");
                    if (split.length >= 2) {
                        final String value = TextParser.splitValue(split[1], ":");
                        return (V) value;
                    }
                }
            }
        }
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        // Three lines are sent as one command: enter sh, run the query, then exit.
        return "sh\r\neponctl llid 0\r\nexit";
    }
}
