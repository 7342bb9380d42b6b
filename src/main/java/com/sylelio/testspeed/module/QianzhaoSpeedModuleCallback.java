/*
 * Receives status reports from the SpeedTestOpenApi speed-test module for a QianzhaoFragment and
 * turns them into UI changes. Reports that only need recording are logged, and everything that
 * touches views, dialogs or the activity is posted through fragment.runOnUiThread. The callback
 * shares state with the fragment: it reads CurrentSCREEN_state, myParamSetListener and callback,
 * and it writes isConnected and the visibility of btnConfig. The static helpers AlertdialogUtil
 * and ProgressDialogUtil hold the dialogs it opens and closes.
 */
package com.sylelio.testspeed.module;

import android.util.Log;
import android.widget.Toast;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.PopSetWindow.BasePopSetDialog;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.ui.AlertdialogUtil;
import com.sylelio.testspeed.ui.ProgressDialogUtil;

class QianzhaoSpeedModuleCallback extends SpeedTestOpenApi.UICallback {
    final QianzhaoFragment fragment;

    QianzhaoSpeedModuleCallback(QianzhaoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Initialisation stage reports are ignored.
     */
    @Override
    public void moduleInitStateReport(int stages) {
    }

    @Override
    public void speedTestResultReport(int speedTestState, SpeedTestOpenApi.SpeedTestResult result) {
        // Only the current stage is logged; no result is shown to the user here.
        Log.v("MainActivity", "测速处于" + speedTestState + "阶段");
    }

    @Override
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleproperty) {
        Log.v("MainActivity", "测速 模块属性报告回调 speedModulePropertyReport");
        Log.v("MainActivity", "region" + speedModuleproperty.getRegion());
        Log.v("MainActivity", "speetSoftVer v" + speedModuleproperty.getSpeedModuleSoftVersion());
        Log.v("MainActivity", "speedmoduleMac" + speedModuleproperty.getSpeedModuleMac());
        // Once the module properties arrive, the waiting dialogs are closed and btnConfig is made
        // visible (0 is View.VISIBLE). The parameter popup then opens with AlertdialogUtil.context
        // as its context and myParamSetListener to receive the choice.
        this.fragment.runOnUiThread(() -> {
            AlertdialogUtil.destroyPrompDialog();
            ProgressDialogUtil.stopProgressDialog();
            this.fragment.btnConfig.setVisibility(0);
            BasePopSetDialog.PopSetSelect(AlertdialogUtil.context, 0, this.fragment.myParamSetListener);
        });
    }

    @Override
    public void powerOffReport() {
        // The speed manager is torn down before any UI work, whatever the screen state. The prompt
        // path runs only when CurrentSCREEN_state is 1; any other value, including 0, just stops
        // the progress dialog and finishes the fragment.
        SpeedTestOpenApi.destroySpeedManager();
        if (this.fragment.CurrentSCREEN_state == 1) {
            this.fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e("MainActivity", "收到可以断电退出消息");
                    ProgressDialogUtil.stopProgressDialog();
                    BasePopSetDialog.mBasePopSet.closeSetDialog();
                    // The progress and set dialogs are closed first, then a prompt is opened with
                    // fragment.callback and code 8.
                    AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, fragment.getString(R.string.key_checkunusual_cutdown_restart), fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 8);
                }
            });
        } else {
            this.fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ProgressDialogUtil.stopProgressDialog();
                    fragment.finish();
                }
            });
        }
    }

    @Override
    public void ReportTest(int ReportSort, String reportInfo) {
        Log.v("MainActivity", "ReportTest" + reportInfo);
        // Codes not listed fall to default and are ignored after logging. For example, ReportSort
        // 114 hides btnConfig, marks the fragment connected and switches the home activity, while
        // 300 only produces the log line.
        switch (ReportSort) {
            case 0:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, fragment.getString(R.string.key_must_upgrade), fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 0);
                    }
                });
                return;
            case 114:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 8 is View.GONE and the toast length 1 is Toast.LENGTH_LONG. The
                        // getActivity() cast requires the fragment to sit in a HomeActivity, or it
                        // throws.
                        fragment.btnConfig.setVisibility(8);
                        Toast.makeText(fragment.mContext, "网络 连接成功，开始测试", 1).show();
                        ProgressDialogUtil.stopProgressDialog();
                        fragment.isConnected = true;
                        ((HomeActivity) fragment.getActivity()).changeTestSpeed(false, true);
                    }
                });
                return;
            case 115:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        // Unlike the other prompts, this one uses reportInfo, exactly as the
                        // module sent it, as its message.
                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, reportInfo, fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 115);
                    }
                });
                return;
            case 225:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, fragment.getString(R.string.key_modeerr_restart), fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 225);
                    }
                });
                return;
            case 226:
                this.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This prompt does not stop the progress dialog, and it is created with
                        // code 225, the same value the previous case passes.
                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, "协议未获有效匹配,请退出功能重新进入", fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 225);
                    }
                });
                return;
            default:
                return;
        }
    }
}
