/*
 * Static pass-throughs to DeviceIdentity: one returns the IMEI, the other a device ID built from
 * the given Context.
 */
package com.ralvivan.support.openapi;

import android.content.Context;

import com.ralvivan.support.util.DeviceIdentity;

public class DeviceUtil {

    public static String getImei() {
        return DeviceIdentity.getImei();
    }

    public static String getUniqueId(Context context) {
        return DeviceIdentity.createDeviceId(context);
    }
}
