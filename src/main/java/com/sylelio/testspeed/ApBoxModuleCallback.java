/*
 * Receives speed-test module reports through SpeedTestOpenApi.UICallback and turns them into UI
 * changes on the fragment it holds. Each handler logs the report, then hands UI work to
 * fragment.runOnUiThread, reading or writing fragment state such as CurrentSCREEN_state,
 * btnConfig, isConnected and mainclicktype. Power-off tears down the speed manager, property
 * reports open the settings dialog, and status reports either continue the test flow or show an
 * error.
 */
package com.sylelio.testspeed;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.PopSetDialog;
import com.sylelio.testspeed.utils.ProgressDialogUtil;

class ApBoxModuleCallback extends SpeedTestOpenApi.UICallback {
    final com.sylelio.testspeed.MainFragment fragment;

    ApBoxModuleCallback(com.sylelio.testspeed.MainFragment fragment) {
        this.fragment = fragment;
    }

    public void moduleInitStateReport(int moduleInitStateCode) {
        Log.v("MainActivity", "测速 moduleInitStateReport");
    }

    @Override
    public void powerOffReport() {
        Log.v("MainActivity", "测速 powerOffReport");
        // Destroyed on the calling thread before any UI task is queued, whichever branch follows.
        SpeedTestOpenApi.destroySpeedManager();
        // With CurrentSCREEN_state equal to 1 the screen stays open and a prompt is shown with
        // fragment.callback and the value 8; any other value just closes the progress dialog and
        // finishes.
        if (fragment.CurrentSCREEN_state == 1) {
            fragment.runOnUiThread(() -> {
                Log.e("MainActivity", "收到可以断电退出消息");
                ProgressDialogUtil.stopProgressDialog();
                PopSetDialog.closeSetDialog();
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, fragment.getString(R.string.key_checkunusual_cutdown_restart), fragment.getString(R.string.idPrompt), null, fragment.getString(R.string.idOk), null, fragment.callback, 8);
            });
        } else {
            fragment.runOnUiThread(() -> {
                ProgressDialogUtil.stopProgressDialog();
                fragment.finish();
            });
        }
    }

    @Override
    public void speedTestResultReport(int speedTestState, SpeedTestOpenApi.SpeedTestResult testResult) {
        Log.v("MainActivity", "测速 speedTestResultReport" + speedTestState);
    }

    @Override
    public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleproperty) {
        Log.v("MainActivity", "测速 模块属性报告回调 speedModulePropertyReport");
        Log.v("MainActivity", "region" + speedModuleproperty.getRegion());
        Log.v("MainActivity", "speetSoftVer v" + speedModuleproperty.getSpeedModuleSoftVersion());
        Log.v("MainActivity", "speedmoduleMac" + speedModuleproperty.getSpeedModuleMac());
        // Clears any prompt and progress dialog, reveals the config button and opens a new
        // PopSetDialog with the listener currently held by myParamSetListener.
        fragment.runOnUiThread(() -> {
            AlertdialogUtil.destroyPrompDialog();
            ProgressDialogUtil.stopProgressDialog();
            fragment.btnConfig.setVisibility(View.VISIBLE);
            new PopSetDialog(fragment.getContext(), false, fragment.myParamSetListener.get());
        });
    }

    @Override
    public void ReportTest(int ReportSort, String reportInfo) {
        Log.v("MainActivity", "测速  底层相关状态的报告回调 ReportTest:" + ReportSort + " " + reportInfo);
        // Queued before the case-specific task, so dialogs are cleared for every report code.
        fragment.runOnUiThread(() -> {
            AlertdialogUtil.destroyPrompDialog();
            ProgressDialogUtil.stopProgressDialog();
        });
        switch (ReportSort) {
            // Code 114 is the only value treated as success: it marks the fragment connected and
            // picks the next step from mainclicktype, 0 loading data and any other value opening
            // the update dialog.
            case 114:
                Log.v("MainActivity", "收到网络设置成功的消息");
                fragment.runOnUiThread(() -> {
                    fragment.btnConfig.setVisibility(View.GONE);
                    Toast.makeText(fragment.getContext(), "网络 连接成功，开始测试", Toast.LENGTH_LONG).show();
                    fragment.isConnected = true;
                    if (fragment.mainclicktype == 0) {
                        fragment.intLoadData();
                    } else {
                        fragment.startUpdateDialog();
                    }
                });
                return;
            // Every other code re-shows the config button and alerts reportInfo after a fixed
            // prefix.
            default:
                fragment.runOnUiThread(() -> {
                    fragment.btnConfig.setVisibility(View.VISIBLE);
                    fragment.alert("出错了: " + reportInfo);
                });
                return;
        }
    }
}
