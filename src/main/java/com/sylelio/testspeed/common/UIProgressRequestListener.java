package com.sylelio.testspeed.common;

import android.os.Handler;
import android.os.Looper;

import com.sylelio.testspeed.listener.ProgressRequestListener;

/**
 * Upload progress handed over to the main thread: onUIRequestProgress runs there with the bytes
 * written so far, the total and whether the upload is done.
 */
public abstract class UIProgressRequestListener implements ProgressRequestListener {
    /**
     * One handler on the main looper, shared by every listener. Naming the main looper lets it be
     * built on any thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onRequestProgress(final long bytesWritten, final long contentLength, final boolean done) {
        // Progress arrives on the thread writing the upload. Posting keeps the calls in order and
        // lets subclasses touch views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIRequestProgress(bytesWritten, contentLength, done);
            }
        });
    }

    public abstract void onUIRequestProgress(long bytesWrite, long contentLength, boolean done);
}
