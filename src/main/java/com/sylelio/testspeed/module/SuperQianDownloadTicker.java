/*
 * Advances a one-second download-phase tick for the speed-test fragment, using the fragment's
 * isFinish flag and mCount counter as shared state. Each run counts one tick, and from
 * getStartTestIndex onward it shows the download label and passes the count to onSpeeding. At tick
 * 20 it stops the download phase and schedules testUpload. Before that it reposts the fragment's
 * mUpdate_download after 1000 ms, so about 20 runs span the phase.
 */
package com.sylelio.testspeed.module;

import android.os.Handler;
import android.util.Log;

import com.sylelio.testspeed.utils.LogerUtil;

class SuperQianDownloadTicker implements Runnable {
    final SuperSpeedQianzhaoFragment fragment;

    SuperQianDownloadTicker( SuperSpeedQianzhaoFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        LogerUtil.ee("mUpdate_download:" + this.fragment.isFinish + " " + this.fragment.mCount);
        // Once isFinish is set, nothing is reposted and the tick chain ends.
        if (!this.fragment.isFinish) {
            this.fragment.mCount++;
            if (this.fragment.mCount >= this.fragment.getStartTestIndex()) {
                this.fragment.tvResult.setText("测试下载速度");
                this.fragment.tvResult.setTextSize(13.0f);
                this.fragment.onSpeeding(this.fragment.mCount);
            }
            // The test is for exactly 20, not at least 20. Reaching 20 is the only exit that does
            // not repost.
            if (this.fragment.mCount == 20) {
                // Passing false ends the download phase. The result handler passes true for the
                // upload phase or an error.
                this.fragment.onStopSpeed(false);
                // The upload starts at once for the 100M case and after a one-second pause
                // otherwise.
                if (this.fragment.isUp100M()) {
                    new Handler().postDelayed(() -> fragment.testUpload(), 0);
                } else {
                    new Handler().postDelayed(() -> fragment.testUpload(), 1000);
                }
            } else {
                this.fragment.mHandler.postDelayed(this.fragment.mUpdate_download, 1000);
            }
            Log.e("Speed", "down_Speeding(" + this.fragment.mCount + ")");
        }
    }
}
