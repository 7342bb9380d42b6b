/*
 * Receives the speed test module's reports and turns them into actions on the owning fragment,
 * mostly posted to the UI thread. A power-off report either prompts the user or, in the
 * return-data mode, starts DHCP on eth1 and calls HuiChuan on success. Each speed sample is
 * counted in the fragment's mCount2, which switches the status label and restarts the pointer
 * animation, and is then passed to initSpeedResult. A property report saves region, version and
 * MAC and opens the parameter dialog, while ReportTest dispatches the module's numeric status
 * codes to prompts or to the next step of the test.
 */
package com.sylelio.testspeed.module;

import android.util.Log;

import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.EmptyUtils;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 测速结果得到测速结果回调接口
 */
class SpeedQianModuleCallback extends SpeedTestOpenApi.UICallback {
    /**
     * Every callback reads and changes this fragment's fields and dialogs.
     */
    final SpeedQianFragment outer;

    SpeedQianModuleCallback(SpeedQianFragment fragment) {
        this.outer = fragment;
    }

    @Override
    public void powerOffReport() {
        Log.e("Speed", "盒子测速 powerOffReport：");
        // The screen-state check comes first, so when it is 1 the DHCP branch does not run even if
        // isHuichuan is set.
        if (this.outer.CurrentSCREEN_state == 1) {
            this.outer.runOnUiThread(() -> {
                Log.e("Speed", "收到可以断电退出消息");
                ProgressDialogUtil.stopProgressDialog();
                PopSetDialog.closeSetDialog();
                // The last argument is the code handed to outer.callback with this prompt. Other
                // prompts in this class pass 0, 17, 225 and 227.
                AlertdialogUtil.createPrompDialog(this.outer.context, this.outer.getString(R.string.key_checkunusual_cutdown_restart), this.outer.getString(R.string.idPrompt), null, this.outer.getString(R.string.idOk), null, this.outer.callback, 8);
            });
        } else if (this.outer.isHuichuan) {
            this.outer.runOnUiThread(() -> {
                // The "Sbtype" value is saved before DHCP starts, so it is already stored when the
                // notification arrives.
                SPUtil.putString("Sbtype", "SPQS");
                try {
                    // Only notifications with msgId 1 are acted on. Any other msgId is ignored and
                    // leaves the dialogs open.
                    StNetMngerPlus.startDHCP("eth1", new INetCardCallback() {
                        public void onNotify(int msgId, int eventId, String msgTag, int ivalue, Object ovalue) {
                            if (msgId == 1) {
                                switch (eventId) {
                                    case -1:
                                        outer.toast("动态IP获取失败");
                                        AlertdialogUtil.destroyPrompDialog();
                                        ProgressDialogUtil.stopProgressDialog();
                                        PopSetDialog.closeSetDialog();
                                        break;
                                    // Only eventId 0 calls HuiChuan, and it does so before the
                                    // dialogs are closed. Event -1 and every other value only
                                    // toast and close the dialogs.
                                    case 0:
                                        outer.toast("动态IP获取成功,开始回传数据1...");
                                        outer.HuiChuan();
                                        AlertdialogUtil.destroyPrompDialog();
                                        ProgressDialogUtil.stopProgressDialog();
                                        PopSetDialog.closeSetDialog();
                                        break;
                                    default:
                                        outer.toast("动态IP异常");
                                        AlertdialogUtil.destroyPrompDialog();
                                        ProgressDialogUtil.stopProgressDialog();
                                        PopSetDialog.closeSetDialog();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // The stack trace is rendered into a string so that it can be shown to the
                    // user as a toast next to the message.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    outer.toast("error_msg:" + e.getMessage());
                    outer.toast("error_info:" + sw.toString());
                }
            });
        }
    }

    public void speedTestResultReport(int msgId, final SpeedTestOpenApi.SpeedTestResult msgTag) {
        // Reports that arrive after the activity is gone or destroyed are dropped without
        // counting.
        if (this.outer.getActivity() != null && !this.outer.getActivity().isDestroyed()) {
            if (EmptyUtils.isEmpty(msgTag)) {
                return;
            }
            // mCount2 is 0 only on the first sample. The label switches to download, and the
            // pointer runnable is removed before being posted with no delay, so at most one copy
            // is queued.
            if (this.outer.mCount2 == 0) {
                this.outer.getActivity().runOnUiThread(() -> {
                    this.outer.tvResult.setText("测试下载速度");
                });
                this.outer.roationHandler.removeCallbacks(this.outer.zhizhenRoation);
                this.outer.roationHandler.postDelayed(this.outer.zhizhenRoation, 0L);
            }
            // Counts every non-empty report. The first report moves the count from 0 to 1, and the
            // report that moves it from 15 to 16 switches the label to upload and restarts the
            // pointer.
            ++this.outer.mCount2;
            if (this.outer.mCount2 == 16) {
                this.outer.getActivity().runOnUiThread(() -> {
                    this.outer.tvResult.setText("测试上传速度");
                });
                this.outer.roationHandler.removeCallbacks(this.outer.zhizhenRoation);
                this.outer.roationHandler.postDelayed(this.outer.zhizhenRoation, 0L);
            }
            // Every non-empty sample is forwarded, whatever the count, including the two that
            // changed the label.
            this.outer.initSpeedResult(msgId, msgTag);
        }
    }

    /**
     * 使用测速功能时得到测速模块属性回调接口
     */
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty msgTag) {
        // The progress dialog is stopped twice, once before the config is saved and once after the
        // parameter dialog is shown.
        Log.v("Speed", "测速  speedModulePropertyReport");
        this.outer.runOnUiThread(() -> {
            ProgressDialogUtil.stopProgressDialog();
        });

        // Saved on the calling thread before the UI work is queued. The version is stored with a
        // "Ver" prefix, so "1.2" is kept as "Ver1.2".
        UnitTool.saveConfig(this.outer.context, "region", msgTag.getRegion());
        UnitTool.saveConfig(this.outer.context, "speetSoftVer", "Ver" + msgTag.getSpeedModuleSoftVersion());
        UnitTool.saveConfig(this.outer.context, "speedmoduleMac", msgTag.getSpeedModuleMac());
        this.outer.runOnUiThread(() -> {
            this.outer.onReset();
            AlertdialogUtil.destroyPrompDialog();
            // Qianzhao support selects BasePopSetDialog with myParamSetListener2. Otherwise a
            // PopSetDialog is built with myParamSetListener.
            if(SpActivity.isSupportQianzhao()) {
                BasePopSetDialog.PopSetSelect(this.outer.context, 0, this.outer.myParamSetListener2);
            }else{
                new PopSetDialog(this.outer.context, false, this.outer.myParamSetListener);
            }
            ProgressDialogUtil.stopProgressDialog();
        });
    }

    @Override
    public void ReportTest(int msgId, String msgTag) {
        Log.v("Speed", "测速  底层相关状态的报告回调 ReportTest:" + msgId + " " + msgTag);
        // The progress dialog is stopped for every msgId, including codes this switch does not
        // handle.
        this.outer.runOnUiThread(() -> ProgressDialogUtil.stopProgressDialog());
        switch (msgId) {
            // Case 0 has no break and falls into case 5, whose break ends it, so only the upgrade
            // prompt is shown.
            case 0: //是否更新模块固件
                this.outer.runOnUiThread(() -> {
                    AlertdialogUtil.createPrompDialog(this.outer.context, this.outer.getString(R.string.key_must_upgrade), this.outer.getString(R.string.idPrompt), null, this.outer.getString(R.string.idOk), null, this.outer.callback, 0);
                });

            case 5: {
                break;
            }

            case 17: {  // 固件升级
                this.outer.runOnUiThread(() -> {
                    // Only the exact text "无须升级" skips the prompt. Any other text is shown
                    // followed by the restart notice.
                    if(msgTag.equals("无须升级")){
                        ProgressDialogUtil.stopProgressDialog();
                    }else {
                        String message = msgTag + ",盒子自动重启,请重新连接";

                        // 弹出提示框
                        AlertdialogUtil.createPrompDialog(this.outer.context, message, this.outer.getString(R.string.idPrompt), null, this.outer.getString(R.string.idOk), null, this.outer.callback, 17);
                    }

                });

                break;
            }

            case 114: {
                // wifistate is set on the calling thread at once, while b_netConifgSuccess is set
                // later on the UI thread.
                this.outer.wifistate = true;
                // 下载联网配置信息成功
                this.outer.runOnUiThread(() -> {
                    this.outer.b_netConifgSuccess = true;
                    // With Qianzhao support the test starts directly. Otherwise mainclicktype 0
                    // sends the speed test order, and any other value opens the update dialog.
                    if(SpActivity.isSupportQianzhao()){
                        this.outer.startTest();
                    }else {
                        if (outer.mainclicktype == 0) {
                            this.outer.sendSpeedTestOrder();
                        } else {
                            this.outer.startUpdateDialog();
                        }
                    }
                });

                break;
            }
            case 115: {
                // 下载联网配置失败
                this.outer.runOnUiThread(() -> {
                    // The failure only clears the flag and the progress dialog, with no prompt
                    // shown here.
                    this.outer.b_netConifgSuccess = false;
                    ProgressDialogUtil.stopProgressDialog();
                });

                break;
            }


            case 225: {
                // 测速模块异常,需重启
                this.outer.runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    AlertdialogUtil.createPrompDialog(this.outer.context, this.outer.getString(R.string.key_modeerr_restart), this.outer.getString(R.string.idPrompt), null, this.outer.getString(R.string.idOk), null, this.outer.callback, 225);
                });

                break;
            }

            case 226: {
                // 协议未匹配
                this.outer.runOnUiThread(() -> {

                    AlertdialogUtil.createPrompDialog(this.outer.context,  "协议未获有效匹配,请退出功能重新进入", this.outer.getString(R.string.idPrompt), null, this.outer.getString(R.string.idOk), null, this.outer.callback, 225);

                });

                break;
            }

            case 227: {
                // 联网解析错误
                this.outer.runOnUiThread(() -> {
                    ProgressDialogUtil.stopProgressDialog();
                    // The module's msgTag is appended to the resource text, so the prompt shows
                    // the error detail after the standard message.
                    AlertdialogUtil.createPrompDialog(this.outer.context,  this.outer.getString(R.string.key_agencyanalysisErr)+ msgTag, this.outer.getString(R.string.idPrompt), null, this.outer.getString(R.string.idOk), null, this.outer.callback, 227);
                });
                break;
            }

        }
    }

}
