/*
 * Picks a location switch from the product model reported by the DeviceProfile singleton and
 * builds it around the application context.
 */
package com.ralvivan;

import android.content.Context;

import com.ralvivan.support.openapi.StLocationManager;

/**
 * 地理位置打开关闭工厂
 */

public class LocationSwitchFactory {

    public LocationSwitchFactory() {
    }

    public static StLocationManager.ILocationSwitch create(Context context) {
        DeviceProfile.ProductModel model = DeviceProfile.getInstance().getProductModel();
        Context applicationContext = context.getApplicationContext();
        StLocationManager.ILocationSwitch locationSwitch = null;
        // Every branch, default included, assigns a new switch, so unlike the data-connection
        // factory this never returns null for a non-null model.
        switch (model) {
            case ST327:
                locationSwitch = new GpsActionLocationSwitch(applicationContext);
                break;
            case ST327A:
            case ST327V2:
                locationSwitch = new GpsToolsLocationSwitch(applicationContext);
                break;
            case ST327V3:
                locationSwitch = new LocationStateBroadcastSwitch(applicationContext);
                break;
            case ST327V4:
                locationSwitch = new SettingsLocationStateSwitch(applicationContext);
                break;
            // Models without their own case share the broadcast switch used for ST327V3.
            default:
                locationSwitch = new LocationStateBroadcastSwitch(applicationContext);
                break;
        }
        return locationSwitch;
    }
}
