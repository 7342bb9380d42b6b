/*
 * Requests a location mode by broadcasting CHANGE_LOCATION_STATE with the mode's enum name and
 * reports the current mode from Settings.Secure.LOCATION_MODE. The broadcast returns before any
 * receiver acts, so a read right after a switch can still see the previous mode.
 */
package com.ralvivan;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ralvivan.support.openapi.StLocationManager;

/**
 * ST327V4 的定位开关
 */
public class SettingsLocationStateSwitch implements StLocationManager.ILocationSwitch {

    private Context context;

    public SettingsLocationStateSwitch(Context context) {
        this.context = context;

    }



    @Override
    public void locationSwitch(Mode mode) {
        //发送广播，action为senter.system.action.CHANGE_LOCATION_STATE
        //extra MODE 为定位模式名称
        Intent intent = new Intent("senter.system.action.CHANGE_LOCATION_STATE");
        // The value is the enum constant's name, e.g. BatterySaving is sent as the string
        // "BatterySaving", so receivers depend on the Mode constant names.
        intent.putExtra("MODE", mode.name());
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(intent);
    }

    public Mode getLocationMode() {

        // An absent setting reads as LOCATION_MODE_OFF; that value and any unrecognised value
        // become Off.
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
