/*
 * Holds device-level switches. It clamps speed-test thread counts before handing them to
 * SpeedServerInfo, maps the device serial to an IBoxLocation, and decides Wi-Fi support either
 * from the serial or from a static override set by ssw. supportLocation and wifiOverride are
 * static state shared across the process.
 */
package com.valvovo.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.valvovo.sdk.entity.IBoxLocation;
import com.valvovo.sdk.speed.pda_speedtest.SpeedServerInfo;

import unnamed.DeviceChecks;
import unnamed.LocationCodes;

public class ConfigUtils {
    private static IBoxLocation supportLocation;
    private static boolean wifiOverride = false;

    public static void setSpeedDownThreadNum(Context context, int num) {
        // Clamps the count to 1..16: for example, 0 becomes 1, 20 becomes 16, and 5 is stored
        // unchanged.
        if (num <= 0) {
            num = 1;
        } else if (num > 16) {
            num = 16;
        }
        SpeedServerInfo.setDownloadThreadNumPerServer(context, num);

    }

    public static void setSpeedUploadThreadNum(Context context, int num) {
        if (num <= 0) {
            num = 1;
        } else if (num > 16) {
            num = 16;
        }
        SpeedServerInfo.setUploadThreadNumPerServer(context, num);
    }

    public static IBoxLocation getIBoxLocation() {
        if (!DeviceChecks.isAllowed()) {
            return IBoxLocation.Undefined;
        }
        String serial = DeviceChecks.getSerial();
        // The region comes from the first two serial characters passed to LocationCodes.fromCode;
        // when DeviceChecks rejects the device or the serial, the result is Undefined.
        if (DeviceChecks.isValidSerial(serial)) {  // 序列号有效时按前两位解析地区
            return LocationCodes.fromCode(serial.substring(0, 2));
        }
        return IBoxLocation.Undefined;
    }

    public static boolean isTrueDevice() {
        return DeviceChecks.isKnownDevice();
    }

    public static void setSupportLocation(IBoxLocation supportValue) {
        supportLocation = supportValue;
    }

    /**
     * Null until setSupportLocation is called.
     */
    public static IBoxLocation getSupportLocation() {
        return supportLocation;
    }

    public static boolean isSupportWifi() {
        return isWifiSerial();
    }

    private static boolean isWifiSerial() {
        if (wifiOverride) {
            return true;
        }
        String serial = DeviceChecks.getSerial();
        // Besides the four listed serials, any 16-character serial whose character at index 11 is
        // '3' qualifies; && binds tighter than ||, so the emptiness and length checks guard only
        // that last test.
        return "6103223146220C62".equals(serial)
                || "6103223148220C64".equals(serial)
                || "1303247820220E11".equals(serial)
                || "1303247824220E15".equals(serial)
                || !TextUtils.isEmpty(serial) && serial.length() == 16 && "3".equals(serial.substring(11, 12)); // wifi版序列号
    }

    /**
     * When true, isSupportWifi returns true whatever the serial.
     */
    public static void ssw(boolean wifiOverride) {
        ConfigUtils.wifiOverride = wifiOverride;
    }
}
