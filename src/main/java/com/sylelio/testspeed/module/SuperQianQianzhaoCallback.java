/*
 * Receives speed-module reports through SpeedTestOpenApi.UICallback and turns them into changes on
 * the owning fragment. Handlers may run off the UI thread, so each logs, updates plain fields or
 * saved config, and posts factory-made runnables through fragment.runOnUiThread. The package-level
 * methods below take the UI-side steps: dialogs, resets, speed display and the end-of-test choice.
 * Shared state lives on the fragment, chiefly mspeetResult, mCount2, wifistate, displayRveMessage
 * and the scaled up/down peak, minimum and average speeds. Scaling each figure by 5.1% before
 * display happens only in this class.
 */
package com.sylelio.testspeed.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.PopSetWindow.BasePopSetDialog;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.xintong.RegionDisplayLogic.RegionControl;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.UnitTool;

class SuperQianQianzhaoCallback extends SpeedTestOpenApi.UICallback {
    final SuperSpeedQianzhaoFragment fragment;

    SuperQianQianzhaoCallback( SuperSpeedQianzhaoFragment fragment) {
        this.fragment = fragment;
    }

    public void moduleInitStateReport(int result) {
        Log.e("Speed", "盒子测速 moduleInitStateReport：" + result);
    }

    public void powerOffReport() {
        Log.e("Speed", "盒子测速 powerOffReport：");
        SpeedTestOpenApi.destroySpeedManager();
        // The speed manager is destroyed before either branch. Screen state 1 gets a power-off
        // prompt, and any other state finishes directly.
        if (this.fragment.CurrentSCREEN_state == 1) {
            this.fragment.runOnUiThread(SuperQianQianzhaoPowerOffPrompt.create(this));
            return;
        }
        this.fragment.runOnUiThread(SuperQianQianzhaoPowerOffFinish.create(this));
    }

    public void speedTestResultReport(final int callBackState, final SpeedTestOpenApi.SpeedTestResult report) {
        // The module reports its figures as JSON in speedResult; they are read as SpeedResultBean.
        SpeedResultBean parsed = JsonUtil.stringToObj(report.speedResult, SpeedResultBean.class);
        // Falling back to an empty bean keeps the log line below from failing when the JSON cannot
        // be parsed.
        final SpeedResultBean result = parsed != null ? parsed : new SpeedResultBean();
        // mCount2 counts every result report, including progress and error reports.
        this.fragment.mCount2++;
        Log.e("Speed", "盒子测速  result.currentSpeedTestMethod = \n" + result.currentSpeedTestMethod + " " + callBackState + "\n" + this.fragment.mCount2 + " " + this.fragment.mCount);
        // The regrouped report is round-tripped through JSON to become a SpeedResultBean.
        // handleSpeedTestResult reads this field, not the locally parsed result.
        this.fragment.mspeetResult = JsonUtil.stringToObj(JsonUtil.objToString(RegionControl.mRegionControl.testResultRegroup(report)), SpeedResultBean.class);
        this.fragment.runOnUiThread(SuperQianQianzhaoSpeedResult.create(this, callBackState, report));
    }

    // Scales a reported speed up by 5.1%
    public double addSpeed(double speed) {
        // For example, 100 becomes 0.051 × 100 + 100 = 105.1.
        return 0.051d * speed + speed;
    }

    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleproperty) {
        Log.v("Speed", "测速  speedModulePropertyReport");
        // Order matters: the progress dialog is stopped first, the three properties are saved, and
        // then the reset is posted.
        this.fragment.runOnUiThread(SuperQianQianzhaoPropertyStopProgress.create());
        UnitTool.saveConfig(this.fragment.context, "region", speedModuleproperty.getRegion());
        // The version is stored with a "Ver" prefix, so version 3 is saved as "Ver3".
        UnitTool.saveConfig(this.fragment.context, "speetSoftVer", "Ver" + speedModuleproperty.getSpeedModuleSoftVersion());
        UnitTool.saveConfig(this.fragment.context, "speedmoduleMac", speedModuleproperty.getSpeedModuleMac());
        this.fragment.runOnUiThread(SuperQianQianzhaoPropertyReset.create(this));
    }

    public void ReportTest(int State, String ReportMessage) {
        Log.v("Speed", "测速  底层相关状态的报告回调 ReportTest:" + State + " " + ReportMessage);
        // This runnable is always posted first, for every state, even ones the switch ignores.
        this.fragment.runOnUiThread(SuperQianQianzhaoReportStopProgress.create());
        switch (State) {
            case 0:
                this.fragment.runOnUiThread(new SuperQianQianzhaoMustUpgradePrompt(this));
                return;
            case 5:
                this.fragment.runOnUiThread(new SuperQianQianzhaoReportPrompt(this, ReportMessage));
                return;
            case 114:
                // wifistate is set before the network-ready step is posted, so it is already true
                // when that step runs.
                this.fragment.wifistate = true;
                this.fragment.runOnUiThread(SuperQianQianzhaoNetworkReady.create(this));
                return;
            // Like state 5, this state passes the module's message on to its prompt.
            case 115:
                this.fragment.runOnUiThread(new SuperQianQianzhaoNetConfigFailedPrompt(this, ReportMessage));
                return;
            case 225:
                this.fragment.runOnUiThread(new SuperQianQianzhaoModeErrorPrompt(this));
                return;
            case 226:
                this.fragment.runOnUiThread(new SuperQianQianzhaoProtocolMismatchPrompt(this));
                return;
            default:
                return;
        }
    }

    /**
     * Progress and pop-set dialogs are closed first so the prompt is not stacked under them.
     * Request code 8 goes to the fragment's dialog callback.
     */
    void showPowerOffPrompt() {
        Log.e("Speed", "收到可以断电退出消息");
        ProgressDialogUtil.stopProgressDialog();
        PopSetDialog.closeSetDialog();
        AlertdialogUtil.createPrompDialog(fragment.context, fragment.getString(R.string.key_checkunusual_cutdown_restart), fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 8);
    }

    void finishOnPowerOff() {
        fragment.finalCheck();
        ProgressDialogUtil.stopProgressDialog();
    }

    /**
     * Dispatches on the module's callback state. 0 is a live progress sample, 1 is test complete,
     * 168 resets, and 115 and 2 through 5 end the test with a message. State 0, state 1 and state
     * 168 return early. Every other state, including unlisted ones, falls through to logging and
     * showing displayRveMessage, which keeps its previous text when no branch set it.
     */
    void handleSpeedTestResult(int callBackState, SpeedTestOpenApi.SpeedTestResult report) {
        final SpeedResultBean result = fragment.mspeetResult;
        RegionControl.mRegionControl.GetResultReportMessage(callBackState, report, "Mbps");
        if (callBackState == 115) {
            fragment.displayRveMessage = "与测速盒子断开链接";
            ProgressDialogUtil.stopProgressDialog();
            fragment.wifistate = false;
            fragment.onStopSpeed(true);
        } else if (callBackState == 168) {
            fragment.onReset();
            return;
        } else if (callBackState == 0) {
            double downAvgSpeed;
            double downPeakSpeed;
            // isHaveSpeed makes startDownload(0, 0) run only on the first progress sample of a
            // test.
            if (!fragment.isHaveSpeed) {
                fragment.isHaveSpeed = true;
                fragment.startDownload(0, 0);
            }
            // These defaults use the unscaled download figures. They are replaced only when the
            // method is 1 (download) or 2 (upload), and they are displayed only in those cases.
            SpannableStringBuilder tempAvg = FileSizeUtil.getPix((long) fragment.mspeetResult.downAvgSpeed, false);
            SpannableStringBuilder tempPeak = FileSizeUtil.getPix((long) fragment.mspeetResult.downPeakSpeed, false);
            // The live speed is scaled like the stored figures. It is formatted with the true
            // flag, unlike the averages and peaks.
            double currentSpeed = addSpeed(fragment.mspeetResult.currentSpeed);
            SpannableStringBuilder pix = FileSizeUtil.getPix((long) currentSpeed, true);
            if (result.currentSpeedTestMethod == 1) {
                // Scaled values are kept on the fragment because the completion branch builds the
                // final result from them.
                fragment.downPeakSpeed = addSpeed(fragment.mspeetResult.downPeakSpeed);
                fragment.downMinSpeed = addSpeed(fragment.mspeetResult.downMinSpeed);
                fragment.downAvgSpeed = addSpeed(fragment.mspeetResult.downAvgSpeed);
                downAvgSpeed = fragment.downAvgSpeed;
                downPeakSpeed = fragment.downPeakSpeed;
                tempAvg = FileSizeUtil.getPix((long) downAvgSpeed, false);
                tempPeak = FileSizeUtil.getPix((long) downPeakSpeed, false);
            } else if (result.currentSpeedTestMethod == 2) {
                fragment.upPeakSpeed = addSpeed(fragment.mspeetResult.upPeakSpeed);
                fragment.upMinSpeeed = addSpeed(fragment.mspeetResult.upMinSpeed);
                fragment.upAvgSpeed = addSpeed(fragment.mspeetResult.upAvgSpeed);
                downAvgSpeed = fragment.upAvgSpeed;
                downPeakSpeed = fragment.upPeakSpeed;
                tempAvg = FileSizeUtil.getPix((long) downAvgSpeed, false);
                tempPeak = FileSizeUtil.getPix((long) downPeakSpeed, false);
            }
            if (result.currentSpeedTestMethod == 1) {
                fragment.tvAverDownloadSpeed.setText(tempAvg);
                fragment.tvMaxDownloadSpeed.setText(tempPeak);
            } else if (result.currentSpeedTestMethod == 2) {
                fragment.tvAverUploadSpeed.setText(tempAvg);
                fragment.tvMaxUploadSpeed.setText(tempPeak);
            }
            fragment.tvSpeed.setText(pix);
            return;
        } else if (callBackState == 1) {
            // Completion passes true to onStopSpeed only when the finished method was the upload.
            fragment.onStopSpeed(result.currentSpeedTestMethod == 2);
            fragment.speedResult = new SpeedResult();
            // Each figure is cast to long, so fractions are dropped. For example, 105.1 is
            // formatted as 105.
            fragment.speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.downAvgSpeed);
            fragment.speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.downAvgSpeed, 2);
            fragment.speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.downPeakSpeed);
            fragment.speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.downPeakSpeed, 2);
            fragment.speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.downMinSpeed);
            fragment.speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.downMinSpeed, 2);
            fragment.speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.upAvgSpeed);
            fragment.speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.upAvgSpeed, 2);
            fragment.speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.upPeakSpeed);
            fragment.speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.upPeakSpeed, 2);
            fragment.speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) fragment.upMinSpeeed);
            fragment.speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) fragment.upMinSpeeed, 2);
            fragment.displayRveMessage = "测速完成，请等待数据回传";
            fragment.tvResult.setText(fragment.displayRveMessage);
            // The test is not finished until the user answers this dialog. One choice starts a
            // retest, and the other confirms sending the data back.
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            AlertDialog.Builder message = builder.setTitle("提示").setMessage("是否确认回传数据");
            DialogInterface.OnClickListener retestListener = SuperQianQianzhaoRestartListener.create(this);
            AlertDialog.Builder negativeButton = message.setNegativeButton("重新测试", retestListener);
            DialogInterface.OnClickListener confirmListener = SuperQianQianzhaoFinishListener.create(this);
            negativeButton.setPositiveButton("确认回传", confirmListener).show();
            return;
        } else if (callBackState == 9) {
            // The stored result is kept raw, as read in speedTestResultReport.
            fragment.mspeetResult = result;
            fragment.onStopSpeed(true);
        } else if (callBackState == 2) {
            // States 2 through 5 differ only in the message text. Each stops the test with true.
            fragment.displayRveMessage = "网络不通";
            fragment.onStopSpeed(true);
        } else if (callBackState == 3) {
            fragment.displayRveMessage = "URL解析错误";
            fragment.onStopSpeed(true);
        } else if (callBackState == 4) {
            fragment.displayRveMessage = "网络断开";
            fragment.onStopSpeed(true);
        } else if (callBackState == 5) {
            fragment.displayRveMessage = "其它异常";
            fragment.onStopSpeed(true);
        }
        Log.e("Speed", fragment.displayRveMessage);
        fragment.tvResult.setText(fragment.displayRveMessage);
    }

    void onRestartClicked(DialogInterface dialog, int which) {
        // isHuichuan is cleared before finalCheck runs, and only then does a new test start.
        fragment.isHuichuan = false;
        fragment.finalCheck();
        fragment.startTest();
    }

    void onFinishClicked(DialogInterface dialog, int which) {
        // The flag is set before finalCheck runs, marking that the user confirmed sending the data
        // back.
        fragment.isHuichuan = true;
        fragment.finalCheck();
    }

    void resetAfterModuleProperty() {
        fragment.onReset();
        AlertdialogUtil.destroyPrompDialog();
        ProgressDialogUtil.stopProgressDialog();
        // After the reset and the closing of both dialogs, the parameter selection opens at index
        // 0 with myParamSetListener2.
        BasePopSetDialog.PopSetSelect(fragment.context, 0, fragment.myParamSetListener2);
    }

    void handleReportNetworkReady() {
            fragment.b_netConifgSuccess = true;
            // A mainclicktype of 0 sends the speed-test order once the network is configured. Any
            // other value opens the update dialog.
            if (fragment.mainclicktype == 0) {
                fragment.sendSpeedTestOrder();
            } else {
                fragment.startUpdateDialog();
            }
    }
}
