/*
 * Checks a WlanInfo and formats the "prolinecmd wlanadd" line that adds a wireless network.
 * execute queues this handler under EG_WLAN_INFO_ADD, and parseResponse defers to
 * CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.text.ParseException;
import java.util.Locale;

public final class WlanAddCommand implements OnuCommandHandler {
    @Override
    public String buildCommand(Object... params) {
        // Only the first argument returned by TextParser.checkArgs is read, and its fields are
        // copied into locals before any check.
        WlanInfo wlanInfo = (WlanInfo) TextParser.checkArgs(1, params)[0];

        String ssid = wlanInfo.ssid;
        WlanInfo.WirelessMode wirelessMode = wlanInfo.wirelessMode;
        WlanInfo.AuthMode authMode = wlanInfo.authMode;
        String password = wlanInfo.password;
        WlanInfo.EncrypType encrypType = wlanInfo.encrypType;
        int channel = wlanInfo.channel;
        boolean enableSSID = wlanInfo.enableSSID;

        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("ssid is null");
        }
        if (wirelessMode == null) {
            throw new IllegalArgumentException("wirelessMode is null");
        }
        if (authMode == null) {
            throw new IllegalArgumentException("authMode is null");
        }
        // Every auth mode other than OPEN needs a password of at least 8 characters; with OPEN the
        // password is not checked.
        if (authMode != WlanInfo.AuthMode.OPEN) {
            if (TextUtils.isEmpty(password)) {
                throw new IllegalArgumentException("AuthMode is " + authMode.name() + ", password can't be null!");
            }
            if (password.length() < 8) {
                throw new IllegalArgumentException("AuthMode is " + authMode.name() + ", password's length must greater than 8!");
            }
        }
        if (encrypType == null) {
            throw new IllegalArgumentException("encrypType is null");
        }
        // Channels 0 through 13 are accepted, so -1 or 14 throws.
        if (channel < 0 || channel > 13) {
            throw new IllegalArgumentException("channel is out of range!");
        }

        // SSID and password are single-quoted, enum fields are sent as their value strings, and
        // EnableSSID becomes 1 or 0. An empty password is sent as '' so the WPAPSK slot is never
        // blank.
        return String.format(Locale.ENGLISH, "prolinecmd wlanadd  SSID %s WirelessMode %s AuthMode %s WPAPSK %s EncrypType %s Channel %s EnableSSID %s"
                , quoteArg(ssid), wirelessMode.value, authMode.value, TextUtils.isEmpty(password) ? "''" : quoteArg(password), encrypType.value, channel, enableSSID ? "1" : "0");
    }

    /**
     * Escapes each embedded quote as '\'', so my'net becomes 'my'\''net'. Null or empty input is
     * returned unchanged, which is why the format call supplies '' itself.
     */
    private static String quoteArg(String value) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

    @Override
    public void execute(CommandInvoker invoker) {
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_WLAN_INFO_ADD.ordinal();
            command.deviceName = CommandId2.EG_WLAN_INFO_ADD.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }
}
