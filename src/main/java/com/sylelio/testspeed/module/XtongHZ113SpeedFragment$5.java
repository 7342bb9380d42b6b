package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.FileSizeUtil;

/**
 * Stops the test and packs the download and upload figures into a new SpeedResult before the next
 * step.
 */
class XtongHZ113SpeedFragment$5 implements Runnable {
    final XtongHZ113SpeedFragment this$0;

    XtongHZ113SpeedFragment$5(XtongHZ113SpeedFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Stops before the figures below are read. The argument is true only when
        // currentSpeedTestMethod equals 2.
        this.this$0.onStopSpeed(this.this$0.mspeetResult.currentSpeedTestMethod == 2);
        // A fresh object on each run, so no values from an earlier result carry over.
        this.this$0.speedResult = new SpeedResult();
        // Each speed is cast to long, which drops any fraction. It is stored twice, once with the
        // default format and once with format argument 2.
        this.this$0.speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.downAvgSpeed);
        this.this$0.speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.downAvgSpeed, 2);
        this.this$0.speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.downMaxSpeed);
        this.this$0.speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.downMaxSpeed, 2);
        this.this$0.speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.downMinSpeed);
        this.this$0.speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.downMinSpeed, 2);
        this.this$0.speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.upAvgSpeed);
        this.this$0.speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.upAvgSpeed, 2);
        this.this$0.speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.upMaxSpeed);
        this.this$0.speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.upMaxSpeed, 2);
        this.this$0.speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.upMinSpeeed);
        this.this$0.speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.upMinSpeeed, 2);
        // When this flag is set, the chosen alert button decides the next step and this method
        // returns without calling finalCheck.
        if (CommonUtil.getisGovernmentPing()) {
            this.this$0.alert("是否继续测试网络承载能力？", "立即回单", "网络承载", new XtongHZ113SpeedFragment$5$1
                    (this), new XtongHZ113SpeedFragment$5$2(this));
            return;
        }
        this.this$0.finalCheck();
    }
}
