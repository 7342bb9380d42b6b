/*
 * Receives events from the SpeedTestOpenApi speed-test SDK and turns them into state on the shared
 * SpeedQianFragment and into dialogs and labels. Progress reports are parsed from JSON, scaled by
 * addSpeed, stored in the fragment's down and up fields and formatted. Those fields carry values
 * across calls, so the final result built on code 1 uses the last stored values of each direction.
 * Property reports save configuration and open the parameter dialog, and power-off reports either
 * prompt or request DHCP on eth1, leading to HuiChuan. ReportTest maps status codes to prompts or
 * to starting the test, and most UI work is queued through the fragment's runOnUiThread.
 */
package com.sylelio.testspeed.module;

import android.text.SpannableStringBuilder;
import android.util.Log;

import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;

import java.io.PrintWriter;
import java.io.StringWriter;

class SpeedQianQianzhaoCallback extends SpeedTestOpenApi.UICallback {
    /**
     * All state this callback reads or changes lives on this fragment, and the class keeps no
     * other fields.
     */
    final SpeedQianFragment fragment;

    SpeedQianQianzhaoCallback(SpeedQianFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void speedTestResultReport(int code, SpeedTestOpenApi.SpeedTestResult result) {
        // mCount2 counts received result reports and is only logged here, next to the fragment's
        // mCount.
        ++this.fragment.mCount2;
        Log.e("Speed", "盒子测速  result.currentSpeedTestMethod = \n" + result.speedResult + " " + code + "\n" + this.fragment.mCount2 + " " + this.fragment.mCount);
        // If the JSON cannot be turned into a bean, an empty SpeedResultBean is used and none of
        // the avg/max/min fields are copied.
        SpeedResultBean bean = JsonUtil.stringToObj(result.speedResult, SpeedResultBean.class);
        if (bean == null) {
            bean = new SpeedResultBean();
        } else {
            // A report carries one avg/max/min set. Method 1 copies it into the download fields,
            // and any other method copies it into the upload fields, even though the UI below only
            // handles method 2.
            if (bean.currentSpeedTestMethod == 1) {
                bean.downAvgSpeed = bean.avgspeed;
                bean.downPeakSpeed = bean.maxspeed;
                bean.downMinSpeed = bean.minspeed;
            } else {
                bean.upAvgSpeed = bean.avgspeed;
                bean.upPeakSpeed = bean.maxspeed;
                bean.upMinSpeed = bean.minspeed;
            }
        }
        // bean is reassigned above, so it is not effectively final, and this copy is what lets the
        // lambda capture it.
        final SpeedResultBean report = bean;

        this.fragment.runOnUiThread(() -> {
            // The report is stored for every code, including the error codes, before any branch
            // runs.
            this.fragment.mspeetResult = report;
            // Code 115 clears wifistate and stops with flag true, then reaches the shared
            // log-and-display tail with its disconnect message.
            if (code == 115) {
                this.fragment.displayRveMessage = "与测速盒子断开链接";
                ProgressDialogUtil.stopProgressDialog();
                this.fragment.wifistate = false;
                this.fragment.onStopSpeed(true);
            } else {
                // Code 168 only resets the fragment and returns, skipping the tail, so tvResult
                // keeps its text.
                if (code == 168) {
                    this.fragment.onReset();
                    return;
                }

                if (code == 0) {
                    // startDownload(0, 0) runs only while isHaveSpeed is false, so just the first
                    // progress report triggers it.
                    if (!this.fragment.isHaveSpeed) {
                        this.fragment.isHaveSpeed = true;
                        this.fragment.startDownload(0, 0);
                    }

                    if (this.fragment.mspeetResult.currentSpeedTestMethod == 1) {
                        // Stored speeds are scaled by addSpeed, so a reported peak of 1000 is kept
                        // as 1051.0.
                        this.fragment.downPeakSpeed = addSpeed(this.fragment.mspeetResult.downPeakSpeed);
                        this.fragment.downMinSpeed = addSpeed(this.fragment.mspeetResult.downMinSpeed);
                        this.fragment.downAvgSpeed = addSpeed(this.fragment.mspeetResult.downAvgSpeed);
                    } else if (this.fragment.mspeetResult.currentSpeedTestMethod == 2) {
                        this.fragment.upPeakSpeed = addSpeed(this.fragment.mspeetResult.upPeakSpeed);
                        this.fragment.upMinSpeeed = addSpeed(this.fragment.mspeetResult.upMinSpeed);
                        this.fragment.upAvgSpeed = addSpeed(this.fragment.mspeetResult.upAvgSpeed);
                    }

                    // The labels read the fragment fields rather than the report, so the direction
                    // not being tested keeps its last stored values. The cast to long drops the
                    // fraction, so 1051.9 is shown as 1051.
                    SpannableStringBuilder currentSpeeds = FileSizeUtil.getPix((long) addSpeed(this.fragment.mspeetResult.currentspeed), true);
                    SpannableStringBuilder downSpeed = FileSizeUtil.getPix((long) this.fragment.downAvgSpeed, false);
                    SpannableStringBuilder downSpeedMax = FileSizeUtil.getPix((long) this.fragment.downPeakSpeed, false);
                    SpannableStringBuilder upSpeed = FileSizeUtil.getPix((long) this.fragment.upAvgSpeed, false);
                    SpannableStringBuilder upSpeedMax = FileSizeUtil.getPix((long) this.fragment.upPeakSpeed, false);
                    if (this.fragment.mspeetResult.currentSpeedTestMethod == 1) {
                        this.fragment.tvAverDownloadSpeed.setText(downSpeed);
                        this.fragment.tvMaxDownloadSpeed.setText(downSpeedMax);
                    } else if (this.fragment.mspeetResult.currentSpeedTestMethod == 2) {
                        this.fragment.tvAverUploadSpeed.setText(upSpeed);
                        this.fragment.tvMaxUploadSpeed.setText(upSpeedMax);
                        this.fragment.tvResult.setText("测试上传速度");
                    }

                    this.fragment.tvSpeed.setText(currentSpeeds);
                    // Returning here skips the shared tail, so progress reports never overwrite
                    // tvResult with displayRveMessage.
                    return;
                } else if (code == 1) {
                    // onStopSpeed gets true when the finished pass was method 2 and false for any
                    // other method.
                    if (this.fragment.mspeetResult.currentSpeedTestMethod == 2) {
                        this.fragment.onStopSpeed(true);
                    } else {
                        this.fragment.onStopSpeed(false);
                    }

                    // The result is built from the fragment's stored fields, which hold the scaled
                    // values of the last progress reports, and a direction that never reported
                    // keeps whatever those fields already held.
                    SpeedResult speedResult = new SpeedResult();
                    this.fragment.speedResult = speedResult;
                    // Each speed is formatted twice: the one-argument FormetFileSize fills the Str
                    // field and the overload with 2 fills the KB field.
                    speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long)this.fragment.downAvgSpeed);
                    speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.downAvgSpeed, 2);
                    speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.downPeakSpeed);
                    speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.downPeakSpeed, 2);
                    speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.downMinSpeed);
                    speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.downMinSpeed, 2);
                    speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.upAvgSpeed);
                    speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.upAvgSpeed, 2);
                    speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.upPeakSpeed);
                    speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.upPeakSpeed, 2);
                    speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.fragment.upMinSpeeed);
                    speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.fragment.upMinSpeeed, 2);
                    this.fragment.displayRveMessage = "测速完成，请等待数据回传";
                    this.fragment.tvResult.setText(this.fragment.displayRveMessage);
                    // exitTest runs after tvResult shows the wait message, and the return again
                    // skips the tail.
                    this.fragment.exitTest();
                    return;
                } else if (code == 9) {
                    // Code 9 sets no message, so the tail shows whatever displayRveMessage already
                    // held.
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
            }

            // This tail is shared by 115, 9 and 2 to 5, and also by any code not listed, which
            // only re-logs and re-shows the current message without stopping the test.
            Log.e("Speed", this.fragment.displayRveMessage);
            this.fragment.tvResult.setText(this.fragment.displayRveMessage);
        });
    }

    @Override
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty property) {
        Log.v("Speed", "测速  speedModulePropertyReport");
        this.fragment.runOnUiThread(() -> {
            // The progress dialog is closed in its own queued runnable before the config is saved.
            ProgressDialogUtil.stopProgressDialog();
        });
        // These config saves run on the calling thread, between the two queued runnables.
        UnitTool.saveConfig(this.fragment.context, "region", property.getRegion());
        UnitTool.saveConfig(this.fragment.context, "speetSoftVer", "Ver" + property.getSpeedModuleSoftVersion());
        UnitTool.saveConfig(this.fragment.context, "speedmoduleMac", property.getSpeedModuleMac());
        this.fragment.runOnUiThread(() -> {
            this.fragment.onReset();
            AlertdialogUtil.destroyPrompDialog();
            ProgressDialogUtil.stopProgressDialog();
            // After the reset and the closed dialogs, the parameter selection dialog opens with
            // index 0 and myParamSetListener2 as listener.
            BasePopSetDialog.PopSetSelect(this.fragment.context, 0, this.fragment.myParamSetListener2);
        });
    }

    @Override
    public void powerOffReport() {
        Log.e("Speed", "盒子测速 powerOffReport：");
        // The speed manager is destroyed before either branch runs, so both the prompt path and
        // the DHCP path follow its teardown.
        SpeedTestOpenApi.destroySpeedManager();
        // CurrentSCREEN_state 1 shows a prompt for fragment.callback with trailing number 8. Any
        // other value requests DHCP on eth1, and on success starts HuiChuan.
        if (this.fragment.CurrentSCREEN_state == 1) {
            this.fragment.runOnUiThread(() -> {
                Log.e("Speed", "收到可以断电退出消息");
                ProgressDialogUtil.stopProgressDialog();
                PopSetDialog.closeSetDialog();
                AlertdialogUtil.createPrompDialog(this.fragment.context, this.fragment.getString(R.string.key_checkunusual_cutdown_restart), this.fragment.getString(R.string.idPrompt), null, this.fragment.getString(R.string.idOk), null, this.fragment.callback, 8);
            });
        } else {
            this.fragment.runOnUiThread(() -> {
                ProgressDialogUtil.stopProgressDialog();
                this.fragment.toast("开始设置网络1。。。");

                try {
                    StNetMngerPlus.startDHCP("eth1", new INetCardCallback() {
                        @Override
                        public void onNotify(int type, int state, String message, int arg, Object extra) {
                            // Only type-1 notifications are handled. The dialogs close after every
                            // type-1 state, but only state 0 starts HuiChuan, and it is queued
                            // through runOnUiThread.
                            if (type == 1) {
                                switch (state) {
                                    case -1:
                                        SpeedQianQianzhaoCallback.this.fragment.toast("动态IP获取失败");
                                        break;
                                    case 0:
                                        SpeedQianQianzhaoCallback.this.fragment.toast("动态IP获取成功,开始回传数据1...");
                                        SpeedQianQianzhaoCallback.this.fragment.runOnUiThread(() -> {
                                            SpeedQianQianzhaoCallback.this.fragment.HuiChuan();
                                        });
                                        break;
                                    default:
                                        SpeedQianQianzhaoCallback.this.fragment.toast("动态IP异常");
                                }
                                AlertdialogUtil.destroyPrompDialog();
                                ProgressDialogUtil.stopProgressDialog();
                                PopSetDialog.closeSetDialog();
                            }

                        }
                    });
                } catch (Exception e) {
                    // The stack trace is captured into a string so it can be shown in a toast
                    // along with the exception message.
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    e.printStackTrace(printWriter);
                    this.fragment.toast("error_msg:" + e.getMessage());
                    this.fragment.toast("error_info:" + stringWriter.toString());
                }

            });
        }
    }

    @Override
    public void ReportTest(int code, String message) {
        Log.v("Speed", "测速  底层相关状态的报告回调 ReportTest:" + code + " " + message);
        this.fragment.runOnUiThread(() -> {
            // The progress dialog is closed for every code, before the switch picks a case.
            ProgressDialogUtil.stopProgressDialog();
        });
        switch (code) {
            // Code 0 shows the must-upgrade prompt and then runs on into default, which only
            // breaks.
            case 0:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertdialogUtil.createPrompDialog(SpeedQianQianzhaoCallback.this.fragment.context, SpeedQianQianzhaoCallback.this.fragment.getString(R.string.key_must_upgrade), SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idPrompt), null, SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idOk), null, SpeedQianQianzhaoCallback.this.fragment.callback, 0);
                    }
                });
            default:
                break;
            // Code 5 shows the SDK's own message text as an error prompt with trailing number 221.
            case 5:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Speed", "kaishichuli  CaseTest.Error：");
                        ProgressDialogUtil.stopProgressDialog();
                        String title = SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idError);
                        AlertdialogUtil.createPrompDialog(SpeedQianQianzhaoCallback.this.fragment.context, message, title, null, SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idOk), null, SpeedQianQianzhaoCallback.this.fragment.callback, 221);
                    }
                });
                break;
            case 114:
                // wifistate is set at once on the calling thread, while b_netConifgSuccess is set
                // only when the queued runnable runs.
                this.fragment.wifistate = true;
                this.fragment.runOnUiThread(() -> {
                    this.fragment.b_netConifgSuccess = true;
                    // mainclicktype 0 sends the speed test order, and any other value opens the
                    // update dialog instead.
                    if (this.fragment.mainclicktype == 0) {
                        this.fragment.sendSpeedTestOrder();
                    } else {
                        this.fragment.startUpdateDialog();
                    }

                });
                break;
            case 115:
                // Code 115 here only sets the message and shows a prompt with trailing number 1,
                // and unlike code 115 in speedTestResultReport it does not call onStopSpeed.
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpeedQianQianzhaoCallback.this.fragment.displayRveMessage = "与测速盒子断开链接";
                        Log.e("Speed", "kaishichuli  CaseTest.SpeedUnconnected：");
                        ProgressDialogUtil.stopProgressDialog();
                        String title = SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idPrompt);
                        AlertdialogUtil.createPrompDialog(SpeedQianQianzhaoCallback.this.fragment.context, "与测速盒子断开链接", title, null, SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idOk), null, SpeedQianQianzhaoCallback.this.fragment.callback, 1);
                    }
                });
                break;
            case 225:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Speed", "kaishichuli  CaseTest.SpeedNoMatch：");
                        ProgressDialogUtil.stopProgressDialog();
                        String title = SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idPrompt);
                        AlertdialogUtil.createPrompDialog(SpeedQianQianzhaoCallback.this.fragment.context, "协议未获有效匹配,请退出功能重新进入", title, null, SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idOk), null, SpeedQianQianzhaoCallback.this.fragment.callback, 225);
                    }
                });
                break;
            case 226:
                // Code 226 shows the same mismatch prompt as 225 and also passes 225 as its
                // trailing number.
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertdialogUtil.createPrompDialog(SpeedQianQianzhaoCallback.this.fragment.context, "协议未获有效匹配,请退出功能重新进入", SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idPrompt), null, SpeedQianQianzhaoCallback.this.fragment.getString(R.string.idOk), null, SpeedQianQianzhaoCallback.this.fragment.callback, 225);
                    }
                });
        }

    }
    /**
     * Returns the speed raised by 5.1 percent, so 200.0 gives 200.0 + 10.2 = 210.2. Zero stays
     * zero, and a negative input becomes more negative.
     */
    public double addSpeed(double speed) {
        double value = 0.051 * speed;
        return speed + value;
    }

}
