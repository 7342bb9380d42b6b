/*
 * Wraps the system WifiManager, which it obtains from the application context. openWifi and
 * closeWifi call setWifiEnabled only when the current state differs. They return true when no
 * change is needed, and otherwise the platform's result.
 */
package com.ralvivan;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.StWifiManager;

public class WifiControl implements StWifiManager.IWifiSwitch {
	Context context;
	private WifiManager wifiManager;

	@Override
	public boolean checkWifiState() {
		return wifiManager.isWifiEnabled();
	}

	public WifiControl(Context c) {
		this.context = c;
		this.wifiManager = (WifiManager) (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
	}

	@Override
	public boolean openWifi() {
		// Stays true when Wi-Fi is already on.
		boolean ret = true;
		if (!wifiManager.isWifiEnabled()) {
			ret = wifiManager.setWifiEnabled(true);
		}
		return ret;
	}

	@Override
	public boolean closeWifi() {
		// Stays true when Wi-Fi is already off.
		boolean ret = true;
		if (wifiManager.isWifiEnabled()) {
			ret = wifiManager.setWifiEnabled(false);
		}
		return ret;
	}
}
