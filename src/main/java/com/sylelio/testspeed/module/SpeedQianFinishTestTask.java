/*
 * Closes out a speed test on the fragment once it is run. It stops the speed display, passing
 * whether the fragment's current test method is 2. It then builds a fresh SpeedResult from the
 * fragment's download and upload average, maximum and minimum speeds, and calls finalCheck. It
 * reads and writes the fragment's fields directly, so those six speed fields must already hold the
 * test's figures before this runs.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.FileSizeUtil;

class SpeedQianFinishTestTask implements Runnable {
    final SpeedQianFragment fragment;

    SpeedQianFinishTestTask(SpeedQianFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        this.fragment.onStopSpeed(this.fragment.mspeetResult.currentSpeedTestMethod == 2);
        // A new SpeedResult replaces the previous one, so no value from an earlier test survives
        // into this result.
        this.fragment.speedResult = new SpeedResult();

        // Each speed is formatted twice, once by the one-argument FormetFileSize and once by the
        // overload with the extra argument 2. The (long) cast drops any fractional part before
        // either format.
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
        // finalCheck runs only after all twelve fields are filled, so it sees the complete result.
        this.fragment.finalCheck();
    }
}
