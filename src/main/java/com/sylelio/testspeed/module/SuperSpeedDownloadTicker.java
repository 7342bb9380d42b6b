/*
 * Drives the download phase one step per call. While the fragment is not finished, it advances the
 * fragment's mCount and switches the status text from 5 onward. At 20 it stops the download and
 * starts the upload; otherwise it reposts the fragment's mUpdate_download one second later.
 */
package com.sylelio.testspeed.module;

import android.os.Handler;
import android.util.Log;

import com.sylelio.testspeed.utils.LogerUtil;

class SuperSpeedDownloadTicker implements Runnable {
    final SuperSpeedFragment fragment;

    SuperSpeedDownloadTicker(SuperSpeedFragment fragment) {

        this.fragment=fragment;
    }

    @Override
    public void run() {
        LogerUtil.ee("mUpdate_download:"+fragment.isFinish+" "+fragment.mCount);
        // Once isFinish is set, nothing is reposted, so the loop stops.
        if (!fragment.isFinish) {
            fragment.mCount++;
            if (fragment.mCount >= 5) {
                fragment.tvResult.setText("测试下载速度");
                fragment.tvResult.setTextSize(13.0f);
                fragment.onSpeeding(fragment.mCount);
            }
            // Only the exact value 20 ends the phase: a call that raises mCount from 19 to 20
            // stops the download and schedules testUpload, after 0 ms if isUp100M() holds and
            // otherwise after 1000 ms.
            if (fragment.mCount == 20) {
                fragment.onStopSpeed(false);
                if (fragment.isUp100M()) {
                    new Handler().postDelayed(() -> fragment.testUpload(), 0);
                } else {
                    new Handler().postDelayed(() -> fragment.testUpload(), 1000);
                }
            } else {
                fragment.mHandler.postDelayed(fragment.mUpdate_download, 1000);
            }
            Log.e("Speed", "down_Speeding(" + fragment.mCount + ")");
        }
    }
}
