package com.dalrevex.sdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts from any thread on the main thread. The application context is set once at start;
 * until then messages only go to the log.
 */
public class ToastUtil {
    private static ToastUtil toastUtil;
    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static synchronized ToastUtil getInstance() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    public void setApplicatonContext(Context context) {
        // Keeps the application context rather than the one passed in, so no activity is held past
        // its life.
        this.context = context.getApplicationContext();
    }

    public void toastShowS(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void toastShowL(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(final String msg, final int duration) {
        LogcatUtil.d(msg);
        // Before setApplicatonContext is called, the message only goes to the log.
        if (context == null) {
            return;
        }
        // Toasts need a looper thread. Posting lets network threads call this method.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, duration).show();
            }
        });
    }
}
