/*
 * Takes the speed-test module's callbacks from SpeedTestOpenApi and drives
 * SuperSpeedQianzhaoFragment with them. Handlers that touch views or dialogs go through
 * fragment.runOnUiThread. Counters, flags and the parsed result are written straight onto the
 * fragment before that work is posted. Speed reports are parsed into SpeedResultBean and kept in
 * fragment.mspeetResult; handleSpeedState updates labels during a run and, at the end, builds the
 * fragment's SpeedResult from the figures it cached along the way. Property and status reports
 * save module details to config, reset the fragment, and open parameter or prompt dialogs.
 */
package com.sylelio.testspeed.module;

import android.util.Log;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.PopSetWindow.BasePopSetDialog;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.UnitTool;

class SuperQianModuleCallback extends SpeedTestOpenApi.UICallback {
    /**
     * Every piece of state this callback reads or changes lives on this fragment; the callback
     * itself keeps nothing else.
     */
    final SuperSpeedQianzhaoFragment fragment;

    SuperQianModuleCallback(SuperSpeedQianzhaoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only logs the error code; it changes no fragment state.
     */
    public void moduleInitStateReport(int error) {
        Log.e("Speed", "盒子测速 moduleInitStateReport：" + error);
    }

    /**
     * Called when the module reports power-off.
     */
    @Override
    public void powerOffReport() {
        Log.e("Speed", "盒子测速 powerOffReport：");
        // The speed manager is destroyed on the reporting thread before either UI path is posted,
        // so both the prompt and the finish path run with it already gone.
        SpeedTestOpenApi.destroySpeedManager();
        // Only a CurrentSCREEN_state of exactly 1 keeps the fragment open with a restart prompt;
        // any other value finishes it.
        if (fragment.CurrentSCREEN_state == 1) {
            fragment.runOnUiThread(this::showRestartPrompt);
        } else {
            fragment.runOnUiThread(this::finishFragment);
        }
    }

    /**
     * Closes the progress and set dialogs first so they are not left open under the prompt, which
     * is shown with code 8 for fragment.callback.
     */
    void showRestartPrompt() {
        Log.e("Speed", "收到可以断电退出消息");
        ProgressDialogUtil.stopProgressDialog();
        PopSetDialog.closeSetDialog();
        AlertdialogUtil.createPrompDialog(fragment.context,
                fragment.getString(R.string.key_checkunusual_cutdown_restart),
                fragment.getString(R.string.idPrompt), null,
                fragment.getString(R.string.idOk), null,
                fragment.callback, 8);
    }

    void finishFragment() {
        ProgressDialogUtil.stopProgressDialog();
        fragment.finish();
    }

    /**
     * Parses the module's JSON, counts the report and stores the result, then hands the state to
     * handleSpeedState on the UI thread.
     */
    @Override
    public void speedTestResultReport(int speedTestState, SpeedTestOpenApi.SpeedTestResult report) {
        // The module reports its figures as JSON in speedResult; they are read as SpeedResultBean.
        SpeedResultBean parsed = JsonUtil.stringToObj(report.speedResult, SpeedResultBean.class);
        // A failed parse yields an empty bean, so handleSpeedState never reads fields from a null
        // mspeetResult.
        final SpeedResultBean result = parsed != null ? parsed : new SpeedResultBean();
        // mCount2 is incremented on the reporting thread; it appears only in the log line below.
        fragment.mCount2++;
        Log.e("Speed", "盒子测速  result.currentSpeedTestMethod = \n" + result.currentSpeedTestMethod + " " + speedTestState + "\n" + fragment.mCount2 + " " + fragment.mCount);
        ProgressDialogUtil.stopProgressDialog();
        // Stored before posting, and handleSpeedState reads fragment.mspeetResult when it runs. If
        // two reports arrive before the UI thread gets to the first, both runnables read the later
        // bean.
        fragment.mspeetResult = result;
        fragment.runOnUiThread(() -> handleSpeedState(speedTestState));
    }

    /**
     * Only states 0, 1 and 168 return early. Every other value, including unlisted ones, falls
     * through to the log and to tvResult. For state 9 or an unlisted state, that shows whatever
     * displayRveMessage was set last.
     */
    void handleSpeedState(int speedTestState) {
        // Besides the message and the stop, state 115 marks wifistate false.
        if (speedTestState == 115) {
            fragment.displayRveMessage = "与测速盒子断开链接";
            ProgressDialogUtil.stopProgressDialog();
            fragment.wifistate = false;
            fragment.onStopSpeed(true);
        } else if (speedTestState == 168) {
            fragment.onReset();
            return;
        } else if (speedTestState == 0) {
            String speedStr = FileSizeUtil.getQianzhaoSpeed(fragment.mspeetResult.currentSpeed);
            // Method 1 fills the download labels and method 2 the upload labels; any other method
            // value updates only tvSpeed.
            if (fragment.mspeetResult.currentSpeedTestMethod == 1) {
                String downAvgSpeed = FileSizeUtil.getQianzhaoSpeed(fragment.mspeetResult.downAvgSpeed, false);
                String downPeakSpeed = FileSizeUtil.getQianzhaoSpeed(fragment.mspeetResult.downPeakSpeed, false);
                fragment.tvAverDownloadSpeed.setText(downAvgSpeed);
                fragment.tvMaxDownloadSpeed.setText(downPeakSpeed);
            } else if (fragment.mspeetResult.currentSpeedTestMethod == 2) {
                String upAvgSpeed = FileSizeUtil.getQianzhaoSpeed(fragment.mspeetResult.upAvgSpeed, false);
                String upPeakSpeed = FileSizeUtil.getQianzhaoSpeed(fragment.mspeetResult.upPeakSpeed, false);
                fragment.tvAverUploadSpeed.setText(upAvgSpeed);
                fragment.tvMaxUploadSpeed.setText(upPeakSpeed);
            }
            // These cached figures are what state 1 later formats. A download run followed by an
            // upload run leaves the download fields from the last method-1 report intact while the
            // up fields change.
            if (fragment.mspeetResult.currentSpeedTestMethod == 1) {
                fragment.downPeakSpeed = fragment.mspeetResult.downPeakSpeed;
                fragment.downMinSpeed = fragment.mspeetResult.downMinSpeed;
                fragment.downAvgSpeed = fragment.mspeetResult.downAvgSpeed;
            } else if (fragment.mspeetResult.currentSpeedTestMethod == 2) {
                fragment.upPeakSpeed = fragment.mspeetResult.upPeakSpeed;
                fragment.upMinSpeeed = fragment.mspeetResult.upMinSpeed;
                fragment.upAvgSpeed = fragment.mspeetResult.upAvgSpeed;
            }
            fragment.tvSpeed.setText(speedStr);
            return;
        } else if (speedTestState == 1) {
            // onStopSpeed gets true only when the finishing run was method 2.
            fragment.onStopSpeed(fragment.mspeetResult.currentSpeedTestMethod == 2);
            fragment.speedResult = new SpeedResult();
            // Built from the cached fragment fields rather than mspeetResult, so each direction
            // shows its last state-0 figures. A direction never reported keeps whatever values the
            // fields held before. Each figure is cast to long and formatted twice, once plainly
            // and once with the extra argument 2.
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
            fragment.displayRveMessage = "测速完成";
            fragment.tvSpeed.setText(fragment.displayRveMessage);
            // Runs after speedResult and the message are set, so finalCheck sees the finished
            // result.
            fragment.finalCheck();
            return;
        } else if (speedTestState == 9) {
            fragment.onStopSpeed(true);
        } else if (speedTestState == 2) {
            fragment.displayRveMessage = "网络不通";
            fragment.onStopSpeed(true);
        } else if (speedTestState == 3) {
            fragment.displayRveMessage = "URL解析错误";
            fragment.onStopSpeed(true);
        } else if (speedTestState == 4) {
            fragment.displayRveMessage = "网络断开";
            fragment.onStopSpeed(true);
        } else if (speedTestState == 5) {
            fragment.displayRveMessage = "其它异常";
            fragment.onStopSpeed(true);
        }
        Log.e("Speed", fragment.displayRveMessage);
        fragment.tvResult.setText(fragment.displayRveMessage);
    }

    /**
     * Saves the module's region, software version and MAC to config on the reporting thread, then
     * resets the fragment on the UI thread.
     */
    @Override
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleproperty) {
        Log.v("Speed", "测速  speedModulePropertyReport");
        fragment.runOnUiThread(ProgressDialogUtil::stopProgressDialog);
        UnitTool.saveConfig(fragment.context, "region", speedModuleproperty.getRegion());
        // The version is stored with a "Ver" prefix; a reported version of 1.2 is saved as
        // "Ver1.2".
        UnitTool.saveConfig(fragment.context, "speetSoftVer", "Ver" + speedModuleproperty.getSpeedModuleSoftVersion());
        UnitTool.saveConfig(fragment.context, "speedmoduleMac", speedModuleproperty.getSpeedModuleMac());
        fragment.runOnUiThread(this::resetAndShowPopSet);
    }

    /**
     * Resets the fragment and clears any prompt dialog before opening a parameter dialog, so the
     * new dialog starts from reset state.
     */
    void resetAndShowPopSet() {
        fragment.onReset();
        AlertdialogUtil.destroyPrompDialog();
        // When isSupportQianzhao is true, BasePopSetDialog is used with myParamSetListener2;
        // otherwise a PopSetDialog is built with myParamSetListener.
        if (SpActivity.isSupportQianzhao()) {
            BasePopSetDialog.PopSetSelect(fragment.context, 0, fragment.myParamSetListener2);
        } else {
            new PopSetDialog(fragment.context, false, fragment.myParamSetListener);
        }
        ProgressDialogUtil.stopProgressDialog();
    }


    /**
     * Handles status reports from the module by their sort code; codes without a case are ignored.
     */
    @Override
    public void ReportTest(int ReportSort, String reportinfostr) {
        Log.v("Speed", "测速  底层相关状态的报告回调 ReportTest:" + ReportSort + " " + reportinfostr);
        // Posted before any case's runnable, so the progress dialog is closed before that work
        // runs on the UI thread.
        fragment.runOnUiThread(ProgressDialogUtil::stopProgressDialog);

        // Cases 0, 17, 114, 115, 225, 226 and 227 hand work to the UI thread.
        switch (ReportSort) {
            case 0:
                fragment.runOnUiThread(this::showMustUpgradePrompt);
                break;
            case 17:
                fragment.runOnUiThread(() -> showUpgradeInfoPrompt(reportinfostr));
                break;
            case 114:
                // wifistate is set on the reporting thread before onNetConfigReady is posted.
                fragment.wifistate = true;
                fragment.runOnUiThread(this::onNetConfigReady);
                break;
            case 115:
                fragment.runOnUiThread(this::onNetConfigFailed);
                break;
            case 225:
                fragment.runOnUiThread(this::showModeErrorPrompt);
                break;
            case 226:
                fragment.runOnUiThread(this::showProtocolMismatchPrompt);
                break;
            case 227:
                fragment.runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    // The string resource and reportinfostr are joined directly, and the prompt is
                    // tagged with code 227.
                    AlertdialogUtil.createPrompDialog(fragment.context,
                            fragment.getString(R.string.key_agencyanalysisErr) + reportinfostr,
                            fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null,
                            fragment.callback, 227);
                });
                break;
            default:
                break;
        }
    }

    /**
     * Records the successful network setup, then goes one of three ways. With Qianzhao support it
     * starts the test; otherwise a mainclicktype of 0 sends the speed-test order, and any other
     * value opens the update dialog.
     */
    void onNetConfigReady() {
        fragment.b_netConifgSuccess = true;
        if (SpActivity.isSupportQianzhao()) {
            fragment.startTest();
        } else if (fragment.mainclicktype == 0) {
            fragment.sendSpeedTestOrder();
        } else {
            fragment.startUpdateDialog();
        }
    }

    /**
     * Clears the success flag so later code knows setup failed; nothing else is reset.
     */
    void onNetConfigFailed() {
        fragment.b_netConifgSuccess = false;
        ProgressDialogUtil.stopProgressDialog();
    }

    /**
     * Shows the mode-error restart prompt with code 225.
     */
    void showModeErrorPrompt() {
        ProgressDialogUtil.stopProgressDialog();
        AlertdialogUtil.createPrompDialog(fragment.context,
                fragment.getString(R.string.key_modeerr_restart),
                fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null,
                fragment.callback, 225);
    }

    /**
     * Uses the same code 225 as the mode-error prompt. It does not stop the progress dialog itself
     * and relies on the stop that ReportTest posts first.
     */
    void showProtocolMismatchPrompt() {
        AlertdialogUtil.createPrompDialog(fragment.context,
                "协议未获有效匹配,请退出功能重新进入",
                fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null,
                fragment.callback, 225);
    }

    /**
     * Shows the must-upgrade prompt with code 0.
     */
    void showMustUpgradePrompt() {
        AlertdialogUtil.createPrompDialog(fragment.context,
                fragment.getString(R.string.key_must_upgrade),
                fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null,
                fragment.callback, 0);
    }

    /**
     * reportinfostr must not be null, since equals is called on it. An exact match only closes the
     * progress dialog; any other text gets a suffix about the box restarting and reconnecting, and
     * is shown with code 17.
     */
    void showUpgradeInfoPrompt(String reportinfostr) {
        if (reportinfostr.equals("无须升级")) {
            ProgressDialogUtil.stopProgressDialog();
        } else {
            reportinfostr += ",盒子自动重启,请重新连接";
            AlertdialogUtil.createPrompDialog(fragment.context, reportinfostr,
                    fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk),
                    null, fragment.callback, 17);
        }
    }
}
