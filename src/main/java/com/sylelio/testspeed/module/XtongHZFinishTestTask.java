/*
 * Runs when a speed test on an XtongHZSpeedFragment ends. It stops the test and copies the
 * fragment's download and upload average, maximum and minimum speeds into a new SpeedResult as
 * formatted strings. It then either calls finalCheck directly or, when
 * CommonUtil.getisGovernmentPing() is true, leaves that choice to a two-button dialog. It keeps no
 * state of its own and only reads and writes the fragment's fields. It shows a dialog and may
 * start an activity, so it has to run on the Android UI thread.
 */
package com.sylelio.testspeed.module;

import android.content.DialogInterface;
import android.content.Intent;

import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.CommonUtil;
import com.sylelio.testspeed.utils.FileSizeUtil;

class XtongHZFinishTestTask implements Runnable {

  /**
   * The only link to the test state; every value used and every result written goes through this
   * fragment.
   */
  private   XtongHZSpeedFragment fragment;

  XtongHZFinishTestTask(XtongHZSpeedFragment mFragment) {
    this.fragment = mFragment;
  }


  public void run() {
    // The argument is true only when currentSpeedTestMethod equals 2. Stopping comes before the
    // snapshot below, so the speed fields are read after the test has been told to stop.
    fragment. onStopSpeed(fragment.mspeetResult.currentSpeedTestMethod == 2);
    // A fresh object replaces any earlier result on each run, so no strings carry over from a
    // previous test. The same object is later put into the Ping screen's Intent.
    fragment. speedResult = new SpeedResult();
    // Each speed is stored twice, once with the one-argument formatter and once with the
    // two-argument overload passing 2. The long cast drops any fraction first, so 1536.9 is
    // formatted as 1536.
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
    // When the flag is set, the method returns after showing the dialog instead of calling
    // finalCheck. The listener the user triggers then decides between finalCheck and opening
    // PingActivity.
    if  (CommonUtil.getisGovernmentPing()) {
      fragment. alert("是否继续测试网络承载能力？", "立即回单", "网络承载", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          // Runs before the Intent is built, so the fragment's data is updated before speedResult
          // and speedUserInfo are attached as extras.
          fragment. setSccessData();
          Intent intent = new Intent(fragment.getActivity(), PingActivity.class);
          intent.putExtra("speedResult", fragment.speedResult);
          intent.putExtra("speedUserInfo", fragment.speedUserInfo);
          fragment.getActivity().startActivity(intent);
        }
      }
    ,new DialogInterface.OnClickListener(){
      public void onClick(DialogInterface dialog, int which){
        fragment.finalCheck();
      }
    });
      return;
    }
    // Reached only when the flag is false, so finalCheck runs straight away with no dialog.
    fragment.finalCheck();

  }

}
