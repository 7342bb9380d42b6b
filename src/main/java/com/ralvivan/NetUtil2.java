/*
 * Static checks: whether Wi-Fi is enabled with a DHCP gateway equal to one fixed value, whether
 * the card named eth0 is up, and whether the screen is on.
 */
package com.ralvivan;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.ralvivan.support.openapi.StNetMngerPlus;

public class NetUtil2 {
	public static boolean isWifiConnected(Context c) {
		boolean result = false;
		try {
			WifiManager manager = (WifiManager) c.getSystemService("wifi");
			// Wi-Fi counts only when it is enabled and has DHCP info with the gateway tested
			// below. Any exception gives false.
			if (manager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				DhcpInfo info = manager.getDhcpInfo();
				do {
					if (info == null)
						break;
					// 网关为 192.168.1.1
					if (info.gateway == 16885952)
						result = true;

				} while (false);
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();

		}
		return result;
	}

	/**
	 * Reports whether the card named "eth0" is up.
	 */
	public static boolean isNetCardEnabled() {
		boolean result = false;
		do {
			if (!StNetMngerPlus.getNCardState(
					"eth0"))
				break;
			result = true;
		} while (false);
		return result;
	}

	public static boolean isScreenOn2(Context context) {
		PowerManager pm = (PowerManager) context
				.getSystemService("power");
		return pm.isScreenOn();
	}
}
