package com.ralvivan.support.openapi;

import android.content.Context;

import com.ralvivan.LocationSwitchFactory;

public class StLocationManager {
    public static void locationSwitch(Context context, ILocationSwitch.Mode mode) {
       // A new switch is created from the context on every call; nothing is kept between calls.
       LocationSwitchFactory.create(context).locationSwitch(mode);
    }

    public interface ILocationSwitch {
        enum Mode {
            HighAccuracy,
            BatterySaving,
            SensorsOnly,
            Off
        }

        void locationSwitch(Mode mode);
    }
}
