/*
 * Wraps one shared WifiBoxManager in static methods that a UI calls with a WifiBoxUiCallback or a
 * CherryWifiBoxUiCallback. initWifiBox builds the manager for the WifiBox2Pda process and
 * registers the callback. Scan, connect, callback registration, test start/stop and destroy then
 * delegate to that manager, and they return false or do nothing while the field is null.
 * openWifi6Box, stopWifi6Box and the Cherry-typed overloads each put a new WifiBox2Cherry manager
 * in the same field, so the Pda-style methods called after them act on that instance.
 */
package com.ralvivan.support.openapi;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.WifiBoxManager;

import java.io.IOException;
import java.io.Serializable;

public class Wifi6BoxOperApi {
	/**
	 * Assigned only from createInstance results and never set back to null by this class,
	 * destroyWifiBox included.
	 */
	private static WifiBoxManager wifi6SetApiPrepare = null;

	/**
	 * Every method is abstract, so a subclass must implement all six reports even if it only cares
	 * about one.
	 */
	public static abstract class WifiBoxUiCallback {
		public abstract void reportState(int state, String desc);

		public abstract void reportUpdateState(int state, int processSize, String updateInfo);

		public abstract void initWifiBoxReport(int state);

		public abstract void scanApReport(int state, String res);

		public abstract void connectApReport(int state, String res);

		public abstract void destroyWifiBoxReport(int state);

	}

	/**
	 * Holds one access point's settings for connectAp. All six fields are strings, frequency and
	 * channel included, so the caller does any number formatting.
	 */
	public static class ApBean implements Serializable {
		/**
		 * The Gson key names equal the field names, so a field can be renamed without changing the
		 * JSON only while its annotation keeps the old key.
		 */
		@SerializedName("apEssid")
		private String apEssid;
		@SerializedName("apPassword")
		private String apPassword;
		@SerializedName("apSecurityPolicy")
		private String apSecurityPolicy;
		@SerializedName("apFrequency")
		private String apFrequency;
		@SerializedName("apMac")
		private String apMac;
		@SerializedName("apChannel")
		private String apChannel;

		public String getApEssid() {
			return apEssid;
		}

		public void setApEssid(String apEssid) {
			this.apEssid = apEssid;
		}

		public String getApPassword() {
			return apPassword;
		}

		public void setApPassword(String apPassword) {
			this.apPassword = apPassword;
		}

		public String getApSecurityPolicy() {
			return apSecurityPolicy;
		}

		public void setApSecurityPolicy(String apSecurityPolicy) {
			this.apSecurityPolicy = apSecurityPolicy;
		}

		public String getApFrequency() {
			return apFrequency;
		}

		public void setApFrequency(String apFrequency) {
			this.apFrequency = apFrequency;
		}

		public String getApMac() {
			return apMac;
		}

		public void setApMac(String apMac) {
			this.apMac = apMac;
		}

		public String getApChannel() {
			return apChannel;
		}

		public void setApChannel(String apChannel) {
			this.apChannel = apChannel;
		}

		@Override
		public String toString() {
			return "ApConnectBean{" +
					"apEssid='" + apEssid + '\'' +
					", apPassword='" + apPassword + '\'' +
					", apSecurityPolicy='" + apSecurityPolicy + '\'' +
					", apFrequency='" + apFrequency + '\'' +
					", apMac='" + apMac + '\'' +
					", apChannel='" + apChannel + '\'' +
					'}';
		}
	}

	/**
	 * wifi6 Box 初始化
	 */
	public static boolean initWifiBox(Context context, WifiBoxUiCallback wifiBoxUiCallback) {
		// The net card manager is set up before createInstance, and the callback is registered
		// only after both succeed. An IOException in this block returns false and leaves whatever
		// manager was already in the field.
		try {
			StNetMngerPlus.initNetCardManager(context);
			wifi6SetApiPrepare = WifiBoxManager.createInstance(SuperModuleConst.ProcessEnum.WifiBox2Pda);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		wifi6SetApiPrepare.registerWifiCallback(wifiBoxUiCallback);
		return true;
	}

	/**
	 * wifi6 Box 销毁
	 */

	public static boolean destroyWifiBox(Context context, int exitMode, WifiBoxUiCallback wifiBoxUiCallback) {
		// exitMode is passed to setWifiMode before the net card manager is released. The field is not
		// cleared, so later calls still reach the same manager.
		if (wifi6SetApiPrepare != null) {
			wifi6SetApiPrepare.setWifiMode(exitMode, wifiBoxUiCallback);
			StNetMngerPlus.destroyNetCardManager(context);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * wifi6 Box扫描AP
	 */
	public static boolean scanAp(WifiBoxUiCallback wifiBoxUiCallback) {
		// True means only that a manager existed and queryWifiList was called; any scan result
		// arrives through the callback.
		if (wifi6SetApiPrepare != null) {
			wifi6SetApiPrepare.queryWifiList(wifiBoxUiCallback);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * wifi6 Box连接AP
	 */
	public static boolean connectAp(ApBean apConnectBean, WifiBoxUiCallback wifiBoxUiCallback) {
		// The bean is forwarded unchecked, so a null bean or empty fields reach the manager as
		// they are.
		if (wifi6SetApiPrepare != null) {
			wifi6SetApiPrepare.connectAp(apConnectBean, wifiBoxUiCallback);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * wifi6 Box为页面注册状态
	 */
	public static boolean setCallBack(WifiBoxUiCallback wifiBoxUiCallback) {
		// Re-registers a callback on the existing manager without building a new one, unlike
		// initWifiBox.
		if (wifi6SetApiPrepare != null) {
			wifi6SetApiPrepare.registerWifiCallback(wifiBoxUiCallback);
			return true;
		}
		return false;
	}

	/**
	 * This overload forwards to startWifiTest, and updateWifi6Box below forwards to stopWifiTest.
	 * Both do nothing when no manager exists.
	 */
	public static void checkWifi6BoxUpdate(WifiBoxUiCallback wifiBoxUiCallback) {
		if (wifi6SetApiPrepare != null) {
			wifi6SetApiPrepare.startWifiTest(wifiBoxUiCallback);
		}
	}

	public static void updateWifi6Box(WifiBoxUiCallback wifiBoxUiCallback) {
		if (wifi6SetApiPrepare != null) {
			wifi6SetApiPrepare.stopWifiTest(wifiBoxUiCallback);
		}
	}

	public static boolean openWifi6Box() {
		try {
			// Replaces the manager even if initWifiBox created one earlier. A false result covers
			// both a failed createInstance and isCherryConnected returning false.
			wifi6SetApiPrepare = WifiBoxManager.createInstance(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (wifi6SetApiPrepare.isCherryConnected()) {
			return true;
		}
		return false;
	}

	public static boolean stopWifi6Box() {
		try {
			wifi6SetApiPrepare = WifiBoxManager.createInstance(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Reports isCherryAvailable, whereas openWifi6Box reports isCherryConnected.
		return wifi6SetApiPrepare.isCherryAvailable();
	}

	/**
	 * Which overload runs depends on the callback type. If createInstance throws here, nothing is
	 * registered.
	 */
	public static void checkWifi6BoxUpdate(CherryWifiBoxUiCallback wifiBoxUiCallback) {
		try {
			wifi6SetApiPrepare = WifiBoxManager.createInstance(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		wifi6SetApiPrepare.registerCherryCallback(wifiBoxUiCallback);
	}

	public static void updateWifi6Box(CherryWifiBoxUiCallback wifiBoxUiCallback) {
		try {
			// Like the Cherry checkWifi6BoxUpdate overload, it builds a new manager first and then
			// unregisters the callback from that new instance.
			wifi6SetApiPrepare = WifiBoxManager.createInstance(SuperModuleConst.ProcessEnum.WifiBox2Cherry);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		wifi6SetApiPrepare.unregisterCherryCallback(wifiBoxUiCallback);
	}

	/**
	 * Not a subclass of WifiBoxUiCallback, so an object of this type reaches only the Cherry
	 * overloads; it carries just the update-progress report.
	 */
	public static abstract class CherryWifiBoxUiCallback {

		public abstract void reportUpdateState(int state, int processSize, String updateInfo);
	}
}
