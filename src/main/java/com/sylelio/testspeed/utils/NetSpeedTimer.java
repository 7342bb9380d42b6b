package com.sylelio.testspeed.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Samples the app's receive rate (NetSpeed, KB/s) every period and sends it to the handler as a
 * Message whose what is the one set by setHanderWhat and whose obj is the rate (a Long).
 */
public class NetSpeedTimer {
    private static final int DEFAULT_WHAT = 0;
    private final Context mContext;
    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    /**
     * By default the first sample comes after 1 s, then one every 1 s.
     */
    private long delayTime = 1000;
    private long periodTime = 1000;
    private int handerWhat = DEFAULT_WHAT;
    private Timer mSpeedTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        this.mContext = context;
        this.mNetSpeed = netSpeed;
        this.mHandler = handler;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        this.periodTime = periodTime;
        return this;
    }

    public NetSpeedTimer setHanderWhat(int what) {
        this.handerWhat = what;
        return this;
    }

    public void startSpeedTimer() {
        // A restart cancels the running timer, so each instance runs at most one.
        stopSpeedTimer();
        mSpeedTimer = new Timer();
        final int uid = mContext.getApplicationInfo().uid;
        // what, delay and period are read at start. Changing them later takes effect only on the
        // next start.
        final int what = handerWhat;
        mSpeedTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread. The Handler carries the rate to its
                // looper's thread.
                Message message = mHandler.obtainMessage();
                message.what = what;
                message.obj = mNetSpeed.getNetSpeed(uid);
                mHandler.sendMessage(message);
            }
        }, delayTime, periodTime);
    }

    public void stopSpeedTimer() {
        if (mSpeedTimer != null) {
            // A cancelled Timer cannot be scheduled again, which is why each start builds a new
            // one.
            mSpeedTimer.cancel();
            mSpeedTimer = null;
        }
    }
}
