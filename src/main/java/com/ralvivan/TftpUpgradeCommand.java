/*
 * Queues a firmware upgrade that fetches tclinux.bin by TFTP from a server address given as the
 * single argument. buildCommand single-quotes that address. parseResponse judges the reply, and
 * its only two outcomes are a parseSuccess result or a parseDefault result.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

class TftpUpgradeCommand implements OnuCommandHandler {
    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new DefaultResultCommand();
            command.portIndex = OnuCommandId.EG_TFTP_UPDATE_VERSION.ordinal();
            command.deviceName = OnuCommandId.EG_TFTP_UPDATE_VERSION.toString();
            command.lastErrorCode = 196608;
            // Uses a fixed 340_000 instead of OnuDefaults.COMMAND_TIMEOUT, the value the other
            // handlers pass.
            command.timeoutMs = 340_000;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }

    @Override
    public String buildCommand(Object... args) {
        String ip = (String) TextParser.checkArgs(1, args)[0];
        return String.format(Locale.ENGLISH, "prolinecmd upgrade set filename tclinux.bin serverip %s", quoteArg(ip));
    }

    private static String quoteArg(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty reply, or any reply containing "time", is handled by passing the fixed string
        // "FAIL" to parseSuccess. That string holds no SUCCESS. Other replies are judged by the "#
        // " prompt.
        if (TextUtils.isEmpty(response) || response.contains("time")) {
            return ResponseParser.parseSuccess("FAIL");
        }
        return ResponseParser.parseDefault(response);
    }
}
