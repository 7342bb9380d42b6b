/*
 * Switches location for ST327A and ST327V2 through the GpsTools singleton, setting GPS and network
 * location as a pair for every mode so each call leaves both sources in a defined state.
 */
package com.ralvivan;

import android.content.Context;

import cn.com.ralvivan.system.framework.st327.os51.GpsTools;

import com.ralvivan.support.openapi.StLocationManager;

/**
 * 使用GpsTools切换定位
 */


public class GpsToolsLocationSwitch implements StLocationManager.ILocationSwitch {

    private Context context;
    private GpsTools gpsTools;

    public GpsToolsLocationSwitch(Context context) {
        this.context = context;
        // The GpsTools instance is fetched once at construction and reused for every later call.
        gpsTools = GpsTools.getInstance();
    }

    @Override
    public void locationSwitch(Mode mode) {
        switch (mode) {
            // HighAccuracy enables both sources, while BatterySaving below drops GPS and keeps
            // network location.
            case HighAccuracy:
                gpsTools.gpsOn();
                gpsTools.networkLocationOn();
                break;
            case BatterySaving:
                gpsTools.gpsOff();
                gpsTools.networkLocationOn();
                break;
            // SensorsOnly turns GPS on and network location off, so an earlier
            // setting does not stay on.
            case SensorsOnly:
                gpsTools.gpsOn();
                gpsTools.networkLocationOff();
                break;
            case Off:
                gpsTools.gpsOff();
                gpsTools.networkLocationOff();
                break;
            // Modes without their own case are treated like Off and disable both sources.
            default:
                gpsTools.gpsOff();
                gpsTools.networkLocationOff();
                break;
        }
    }
}
