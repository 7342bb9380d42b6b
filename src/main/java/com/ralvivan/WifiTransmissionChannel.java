/*
 * Runs the telnet session over a Wi-Fi network given by SSID, password and cipher. openStream
 * joins the network and throws IllegalStateException for a bad cipher or a failed join.
 * isConnected requires both that join result and a matching current SSID, and disconnect removes
 * the saved network and signals onSessionClosed. Instances come only from create, which passes
 * isDebug to setVerbose and so decides whether the idle heartbeat runs.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.util.WifiConnector;
import com.ralvivan.support.util.WifiConnector.WifiCipher;

import java.io.IOException;

public final class WifiTransmissionChannel extends BaseOnuTelnet {

	private final Context context;
	private final String ssid;
	private final String password;
	private final WifiCipher cipherType;

	private boolean wifiConnected = false;

	private WifiTransmissionChannel(Context context, WifiCipher cipherType, String ssid, String password) {
		this.context = context;
		this.ssid = ssid;
		this.password = password;
		this.cipherType = cipherType;
	}

	public static WifiTransmissionChannel create(Context context, WifiCipher cipherType, String ssid, String password, boolean isDebug) {
		WifiTransmissionChannel connector = new WifiTransmissionChannel(context, cipherType, ssid, password);
		connector.setVerbose(isDebug);
		return connector;
	}

	@Override
	public void openStream() throws IOException {
        super.openStream();

        // Rejected before any connection attempt is made: a null cipher or WIFICIPHER_INVALID.
        if (cipherType == null || cipherType == WifiCipher.WIFICIPHER_INVALID) {
            LogUtil2.error("mine", "wifi cipher type is error!");
            throw new IllegalStateException("wifi cipher type is error!");
        }

        // Kept as a field because isConnected reads it on every sendCommand.
        wifiConnected = WifiConnector.connectWifi(context, ssid, password, cipherType);
        if (!wifiConnected) {
            LogUtil2.error("mine", "(SSID:" + ssid + ")连接失败");
            throw new IllegalStateException("(SSID:" + ssid + ")连接失败");
        }
    }

	@Override
	public synchronized void disconnect() {
	    super.disconnect();
        LogUtil2.error("TODO", "关闭Wifi");
        WifiConnector.removeSavedNetwork(context, ssid);
        onSessionClosed();
    }

	@Override
	public boolean isConnected() {
		// wifiConnected records the join done in openStream, and the SSID check catches the device
		// having moved to another network since then.
		return wifiConnected && matchesSsid(context, ssid);
	}

	private boolean matchesSsid(Context context, final String ssid) {
		// Called on the requested SSID, so a null current SSID gives false.
		return ssid.equals(WifiConnector.getCurrentSsid(context));
	}
}
