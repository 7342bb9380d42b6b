/*
 * Receives reports from the SpeedTestOpenApi speed-test module and turns them into changes on the
 * owning SuperSpeedFragment: its speed figures, status text, flags and dialogs. Each report method
 * logs and saves config on the thread that calls it, and hands view and dialog work to
 * fragment.runOnUiThread. Result reports with code 0 store per-phase speed figures on the
 * fragment. A later code-1 report assembles the final SpeedResult from those stored figures, so
 * the summary holds real values only if the code-0 reports came first.
 */
package com.sylelio.testspeed.module;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.UnitTool;

class SuperSpeedModuleCallback extends SpeedTestOpenApi.UICallback {
    /**
     * All state is read and written on this fragment; the callback keeps none of its own.
     */
    final SuperSpeedFragment fragment;

    SuperSpeedModuleCallback(SuperSpeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The init state is only logged; no fragment state changes.
     */
    public void moduleInitStateReport(int moduleInitState) {
        Log.e("Speed", "盒子测速 moduleInitStateReport：" + moduleInitState);
    }

    @Override
    public void powerOffReport() {
        Log.e("Speed", "盒子测速 powerOffReport：");
        // The manager is destroyed on the reporting thread before any UI work is queued.
        SpeedTestOpenApi.destroySpeedManager();
        // When CurrentSCREEN_state is 1, a prompt is shown and answered through fragment.callback
        // with tag 8; in any other state the fragment simply finishes.
        if (this.fragment.CurrentSCREEN_state == 1) {
            this.fragment.runOnUiThread(() -> {
                Log.e("Speed", "收到可以断电退出消息");
                ProgressDialogUtil.stopProgressDialog();
                PopSetDialog.closeSetDialog();
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, this.fragment.getString(R.string.key_checkunusual_cutdown_restart), this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 8);
            });
        } else {
            this.fragment.runOnUiThread(() -> {
                ProgressDialogUtil.stopProgressDialog();
                this.fragment.finish();
            });
        }
    }

    @Override
    public void speedTestResultReport(int code, SpeedTestOpenApi.SpeedTestResult report) {
        // The module reports its figures as JSON in speedResult; they are read as SpeedResultBean.
        SpeedResultBean parsed = JsonUtil.stringToObj(report.speedResult, SpeedResultBean.class);
        // A failed parse falls back to a new bean, so the branches below read fields from an
        // object rather than from null.
        final SpeedResultBean result = parsed != null ? parsed : new SpeedResultBean();
        // mCount2 counts every result report whatever its code, and it is bumped on the reporting
        // thread before the UI work is queued.
        this.fragment.mCount2++;
        Log.e("Speed", "盒子测速  result.currentSpeedTestMethod = \n" + result.currentSpeedTestMethod + " " + code + "\n" + this.fragment.mCount2 + " " + this.fragment.mCount);
        this.fragment.runOnUiThread(() -> {
            // Codes 168, 0 and 1 return early. Every other code, including unlisted ones, falls
            // through to show displayRveMessage, so an unlisted code shows whatever message was
            // set last.
            if (code == 115) {
                this.fragment.displayRveMessage = "与测速盒子断开链接";
                ProgressDialogUtil.stopProgressDialog();
                this.fragment.wifistate = false;
                this.fragment.onStopSpeed(true);
            } else if (code == 168) {
                this.fragment.onReset();
                return;
            } else if (code == 0) {
                // All three texts are built even when currentSpeedTestMethod is neither 1 nor 2;
                // in that case only tvSpeed is updated.
                SpannableStringBuilder style1 = FileSizeUtil.getPix((long) result.downAvgSpeed, false);
                SpannableStringBuilder style2 = FileSizeUtil.getPix((long) result.currentSpeed, true);
                SpannableStringBuilder style3 = FileSizeUtil.getPix((long) result.downPeakSpeed, false);
                if (result.currentSpeedTestMethod == 1) {
                    this.fragment.tvAverDownloadSpeed.setText(style1);
                    this.fragment.tvMaxDownloadSpeed.setText(style3);
                } else if (result.currentSpeedTestMethod == 2) {
                    this.fragment.tvAverUploadSpeed.setText(style1);
                    this.fragment.tvMaxUploadSpeed.setText(style3);
                    this.fragment.tvResult.setText("测试上传速度");
                }
                if (result.currentSpeedTestMethod == 1) {
                    this.fragment.downMaxSpeed = result.downPeakSpeed;
                    this.fragment.downMinSpeed = result.downMinSpeed;
                    this.fragment.downAvgSpeed = result.downAvgSpeed;
                } else if (result.currentSpeedTestMethod == 2) {
                    // An upload report carries its figures in the same downPeakSpeed, downMinSpeed
                    // and downAvgSpeed fields as a download report; only the method value decides
                    // which fragment fields receive them.
                    this.fragment.upMaxSpeed = result.downPeakSpeed;
                    this.fragment.upMinSpeeed = result.downMinSpeed;
                    this.fragment.upAvgSpeed = result.downAvgSpeed;
                }
                this.fragment.tvSpeed.setText(style2);
                return;
            } else if (code == 1) {
                this.fragment.mspeetResult = result;
                boolean isUpload = false;
                // Method 2 marks the finished phase as upload when the test is stopped; any other
                // method value stops it as download.
                if (result.currentSpeedTestMethod == 2) {
                    isUpload = true;
                }
                this.fragment.onStopSpeed(isUpload);
                // The summary is formatted from the fragment's stored figures, not from this
                // report. If, for example, no code-0 upload report arrived, the upload strings
                // come from whatever upAvgSpeed, upMaxSpeed and upMinSpeeed held before.
                this.fragment.speedResult = new SpeedResult();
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
                // finalCheck runs before the completion text is stored, and this branch returns
                // before tvResult is touched, so the text is saved but not shown here.
                this.fragment.finalCheck();
                this.fragment.displayRveMessage = "测速完成";
                return;
            } else if (code == 9) {
                this.fragment.mspeetResult = result;
                this.fragment.onStopSpeed(true);
            } else if (code == 2) {
                this.fragment.displayRveMessage = "网络不通";
                this.fragment.onStopSpeed(true);
            } else if (code == 3) {
                this.fragment.displayRveMessage = "URL解析错误";
                this.fragment.onStopSpeed(true);
            } else if (code == 4) {
                this.fragment.displayRveMessage = "网络断开";
                this.fragment.onStopSpeed(true);
            } else if (code == 5) {
                this.fragment.displayRveMessage = "其它异常";
                this.fragment.onStopSpeed(true);
            }
            Log.e("Speed", this.fragment.displayRveMessage);
            this.fragment.tvResult.setText(this.fragment.displayRveMessage);
        });
    }

    @Override
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleproperty) {
        Log.v("Speed", "测速  speedModulePropertyReport");
        // The progress stop is queued first. Region, the software version prefixed with "Ver", and
        // the MAC are then saved on the reporting thread, before the second queued task resets the
        // fragment and opens the parameter dialog.
        this.fragment.runOnUiThread(SuperSpeedStopProgressOnProperty.create());
        UnitTool.saveConfig(AlertdialogUtil.context, "region", speedModuleproperty.getRegion());
        UnitTool.saveConfig(AlertdialogUtil.context, "speetSoftVer", "Ver" + speedModuleproperty.getSpeedModuleSoftVersion());
        UnitTool.saveConfig(AlertdialogUtil.context, "speedmoduleMac", speedModuleproperty.getSpeedModuleMac());
        this.fragment.runOnUiThread(() -> {
            this.fragment.onReset();
            AlertdialogUtil.destroyPrompDialog();
            // The dialog object is not kept; it receives the fragment's myParamSetListener.
            new PopSetDialog(AlertdialogUtil.context, false, this.fragment.myParamSetListener);
            ProgressDialogUtil.stopProgressDialog();
        });
    }

    @Override
    public void ReportTest(int eventType, String eventContext) {
        Log.v("Speed", "测速  底层相关状态的报告回调 ReportTest:" + eventType + " " + eventContext);
        // Every event type, including ones that reach default, first queues a progress-dialog
        // stop.
        this.fragment.runOnUiThread(SuperSpeedStopProgressOnReport.create());
        switch (eventType) {
            case 0:
                this.fragment.runOnUiThread(() -> {
                    // Event 0 raises a prompt answered through fragment.callback with tag 0.
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, this.fragment.getString(R.string.key_must_upgrade), this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 0);
                });
                return;
            case 17:
                this.fragment.runOnUiThread(() -> {
                    String info = eventContext;
                    String noNeedMarker = "无须";
                    // The box only needs a restart when the report does not say it is unnecessary
                    if (info.contains(noNeedMarker)) {
                        ProgressDialogUtil.stopProgressDialog();
                        // When no restart is needed, the speed test order is sent at once;
                        // otherwise the prompt, tag 17, appends the report text to the restart
                        // notice.
                        this.fragment.sendSpeedTestOrder();
                        return;
                    }
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, info + ",盒子自动重启,请重新连接", this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 17);
                });
                return;
            case 114:
                // wifistate is set on the reporting thread, while b_netConifgSuccess is set inside
                // the queued task, so the two flags change at different moments.
                this.fragment.wifistate = true;
                this.fragment.runOnUiThread(() -> {
                    this.fragment.b_netConifgSuccess = true;
                    this.fragment.startUpdateDialog();
                });
                return;
            case 115:
                this.fragment.runOnUiThread(() -> {
                    this.fragment.b_netConifgSuccess = false;
                    ProgressDialogUtil.stopProgressDialog();
                });
                return;
            case 225:
                this.fragment.runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, this.fragment.getString(R.string.key_modeerr_restart), this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 225);
                });
                return;
            case 226:
                this.fragment.runOnUiThread(() -> {
                    // This prompt is raised with tag 225, the same tag as case 225.
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, "协议未获有效匹配,请退出功能重新进入", this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 225);
                });
                return;
            case 227:
                // This branch shows its dialog on the UI thread, like the other cases.
                this.fragment.runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    // The report text is appended directly after the localized error string, with
                    // no separator.
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, this.fragment.getString(R.string.key_agencyanalysisErr) + eventContext, this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 227);
                });
                return;
            default:
                return;
        }
    }
}
