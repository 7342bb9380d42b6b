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

/**
 * Relays speed-box callbacks to the fragment. View and dialog work goes through runOnUiThread.
 * Field writes outside those posts happen on whichever thread delivers the callback.
 */
class SpeedQianFragment$18 extends SpeedTestOpenApi.UICallback {
    final SpeedQianFragment this$0;

    SpeedQianFragment$18(SpeedQianFragment fragment) {
        this.this$0 = fragment;
    }

    @Override
    public void speedTestResultReport(int code, SpeedTestOpenApi.SpeedTestResult result) {
        ++this.this$0.mCount2;
        Log.e("Speed", "盒子测速  result.currentSpeedTestMethod = \n" + result.speedResult + " " + code + "\n" + this.this$0.mCount2 + " " + this.this$0.mCount);
        // A null parse leaves a fresh bean in place and skips the per-direction copy. This keeps
        // the UI code below from dereferencing null.
        SpeedResultBean bean = JsonUtil.stringToObj(result.speedResult, SpeedResultBean.class);
        if (bean == null) {
            bean = new SpeedResultBean();
        } else {
            // Method 1 copies the generic avg/max/min into the download fields. Every other value,
            // not only 2, lands in the upload fields.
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
        final SpeedResultBean report = bean;

        // Code 0, code 1 and code 168 return early. Every other code, including unlisted ones,
        // ends at the shared log and label update at the bottom of this block.
        this.this$0.runOnUiThread(() -> {
            this.this$0.mspeetResult = report;
            // Clears wifistate and stops the test. It then falls through to show the message set
            // here.
            if (code == 115) {
                this.this$0.displayRveMessage = "与测速盒子断开链接";
                ProgressDialogUtil.stopProgressDialog();
                this.this$0.wifistate = false;
                this.this$0.onStopSpeed(true);
            } else {
                // Resets and returns, so the bottom log and label update are skipped.
                if (code == 168) {
                    this.this$0.onReset();
                    return;
                }

                if (code == 0) {
                    // The isHaveSpeed flag makes startDownload(0, 0) run only on the first
                    // progress report, until the flag is cleared elsewhere.
                    if (!this.this$0.isHaveSpeed) {
                        this.this$0.isHaveSpeed = true;
                        this.this$0.startDownload(0, 0);
                    }

                    // Stored speeds are already scaled by addSpeed. The labels below and the final
                    // SpeedResult use them as they are, so scaling them again would inflate them
                    // twice.
                    if (this.this$0.mspeetResult.currentSpeedTestMethod == 1) {
                        this.this$0.downPeakSpeed = addSpeed(this.this$0.mspeetResult.downPeakSpeed);
                        this.this$0.downMinSpeed = addSpeed(this.this$0.mspeetResult.downMinSpeed);
                        this.this$0.downAvgSpeed = addSpeed(this.this$0.mspeetResult.downAvgSpeed);
                    } else if (this.this$0.mspeetResult.currentSpeedTestMethod == 2) {
                        this.this$0.upPeakSpeed = addSpeed(this.this$0.mspeetResult.upPeakSpeed);
                        this.this$0.upMinSpeeed = addSpeed(this.this$0.mspeetResult.upMinSpeed);
                        this.this$0.upAvgSpeed = addSpeed(this.this$0.mspeetResult.upAvgSpeed);
                    }

                    // The cast to long drops the fraction. For example, a current speed of 1000
                    // becomes 1051.0 after scaling and 1051 after the cast.
                    SpannableStringBuilder currentSpeeds = FileSizeUtil.getPix((long) addSpeed(this.this$0.mspeetResult.currentspeed), true);
                    SpannableStringBuilder downSpeed = FileSizeUtil.getPix((long) this.this$0.downAvgSpeed, false);
                    SpannableStringBuilder downSpeedMax = FileSizeUtil.getPix((long) this.this$0.downPeakSpeed, false);
                    SpannableStringBuilder upSpeed = FileSizeUtil.getPix((long) this.this$0.upAvgSpeed, false);
                    SpannableStringBuilder upSpeedMax = FileSizeUtil.getPix((long) this.this$0.upPeakSpeed, false);
                    // Only the active direction's labels change. The other direction keeps its
                    // last values.
                    if (this.this$0.mspeetResult.currentSpeedTestMethod == 1) {
                        this.this$0.tvAverDownloadSpeed.setText(downSpeed);
                        this.this$0.tvMaxDownloadSpeed.setText(downSpeedMax);
                    } else if (this.this$0.mspeetResult.currentSpeedTestMethod == 2) {
                        this.this$0.tvAverUploadSpeed.setText(upSpeed);
                        this.this$0.tvMaxUploadSpeed.setText(upSpeedMax);
                        this.this$0.tvResult.setText("测试上传速度");
                    }

                    this.this$0.tvSpeed.setText(currentSpeeds);
                    return;
                } else if (code == 1) {
                    if (this.this$0.mspeetResult.currentSpeedTestMethod == 2) {
                        this.this$0.onStopSpeed(true);
                    } else {
                        this.this$0.onStopSpeed(false);
                    }

                    // The new SpeedResult is published on the fragment before its fields are
                    // filled. It combines both directions' stored, scaled speeds.
                    SpeedResult speedResult = new SpeedResult();
                    this.this$0.speedResult = speedResult;
                    // Each speed is formatted twice: once with the default overload and once with
                    // the extra argument 2.
                    speedResult.averSpeedStr = FileSizeUtil.FormetFileSize((long)this.this$0.downAvgSpeed);
                    speedResult.averSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.downAvgSpeed, 2);
                    speedResult.maxSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.downPeakSpeed);
                    speedResult.maxSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.downPeakSpeed, 2);
                    speedResult.minSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.downMinSpeed);
                    speedResult.minSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.downMinSpeed, 2);
                    speedResult.averUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.upAvgSpeed);
                    speedResult.averUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.upAvgSpeed, 2);
                    speedResult.maxUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.upPeakSpeed);
                    speedResult.maxUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.upPeakSpeed, 2);
                    speedResult.minUploadSpeedStr = FileSizeUtil.FormetFileSize((long) this.this$0.upMinSpeeed);
                    speedResult.minUploadSpeedKB = FileSizeUtil.FormetFileSize((long) this.this$0.upMinSpeeed, 2);
                    this.this$0.displayRveMessage = "测速完成，请等待数据回传";
                    this.this$0.tvResult.setText(this.this$0.displayRveMessage);
                    this.this$0.exitTest();
                    return;
                } else if (code == 9) {
                    this.this$0.onStopSpeed(true);
                } else if (code == 2) {
                    this.this$0.displayRveMessage = "网络不通";
                    this.this$0.onStopSpeed(true);
                } else if (code == 3) {
                    this.this$0.displayRveMessage = "URL解析错误";
                    this.this$0.onStopSpeed(true);
                } else if (code == 4) {
                    this.this$0.displayRveMessage = "网络断开";
                    this.this$0.onStopSpeed(true);
                } else if (code == 5) {
                    this.this$0.displayRveMessage = "其它异常";
                    this.this$0.onStopSpeed(true);
                }
            }

            // Reached for codes 2 to 5, 9, 115 and any unlisted code.
            Log.e("Speed", this.this$0.displayRveMessage);
            this.this$0.tvResult.setText(this.this$0.displayRveMessage);
        });
    }

    @Override
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty property) {
        Log.v("Speed", "测速  speedModulePropertyReport");
        this.this$0.runOnUiThread(() -> {
            ProgressDialogUtil.stopProgressDialog();
        });
        // These config writes run on the callback thread, between the two UI posts.
        UnitTool.saveConfig(this.this$0.context, "region", property.getRegion());
        // Stored with a "Ver" prefix. For example, version 3 is saved as "Ver3".
        UnitTool.saveConfig(this.this$0.context, "speetSoftVer", "Ver" + property.getSpeedModuleSoftVersion());
        UnitTool.saveConfig(this.this$0.context, "speedmoduleMac", property.getSpeedModuleMac());
        this.this$0.runOnUiThread(() -> {
            this.this$0.onReset();
            AlertdialogUtil.destroyPrompDialog();
            ProgressDialogUtil.stopProgressDialog();
            BasePopSetDialog.PopSetSelect(this.this$0.context, 0, this.this$0.myParamSetListener2);
        });
    }

    @Override
    public void powerOffReport() {
        Log.e("Speed", "盒子测速 powerOffReport：");
        // The manager is destroyed before either branch, so both paths run without it.
        SpeedTestOpenApi.destroySpeedManager();
        if (this.this$0.CurrentSCREEN_state == 1) {
            this.this$0.runOnUiThread(() -> {
                Log.e("Speed", "收到可以断电退出消息");
                ProgressDialogUtil.stopProgressDialog();
                PopSetDialog.closeSetDialog();
                AlertdialogUtil.createPrompDialog(this.this$0.context, this.this$0.getString(R.string.key_checkunusual_cutdown_restart), this.this$0.getString(R.string.idPrompt), null, this.this$0.getString(R.string.idOk), null, this.this$0.callback, 8);
            });
        } else {
            this.this$0.runOnUiThread(() -> {
                ProgressDialogUtil.stopProgressDialog();
                this.this$0.toast("开始设置网络1。。。");

                try {
                    // Only type 1 notifications are handled. Any other type leaves the dialogs
                    // open. On success, HuiChuan is posted to the UI thread.
                    StNetMngerPlus.startDHCP("eth1", new INetCardCallback() {
                        @Override
                        public void onNotify(int type, int state, String message, int arg, Object extra) {
                            if (type == 1) {
                                switch (state) {
                                    case -1:
                                        SpeedQianFragment$18.this.this$0.toast("动态IP获取失败");
                                        break;
                                    case 0:
                                        SpeedQianFragment$18.this.this$0.toast("动态IP获取成功,开始回传数据1...");
                                        SpeedQianFragment$18.this.this$0.runOnUiThread(() -> {
                                            SpeedQianFragment$18.this.this$0.HuiChuan();
                                        });
                                        break;
                                    default:
                                        SpeedQianFragment$18.this.this$0.toast("动态IP异常");
                                }
                                AlertdialogUtil.destroyPrompDialog();
                                ProgressDialogUtil.stopProgressDialog();
                                PopSetDialog.closeSetDialog();
                            }

                        }
                    });
                } catch (Exception e) {
                    // The full stack trace is captured into a string so it can be shown in a toast
                    // along with the message.
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter printWriter = new PrintWriter(stringWriter);
                    e.printStackTrace(printWriter);
                    this.this$0.toast("error_msg:" + e.getMessage());
                    this.this$0.toast("error_info:" + stringWriter.toString());
                }

            });
        }
    }

    @Override
    public void ReportTest(int code, String message) {
        Log.v("Speed", "测速  底层相关状态的报告回调 ReportTest:" + code + " " + message);
        // The progress dialog is stopped for every code, before the switch runs.
        this.this$0.runOnUiThread(() -> {
            ProgressDialogUtil.stopProgressDialog();
        });
        // Case 0 falls through into default, which only breaks. Dialog ids differ per case: 0,
        // 221, 1 and 225. Cases 225 and 226 share id 225 and the same text, but only 225 logs.
        switch (code) {
            case 0:
                this.this$0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertdialogUtil.createPrompDialog(SpeedQianFragment$18.this.this$0.context, SpeedQianFragment$18.this.this$0.getString(R.string.key_must_upgrade), SpeedQianFragment$18.this.this$0.getString(R.string.idPrompt), null, SpeedQianFragment$18.this.this$0.getString(R.string.idOk), null, SpeedQianFragment$18.this.this$0.callback, 0);
                    }
                });
            default:
                break;
            case 5:
                this.this$0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Speed", "kaishichuli  CaseTest.Error：");
                        ProgressDialogUtil.stopProgressDialog();
                        String fufu = SpeedQianFragment$18.this.this$0.getString(R.string.idError);
                        AlertdialogUtil.createPrompDialog(SpeedQianFragment$18.this.this$0.context, message, fufu, null, SpeedQianFragment$18.this.this$0.getString(R.string.idOk), null, SpeedQianFragment$18.this.this$0.callback, 221);
                    }
                });
                break;
            case 114:
                // wifistate is set on the callback thread. b_netConifgSuccess is set later, on the
                // UI thread.
                this.this$0.wifistate = true;
                this.this$0.runOnUiThread(() -> {
                    this.this$0.b_netConifgSuccess = true;
                    // mainclicktype 0 sends the speed-test order. Any other value opens the update
                    // dialog instead.
                    if (this.this$0.mainclicktype == 0) {
                        this.this$0.sendSpeedTestOrder();
                    } else {
                        this.this$0.startUpdateDialog();
                    }

                });
                break;
            case 115:
                this.this$0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SpeedQianFragment$18.this.this$0.displayRveMessage = "与测速盒子断开链接";
                        Log.e("Speed", "kaishichuli  CaseTest.SpeedUnconnected：");
                        ProgressDialogUtil.stopProgressDialog();
                        String fufu = SpeedQianFragment$18.this.this$0.getString(R.string.idPrompt);
                        AlertdialogUtil.createPrompDialog(SpeedQianFragment$18.this.this$0.context, "与测速盒子断开链接", fufu, null, SpeedQianFragment$18.this.this$0.getString(R.string.idOk), null, SpeedQianFragment$18.this.this$0.callback, 1);
                    }
                });
                break;
            case 225:
                this.this$0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("Speed", "kaishichuli  CaseTest.SpeedNoMatch：");
                        ProgressDialogUtil.stopProgressDialog();
                        String fufu = SpeedQianFragment$18.this.this$0.getString(R.string.idPrompt);
                        AlertdialogUtil.createPrompDialog(SpeedQianFragment$18.this.this$0.context, "协议未获有效匹配,请退出功能重新进入", fufu, null, SpeedQianFragment$18.this.this$0.getString(R.string.idOk), null, SpeedQianFragment$18.this.this$0.callback, 225);
                    }
                });
                break;
            case 226:
                this.this$0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertdialogUtil.createPrompDialog(SpeedQianFragment$18.this.this$0.context, "协议未获有效匹配,请退出功能重新进入", SpeedQianFragment$18.this.this$0.getString(R.string.idPrompt), null, SpeedQianFragment$18.this.this$0.getString(R.string.idOk), null, SpeedQianFragment$18.this.this$0.callback, 225);
                    }
                });
        }

    }
    /**
     * Scales a speed up by 5.1%. For example, 100 becomes 105.1 and 0 stays 0.
     */
    public double addSpeed(double speed) {
        double value = 0.051 * speed;
        return speed + value;
    }

}
