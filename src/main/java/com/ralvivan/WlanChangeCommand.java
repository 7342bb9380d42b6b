/*
 * Checks a WlanInfo and formats the "prolinecmd wlanchange" line, which names the current ssid,
 * the newSsid and the other settings. execute queues this handler under EG_WLAN_INFO_CHANGE, and
 * parseResponse defers to CommandResultParser.parsePrompt.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.text.ParseException;
import java.util.Locale;

public final class WlanChangeCommand implements OnuCommandHandler {
    @Override
    public String buildCommand(Object... params) {
        // Only the first argument returned by TextParser.checkArgs is used.
        WlanInfo wlanInfo = (WlanInfo) TextParser.checkArgs(1, params)[0];
        String ssid = wlanInfo.ssid;
        String newSsid = wlanInfo.newSsid;
        WlanInfo.WirelessMode wirelessMode = wlanInfo.wirelessMode;
        WlanInfo.AuthMode authMode = wlanInfo.authMode;
        String password = wlanInfo.password;
        WlanInfo.EncrypType encrypType = wlanInfo.encrypType;
        int channel = wlanInfo.channel;
        boolean enableSSID = wlanInfo.enableSSID;

        // Both the current and the new SSID must be non-empty, and nothing requires them to
        // differ.
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("ssid is null");
        }
        if (TextUtils.isEmpty(newSsid)) {
            throw new IllegalArgumentException("new ssid is null");
        }
        if (wirelessMode == null) {
            throw new IllegalArgumentException("wirelessMode is null");
        }
        if (authMode == null) {
            throw new IllegalArgumentException("authMode is null");
        }
        // Non-OPEN auth modes need a password of 8 or more characters; OPEN leaves it unchecked,
        // so it may be null or empty.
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
        // Accepted channels are 0 through 13 inclusive.
        if (channel < 0 || channel > 13) {
            throw new IllegalArgumentException("channel is out of range!");
        }

        // The password goes straight to quoteArg, whose empty handling yields '' for an OPEN
        // network with no password. EnableSSID is sent as 1 or 0, and enum fields as their value
        // strings.
        return String.format(Locale.ENGLISH, "prolinecmd wlanchange  SSID %s NewSSID %s WirelessMode %s AuthMode %s WPAPSK %s EncrypType %s channel %s EnableSSID %s"
                , quoteArg(ssid), quoteArg(newSsid), wirelessMode.value, authMode.value, quoteArg(password), encrypType.value, channel, enableSSID ? "1" : "0");
    }

    /**
     * Same single-quote escaping as wlanadd: it's becomes 'it'\''s'. A null or empty value is
     * returned as an empty quoted argument.
     */
    private static String quoteArg(String value) {
        if (TextUtils.isEmpty(value)) {
            return "''";
        }
        return "'" + value.replace("'", "'\\''") + "'";
    }

    @Override
    public <V> V parseResponse(String response) throws ParseException {
        return CommandResultParser.parsePrompt(response);
    }

    @Override
    public void execute(CommandInvoker invoker) {
        // A null invoker leaves nothing queued. Otherwise the request carries the
        // EG_WLAN_INFO_CHANGE ordinal and name, the same error code set in every handler here, and
        // OnuDefaults.COMMAND_TIMEOUT.
        if (invoker != null) {
            Command command = new RestoreDefaultCommand2();
            command.portIndex = CommandId2.EG_WLAN_INFO_CHANGE.ordinal();
            command.deviceName = CommandId2.EG_WLAN_INFO_CHANGE.toString();
            command.lastErrorCode = 196608;
            command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
            command.onuInfo = this;
            invoker.addRequest(command);
        }
    }
}
