/*
 * Runnable that closes out a speed test. It stops the fragment's test, then copies the fragment's
 * download and upload average, maximum and minimum speeds into a new SpeedResult as formatted
 * text. When CommonUtil.getisGovernmentPing() is false it calls finalCheck directly. Otherwise it
 * shows a dialog whose two listeners lead either to the ping screen or to finalCheck.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.FileSizeUtil;

class XtongHZ113FinishTestTask implements Runnable {
    final XtongHZ113SpeedFragment fragment;

    XtongHZ113FinishTestTask(XtongHZ113SpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // onStopSpeed receives true only when currentSpeedTestMethod equals 2.
        this.fragment.onStopSpeed(this.fragment.mspeetResult.currentSpeedTestMethod == 2);
        this.fragment.speedResult = new SpeedResult();
        // Each speed is cast to long before formatting, so any fractional part is dropped. Every
        // figure is stored twice, once from the one-argument FormetFileSize and once from the call
        // with the extra argument 2.
        this.fragment.speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.downAvgSpeed);
        this.fragment.speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.downAvgSpeed, 2);
        this.fragment.speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.downMaxSpeed);
        this.fragment.speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.downMaxSpeed, 2);
        this.fragment.speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.downMinSpeed);
        this.fragment.speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.downMinSpeed, 2);
        this.fragment.speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.upAvgSpeed);
        this.fragment.speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.upAvgSpeed, 2);
        this.fragment.speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.upMaxSpeed);
        this.fragment.speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.upMaxSpeed, 2);
        this.fragment.speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.upMinSpeeed);
        this.fragment.speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.upMinSpeeed, 2);
        // Returning after the alert leaves finalCheck to the dialog's listeners, so it does not
        // also run directly.
        if (CommonUtil.getisGovernmentPing()) {
            this.fragment.alert("是否继续测试网络承载能力？", "立即回单", "网络承载", new XtongHZ113OpenPingListener
                    (this), new XtongHZ113FinalCheckListener(this));
            return;
        }
        this.fragment.finalCheck();
    }
}
