package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.FileSizeUtil;

class SpeedQianFinishTestTask implements Runnable {
    final SpeedQianFragment outer;

    SpeedQianFinishTestTask(SpeedQianFragment fragment) {
        this.outer = fragment;
    }

    public void run() {
        // Stops the test, builds the result from the download and upload average, maximum and
        // minimum, and then runs finalCheck.
        this.outer.onStopSpeed(this.outer.mspeetResult.currentSpeedTestMethod == 2);
        // A new SpeedResult each time, so an earlier result object is never changed by this run.
        this.outer.speedResult = new SpeedResult();

        // The cast to long drops any fractional part. Each speed is formatted twice, once by
        // default and once with argument 2.
        this.outer.speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) this.outer.downAvgSpeed);
        this.outer.speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) this.outer.downAvgSpeed, 2);
        this.outer.speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) this.outer.downMaxSpeed);
        this.outer.speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) this.outer.downMaxSpeed, 2);
        this.outer.speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) this.outer.downMinSpeed);
        this.outer.speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) this.outer.downMinSpeed, 2);
        this.outer.speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.outer.upAvgSpeed);
        this.outer.speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.outer.upAvgSpeed, 2);
        this.outer.speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.outer.upMaxSpeed);
        this.outer.speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.outer.upMaxSpeed, 2);
        this.outer.speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.outer.upMinSpeeed);
        this.outer.speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.outer.upMinSpeeed, 2);
        // Called only after every result field is filled.
        this.outer.finalCheck();
    }
}
