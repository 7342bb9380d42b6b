/*
 * Requests a location mode by broadcasting CHANGE_LOCATION_STATE and reads the current mode back
 * from the system secure settings; the factory uses it for ST327V3 and for every model without its
 * own case. The broadcast returns before any receiver acts, so getLocationMode called right after
 * locationSwitch may still see the old mode.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ralvivan.support.openapi.StLocationManager;

/**
 * ST327V3 及其他默认机型的定位开关
 */
public class LocationStateBroadcastSwitch implements StLocationManager.ILocationSwitch {

    private Context context;

    public LocationStateBroadcastSwitch(Context context) {
        this.context = context;
    }

    @Override
    public void locationSwitch(Mode mode) {
        //发送广播，action为senter.system.action.CHANGE_LOCATION_STATE
        //extra MODE 为定位模式名称
        Intent intent = new Intent("senter.system.action.CHANGE_LOCATION_STATE");
        // The extra carries the enum constant's name, e.g. "SensorsOnly", so renaming a Mode
        // constant changes what receivers get.
        intent.putExtra("MODE", mode.name());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public Mode getLocationMode() {
        // A missing setting reads as LOCATION_MODE_OFF; that value and any value not listed below
        // both become Off.
        int current = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        Mode result;
        switch (current) {

            case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                result = Mode.HighAccuracy;
                break;
            case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                result = Mode.SensorsOnly;
                break;
            case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                result = Mode.BatterySaving;
                break;
            case Settings.Secure.LOCATION_MODE_OFF:
            default:
                result = Mode.Off;

        }
        return result;
    }
}
