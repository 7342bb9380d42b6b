/*
 * Reads the device MAC address through the "setmac 2 32769" shell command. It cuts the address out
 * of the reply between two text markers and reformats it as a colon-separated uppercase string.
 * parseResponse returns that String or throws a ParseException.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.util.SenterLog;

import java.text.ParseException;
import java.util.Locale;

class GetMacCommand implements OnuCommandHandler {
    private static final String TAG = "iq";

    @Override
    public void execute(CommandInvoker serverHelper) {
        Command command = new PonShellCommand();
        command.portIndex = OnuCommand.E_GET_MAC.ordinal();
        command.deviceName = OnuCommand.E_GET_MAC.toString();
        command.lastErrorCode = 131072;
        command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
        command.onuInfo = this;
        serverHelper.addRequest(command);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V parseResponse(String output) throws ParseException {
        if (!TextUtils.isEmpty(output)) {
            // The raw reply is logged under TAG before parsing.
            SenterLog.logDebug(TAG, "CMD:" + output);
            // Line breaks become spaces, so markers split across lines still match in one string.
            String tmp = output.replace("\r\n", " ");
            String match = "get tag:";
            int startIndex = tmp.indexOf(match);
            int endIndex = tmp.indexOf("tag end");
            if (startIndex > -1 && endIndex > -1) {
                // Takes the text between "get tag:" and the first "tag end" and trims it. For
                // example, "get tag: 00 1a 2b tag end" gives "00 1a 2b", which the next line turns
                // into "00:1A:2B".
                String mac = tmp.substring(startIndex + match.length(), endIndex).trim();
                mac = mac.replace(" ", ":").toUpperCase(Locale.ENGLISH);
                return (V) mac;
            }
        }

        // Reached on empty output or when either marker is absent.
        throw new ParseException("命令没有返回", 0);
    }

    @Override
    public String buildCommand(Object... params) {
        return "setmac 2 32769";
    }
}
