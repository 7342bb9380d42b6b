/*
 * Works out which add-on Wi-Fi module is in use from a system property, an Android global setting,
 * WifiManager state, the product model and a sysfs power file. Wi-Fi 6 is checked before USB Wi-Fi
 * 5, and isUsbWifi5Support returns false whenever Wi-Fi 6 is supported, so the two cases exclude
 * each other. The instance is shared through getInstance.
 */
package com.ralvivan.support.openapi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvivan.DeviceProfile;
import com.ralvivan.support.util.BusyBox;

import java.io.File;

public final class StExtraWifi {

    private static final String TAG = "StExtraWlan";
    /**
     * The first context passed to getInstance is kept; later calls ignore their argument.
     */
    public static StExtraWifi mStExtraWifi = null;
    /**
     * Mode values returned by getExtraWifiMode.
     */
    public static int WIFI_MODE_INTRINSIC_WIFI = 0;
    public static int WIFI_MODE_EXTRA_USB_WIFI5 = 1;
    public static int WIFI_MODE_EXTRA_LAN_WIFI6 = 2;
    public static int WIFI_MODE_EXTRA_USB_WIFI6 = 3;
    private static final String KEY_ST_WIFI6 = "ro.st.wifi6";
    private static final String KEY_EXTRA_WIFI = "realtek.wifi.extra";
    public Context mContext;
    private final WifiManager mWifiManager;

    public StExtraWifi(Context context) {
        // WifiManager comes from the application context, while mContext keeps the context as
        // given.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mContext = context;
    }

    public static StExtraWifi getInstance(Context context) {
        if (mStExtraWifi == null) {
            mStExtraWifi = new StExtraWifi(context);
        }
        return mStExtraWifi;
    }

    /**
     * 判断平台是否支持w6
     */
    public boolean isWifi6ExtraSupport() {
        String st6 = "1";
        // Only an exact "1" counts; a missing property reads as "-1" and so as unsupported.
        boolean ifWifi6Support = st6.equals(SystemProperties.get(KEY_ST_WIFI6, "-1"));
        Log.d(TAG, "isWifi6ExtraSupport: " + ifWifi6Support);
        return ifWifi6Support;
    }

    /**
     * 判断平台是否支持在网线侧打开w6
     */
    public boolean isLan2Wifi6Mode() {
        // Requires both the Wi-Fi 6 property and an ST327V5 or ST327V6 model; a null model gives
        // false.
        if (isWifi6ExtraSupport()) {
            DeviceProfile.ProductModel productMode = DeviceProfile.getInstance().getProductModel();
            if (productMode != null) {
                switch (productMode) {
                    case ST327V5:
                    case ST327V6:
                        return true;
                    default:
                        return false;
                }
            }
        }
        return false;
    }

    /**
     * 检测 Wifi6 是否已经打开
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isWifi6ExtraOn() {
        boolean ifWifi6Support = isWifi6ExtraSupport();
        if (!ifWifi6Support) {
            return false;
        }
        // On means either the extra-Wi-Fi property with wlan0 enabled, or the USB Wi-Fi 6 setting.
        // For example, property true, Wi-Fi disabled and setting 0 gives false.
        boolean ifWifi6ExtraOn = SystemProperties.getBoolean(KEY_EXTRA_WIFI, false);
        boolean wlan0On = mWifiManager.isWifiEnabled();
        boolean ifWifi6UsbModeOn = isUsbWifi6On(mContext);
        Log.d(TAG, "isWifi6ExtraMode: " + (ifWifi6ExtraOn && wlan0On));
        Log.d(TAG, "isWifi6UsbMode: " + ifWifi6UsbModeOn);
        return (ifWifi6ExtraOn && wlan0On) || ifWifi6UsbModeOn;
    }



    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isUsbWifi6On(Context context) {
        // A missing "wifi6_on" setting reads as 0; only 1 or 2 count as on.
        int useUsbWifi6State = Settings.Global.getInt(context.getContentResolver(), "wifi6_on", 0);
        return (useUsbWifi6State == 1) || (useUsbWifi6State == 2);
    }

    /**
     * 判断平台是否支持wlan1 w5
     */
    public boolean isUsbWifi5Support() {
        if (isWifi6ExtraSupport()) {
            return false;
        }
        // Support is judged only by whether the sysfs power file exists.
        return new File("/sys/senter_ctrl/wifi_pwr_en").exists();
    }

    /**
     * 检测 wlan1 是否已经打开
     */
    public boolean isUsbWifi5On() {
        if (!isUsbWifi5Support()) {
            return false;
        }
        String wlan1Switch = BusyBox.cat("/sys/senter_ctrl/wifi_pwr_en");
        // Only the exact text "1" counts as on; any other text BusyBox.cat returns reads as off.
        boolean wlan1On = "1".equals(wlan1Switch);
        Log.d(TAG, "isUsbWifi5On: " + wlan1On);
        return wlan1On;
    }

    /**
     * 获取额外wifi模块的模式
     * <p>
     * 1.先检测 Wifi6 是否打开 isWifi6ExtraOn() 2.如果Wifi6没有打开，再去检测Wifi5是否使能
     * isUsbWifi5On()
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public int getExtraWifiMode() {
        // If Wi-Fi 6 is on but the model is none of the three listed or is null, control falls
        // through. Wi-Fi 6 being on implies isUsbWifi5On is false, so the result is then
        // WIFI_MODE_INTRINSIC_WIFI (0).
        if (isWifi6ExtraOn()) {
            DeviceProfile.ProductModel productMode = DeviceProfile.getInstance().getProductModel();
            if (productMode != null) {
                switch (productMode) {
                    case ST327V5:
                    case ST327V6:
                        return WIFI_MODE_EXTRA_LAN_WIFI6;
                    case S337V5:
                        return WIFI_MODE_EXTRA_USB_WIFI6;
                }
            }
        }
        if (isUsbWifi5On()) {
            return WIFI_MODE_EXTRA_USB_WIFI5;
        }
        return WIFI_MODE_INTRINSIC_WIFI;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean isExtraWifiPowered() {
        // True if either add-on module reports on, under the same checks getExtraWifiMode uses.
        return isWifi6ExtraOn() || isUsbWifi5On();
    }

}
