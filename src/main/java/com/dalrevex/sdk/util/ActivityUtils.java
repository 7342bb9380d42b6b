package com.dalrevex.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.sylelio.testspeed.common.MyActivityManager;

/**
 * The SDK's view of the app's activity registry (MyActivityManager): how many activities are open,
 * and closing them all when the box connection is lost.
 */
public class ActivityUtils {
    private static ActivityUtils activityUtils;
    /**
     * Bound to the main looper at construction, so exit() may be called from network threads.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ActivityUtils() {
    }

    public static synchronized ActivityUtils getActivityUtils() {
        if (activityUtils == null) {
            activityUtils = new ActivityUtils();
        }
        return activityUtils;
    }

    public int size() {
        return MyActivityManager.getInstance().size();
    }

    /**
     * Finishes every registered activity, on the main thread whatever thread calls it.
     */
    public void exit() {
        // Posted, so the activities finish only after exit() has returned.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MyActivityManager.getInstance().finishAll();
            }
        });
    }
}
