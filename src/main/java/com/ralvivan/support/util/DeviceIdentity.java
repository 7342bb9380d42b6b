/*
 * Reads device identifiers: an IMEI-like value from a system property chosen by product model, the
 * MEID, the Wi-Fi MAC address and the telephony device id. getWifiMacAddress turns Wi-Fi on if
 * needed and polls for up to 5 seconds, blocking the caller, before it falls back to a fixed
 * address. createDeviceId joins the IMEI and MEID with a random UUID into an upper-case hex
 * string, so each call yields a different id.
 */
package com.ralvivan.support.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralvivan.DeviceProfile;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceIdentity {

	/**
	 * Calls TelephonyManager directly, so the caller must hold the phone-state permission.
	 */
	public static String getDeviceId2(Context context){
		TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}




	@SuppressLint({"MissingPermission", "NewApi"})
	public static String getImei(){

        // Stays empty when DeviceProfile reports no product model, because the switch is then
        // skipped.
        String imei = "";
        DeviceProfile.ProductModel productModel = DeviceProfile.getInstance().getProductModel();
        if (productModel != null){
            // Each group of models reads a different system property. Models not listed fall to
            // gsm.phone.imei0. The three gsm branches pass an empty default.
            switch (productModel){
                case S113V8:
                case S113V9:
                    imei = SystemProperties.get("ro.serialno");
                    break;
                case ST327V5:
                case ST327V6:
                case S337V5:
                case S337V5Q2:
                    imei = SystemProperties.get("gsm.phone.imei1","");
                    break;
                case ST327:
                case ST327A:
                case ST327V2:
                case ST327V3:
                case ST327V4:
                    imei = SystemProperties.get("gsm.phone.imei","");
                    break;
                default:
                    imei = SystemProperties.get("gsm.phone.imei0","");
            }



        }
		return imei;
	}

	public static String getMeid(){
		// Falls back to "0" when the property is unset, so createDeviceId always gets a non-empty
		// MEID part.
		return SystemProperties.get("gsm.phone.meid", "0");
	}

	public static String getWifiMacAddress(Context context){

		WifiManager wifiManager=null;
		String macAddress=null;


		wifiManager=(WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);






		macAddress=getMacAddress(wifiManager);

		// currentThreadTimeMillis counts only the time this thread spends running, so the logged
		// cost leaves out the sleeps.
		long s = SystemClock.currentThreadTimeMillis();
		// Polls until a non-empty address is read, every 100 ms or every 200 ms while Wi-Fi is on
		// or turning on. After 5 s without one, as after an interrupt, the fixed fallback address
		// is returned.
		long start = System.currentTimeMillis();
		while( TextUtils.isEmpty(macAddress) && System.currentTimeMillis() - start < 5000){

			// The address is read again only when Wi-Fi is on or turning on, or when the enable
			// request was accepted.
			if(ensureWifiEnabled(wifiManager)){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e){
					return "18:33:F2:57:EF:C8";
				}

				macAddress=getMacAddress(wifiManager);
			}

			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return "18:33:F2:57:EF:C8";
			}
		}

        if (TextUtils.isEmpty(macAddress)) macAddress = "18:33:F2:57:EF:C8";

		SenterLog.logInfo("mine","cost->"+(SystemClock.currentThreadTimeMillis() -s));
		return macAddress;
	}


	public static String createDeviceId(Context context){
	    String id = getImei();
	    String meid = getMeid();
		String suuid = UUID.randomUUID().toString().replace("-", "");
		// The order is IMEI, then MEID, then the 32 hex characters of the dash-free UUID.
		// Reversing the string puts the random part first.
		StringBuffer stringBuffer = new StringBuffer(id + meid +suuid);
		String data = stringBuffer.reverse().toString();

        // Keeps only runs of hex digits and joins them. For example, "ba0x21" gives the runs "ba0"
        // and "21", which become "BA021" after upper-casing.
        Pattern pattern = Pattern.compile("[a-f0-9A-F]+");
        Matcher matcher = pattern.matcher(data);
        StringBuilder hex = new StringBuilder();

        while(matcher.find()) {
            hex.append(matcher.group());
        }

        String hexData = hex.toString().toUpperCase();

        // the length check is made on the reversed raw data, not on the filtered hex
        if (!TextUtils.isEmpty(data) && data.length() >= 8){
            return hexData;
        }

        return (hexData + suuid).toUpperCase();
	}

	/**
	 * Returns true without changing anything when Wi-Fi is enabled or enabling. Otherwise it asks
	 * for Wi-Fi to be turned on and reports whether that request was accepted, not whether Wi-Fi
	 * is on yet.
	 */
	private static boolean ensureWifiEnabled(WifiManager wifiManager){

		int state=wifiManager.getWifiState();

		if(state==WifiManager.WIFI_STATE_ENABLED||state==WifiManager.WIFI_STATE_ENABLING){
			return true;
		}

		return wifiManager.setWifiEnabled(true);

	}

	/**
	 * An empty result here makes getWifiMacAddress keep polling.
	 */
	private static String getMacAddress(WifiManager wifiManager){
		return wifiManager.getConnectionInfo().getMacAddress();
	}
}
