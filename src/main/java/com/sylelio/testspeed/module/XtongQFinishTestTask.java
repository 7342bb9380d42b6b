/*
 * Runs when a speed test on an XtongQSpeedFragment ends. It stops the test, fills a new
 * SpeedResult with the fragment's download and upload average, maximum and minimum speeds as
 * formatted strings, and then calls finalCheck. Unlike the HZ finish task, it has no dialog or
 * branch, so finalCheck always runs.
 */
package com.sylelio.testspeed.module;

import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.FileSizeUtil;

class XtongQFinishTestTask implements Runnable {

  private   XtongQSpeedFragment fragment;

  XtongQFinishTestTask(XtongQSpeedFragment mFragment) {
    this.fragment = mFragment;
  }


  public void run() {
    // true is passed only when currentSpeedTestMethod equals 2; the stop happens before any speed
    // field is read.
    fragment. onStopSpeed(fragment.mspeetResult.currentSpeedTestMethod == 2);
    // Replaces any earlier result so each run starts from an empty SpeedResult.
    fragment. speedResult = new SpeedResult();
    // The cast to long drops fractions, for example 2048.7 becomes 2048, and each speed gets both
    // a one-argument and a two-argument (2) formatted form.
    fragment. speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.downAvgSpeed);
    fragment. speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.downAvgSpeed, 2);
    fragment. speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.downMaxSpeed);
    fragment. speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.downMaxSpeed, 2);
    fragment. speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.downMinSpeed);
    fragment. speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.downMinSpeed, 2);
    fragment. speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.upAvgSpeed);
    fragment. speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.upAvgSpeed, 2);
    fragment. speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.upMaxSpeed);
    fragment. speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.upMaxSpeed, 2);
    fragment. speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.upMinSpeeed);
    fragment. speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.upMinSpeeed, 2);
    // Called only after all twelve fields are filled, so finalCheck sees a complete result.
    fragment.finalCheck();

  }

}
