/*
 * Writes the WPS mode with "prolinecmd wpsmode set": 1 when the Boolean argument is true, 0
 * otherwise. A non-empty reply is read through CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.text.ParseException;
import java.util.Locale;

public final class SetWpsModeCommand implements OnuCommandHandler {
    @Override
    public String buildCommand(Object... args) {
        String state = "0";
        // A null argument throws NullPointerException when unboxed. Example: true gives
        // "prolinecmd wpsmode set 1".
        boolean wpsPbcMode = (Boolean) TextParser.checkArgs(1, args)[0];
        if (wpsPbcMode) {
            state = "1";
        }
        return String.format(Locale.ENGLISH, "prolinecmd wpsmode set %s", state);
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        // An empty or null reply gives TextParser.falseValue() without calling parsePrompt.
        if (TextUtils.isEmpty(response)) {
            return TextParser.falseValue();
        }
        return CommandResultParser.parsePrompt(response);
    }

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command request = new RestoreDefaultCommand2();
            request.portIndex = CommandId2.EG_WLAN_WPS_MODE_SET.ordinal();
            request.deviceName = CommandId2.EG_WLAN_WPS_MODE_SET.toString();
            request.lastErrorCode = 196608;
            request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            request.onuInfo = this;
            invoker.addRequest(request);
        }
    }
}
