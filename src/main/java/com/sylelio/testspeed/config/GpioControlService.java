/*
 * Started service whose only work is calling StPowerMnger's speed-test and network-card shutdown
 * methods when the app's task is removed; it cannot be bound, because onBind throws.
 */
package com.sylelio.testspeed.config;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.ralvivan.support.openapi.StPowerMnger;

public class GpioControlService extends Service {
    public static final String TAG = "GpioControlService";

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "服务启");
        super.onCreate();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Exceptions are ignored so that super.onTaskRemoved always runs, but if the first
        // shutdown throws, the second is skipped.
        try {
            StPowerMnger.speedTestFuncPowerShutdown();
            StPowerMnger.netcardFuncPowerShutdown();
        }catch (Exception e){

        }
        super.onTaskRemoved(rootIntent);
    }
}
