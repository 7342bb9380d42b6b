/*
 * Runs a speed-test module's session for one activity. It checks that the module is installed,
 * starts its manager and module, and then reacts to the module's callbacks by showing prompts,
 * opening the parameter popup or switching the screen to testing. `init` must come first, because
 * `activity` and `btnConfig` are used by `runOnUiThread`, `finish` and the callbacks. Every prompt
 * is created with a numeric tag, and the shared `callback` reads `AlertdialogUtil.MessageSort` to
 * choose what OK does. OK either dismisses the prompt, finishes the activity or calls `exitTest`,
 * which tears the module down on a background thread.
 */
package com.sylelio.testspeed.helper;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.module.HomeActivity;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;

import java.io.IOException;

import org.json.JSONObject;

/**
 * A single instance is created eagerly, and its fields are public and mutable, so every caller
 * shares the same activity, button and flags.
 */
public class XTSingleton {
    public static final XTSingleton ourInstance = new XTSingleton();

    public static XTSingleton getInstance() {
        return ourInstance;
    }

    public View btnConfig = null;
    public Activity activity = null;

    public static final String TAG = "xxxxxxxxxxxxxxxxxxxx";

    /**
     * Returns this, which allows `getInstance().init(button, activity).checkQianzhaoModel()`.
     * Calling it again replaces both references, so later callbacks act on the newest activity.
     */
    public XTSingleton init(View btnConfig, Activity activity) {
        this.btnConfig = btnConfig;
        this.activity = activity;
        return this;
    }

    public void checkQianzhaoModel() {
        // When the normal-version module is missing, a toast is shown and the activity is closed,
        // and nothing else starts.
        if (!SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION)) {
            Toast.makeText(AlertdialogUtil.context, "该设备未安装千兆速率模块", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // An IllegalStateException shows its own message, while an IOException shows a fixed text.
        // Both prompts are tagged `SORT_FINISH`, so pressing OK finishes the activity through
        // `callback`.
        try {
            SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedProcess);
        } catch (IllegalStateException ex) {
            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, ex.getMessage(),
                    getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, "模块异常",
                    getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
            return;
        }
        // The UI callback is registered before the progress dialog opens. The dialog stays up
        // until a callback stops it: the property report, a power-off report, or codes 225, 115 or
        // 114.
        SpeedTestOpenApi.initSpeedModule(mUICallback);// 初始化设置回调ui接口
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "测速模块初始化", myProgressDialogBackBtLisenter);
    }

    /**
     * Strings are resolved through the application object rather than the stored activity.
     */
    public String getString(int srcId) {
        return App.getInstance().getString(srcId);
    }

    /**
     * The module callbacks route all dialog and view work through here, so it runs on the stored
     * activity's UI thread.
     */
    public void runOnUiThread(Runnable action) {
        activity.runOnUiThread(action);
    }

    // 测速模块信息回调
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {


        // The manager is destroyed before the UI branch runs. `CurrentSCREEN_state` starts at 0
        // and is public, so the prompt branch (OK then finishes through `SORT_FINISH`) runs only
        // when a caller has set it to 1. Any other value stops the progress dialog and finishes at
        // once.
        @Override
        public void powerOffReport() {
            SpeedTestOpenApi.destroySpeedManager();
            if (CurrentSCREEN_state == 1) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e(TAG, "收到可以断电退出消息");

                        ProgressDialogUtil.stopProgressDialog();
                        BasePopSetDialog.mBasePopSet.closeSetDialog();

                        AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_checkunusual_cutdown_restart),
                                getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, SORT_FINISH);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogUtil.stopProgressDialog();
                        finish();
                    }
                });
            }
        }

        // Only the stage number is logged; the result object is not read here.
        @Override
        public void speedTestResultReport(int status, SpeedTestOpenApi.SpeedTestResult speedTestResult) {

            Log.v(TAG, "测速处于" + status + "阶段");

        }

        // Receiving the properties means initialization is done. The method stores "JSXT" under
        // "Sbtype", closes any prompt and the progress dialog, shows the config button and opens
        // the parameter popup, which reports back to `myParamSetListener`.
        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {

            Log.v(TAG, "测速 模块属性报告回调 speedModulePropertyReport");
            Log.v(TAG, "region" + speedModuleProperty.getRegion() + "");

            Log.v(TAG, "speetSoftVer v" + speedModuleProperty.getSpeedModuleSoftVersion() + "");

            Log.v(TAG, "speedmoduleMac" + speedModuleProperty.getSpeedModuleMac() + "");

            SPUtil.putString("Sbtype", "JSXT");
            runOnUiThread(() -> {
                AlertdialogUtil.destroyPrompDialog();
                ProgressDialogUtil.stopProgressDialog();
                btnConfig.setVisibility(View.VISIBLE);
                BasePopSetDialog.PopSetSelect(AlertdialogUtil.context, 0, myParamSetListener);
            });
        }

        // Each handled code becomes a dialog tag, so `positiveButtonClick` decides the outcome.
        // Tags 0 and 225 lead to `exitTest`. Code 226 is shown with tag 225, so its OK also exits.
        // Tag 115 falls to the default branch and only dismisses the prompt. Unlisted codes are
        // only logged.
        @Override
        public void ReportTest(int code, String msg) {
            Log.v(TAG, "ReportTest" + msg);
            switch (code) {
                case 0:// 必须升级
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_must_upgrade),
                                    getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, 0);
                        }
                    });
                    break;
                case 226:// 协议处理异常
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, "协议未获有效匹配,请退出功能重新进入", getString(R.string.idPrompt),
                                    null, getString(R.string.idOk), null, callback, 225);

                        }
                    });
                    break;
                case 225:// 模块异常
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtil.stopProgressDialog();
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_modeerr_restart),
                                    getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, 225);
                        }
                    });
                    break;
                case 115:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialogUtil.stopProgressDialog();
                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, msg,
                                    getString(R.string.idPrompt), null, getString(R.string.idOk), null, callback, 115);
                        }
                    });
                    break;
                // The cast requires the stored activity to be a `HomeActivity`; any other activity
                // throws ClassCastException on the UI thread.
                case 114:// 网络连接成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            btnConfig.setVisibility(View.GONE);
                            Toast.makeText(activity, "网络 连接成功，开始测试", Toast.LENGTH_LONG).show();
                            ProgressDialogUtil.stopProgressDialog();
                            isConnected = true;
                            ((HomeActivity) activity).changeTestSpeed(false, true);
                        }
                    });
                    break;
                default:
                    break;
            }

        }

    };
    /**
     * Cancel does nothing, so the popup's own closing is the only effect of a cancel.
     */
    public BasePopSetDialog.AbstractParamSetListener myParamSetListener = new BasePopSetDialog.AbstractParamSetListener() {
        @Override
        public void onClickCancelCallback() {
        }

        @Override
        public void onClickParamSetCallback(JSONObject jsonObject, SuperModuleNetSetOpenApi.BaseNetconfigurate baseNetconfigurate) {
            // The test settings are fixed: Mbps, method 3, 5 threads and 15 seconds, plus the
            // joined download and upload URL lists from the app config. If building or parsing
            // them throws, the trace is printed, `testParam2` keeps its previous value and the
            // progress dialog still opens.
            try {
                JSONObject param = new JSONObject();
                param.put("unit", "Mbps");
                param.put("method", 3);
                param.put("threadNumber", 5);
                param.put("testTime", 15);
                param.put("url", changeUrlToString(App.getConfig().downloadUrls()));
                param.put("upurl", changeUrlToString(App.getConfig().uploadUrls()));
                HomeActivity.testParam2 = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(param.toString());// 配置网络参数
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, "正在网络设置", myProgressDialogBackBtLisenter);
        }
    };

    /**
     * Each non-empty URL is followed by "|", including the last one; for example {"a", "", "b"}
     * gives "a|b|". A null or empty array gives "". Null elements are appended as "null|".
     */
    public String changeUrlToString(String[] urls) {
        String joined = "";
        if (urls != null && urls.length > 0) {
            for (String url : urls) {
                if ("".equals(url)) {

                } else {
                    joined = joined + url + "|";
                }
            }
        }
        return joined;
    }

    /**
     * Read only by `powerOffReport` to choose between prompting and finishing directly.
     */
    public int CurrentSCREEN_state = 0;
    /**
     * Tag for prompts whose OK dismisses the prompt and finishes the activity.
     */
    public final int SORT_FINISH = 8;
    /**
     * Once set, the progress dialog's back button stops asking whether to exit.
     */
    public boolean b_nowExitting = false;
    /**
     * Set to true when code 114 reports that the network is connected.
     */
    public boolean isConnected = false;
    /**
     * 弹出对话框的按键回调
     */
    ProgressDialogUtil.ProgressDialogBackButtonListener myProgressDialogBackBtLisenter = new ProgressDialogUtil.ProgressDialogBackButtonListener() {
        // Back presses during shutdown are ignored; otherwise an exit confirmation with Cancel and
        // OK is shown, tagged `HomeActivity.SORT_EXIT`.
        @Override
        public void backButtonClick() {
            if (!b_nowExitting) {
                AlertdialogUtil.createPrompDialog(AlertdialogUtil.context, getString(R.string.key_areyousure_exit),
                        getString(R.string.idPrompt), getString(R.string.idCancel), getString(R.string.idOk), null, callback, HomeActivity.SORT_EXIT);
            }
        }
    };
    /**
     * `MessageSort` holds the tag of the prompt being answered, so the tag passed to
     * `createPrompDialog` selects the branch below.
     */
    AlertdialogUtil.ButtonClickCallback callback = new AlertdialogUtil.ButtonClickCallback() {
        @Override
        public void positiveButtonClick() {
            // `SORT_EXIT`, 17, 0 and 225 all follow the same shutdown path. 195 uploads the
            // result, and any other tag only closes the prompt.
            switch (AlertdialogUtil.MessageSort) {
                case HomeActivity.SORT_EXIT:// 点击退出测试
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case SORT_FINISH:
                    AlertdialogUtil.destroyPrompDialog();
                    finish();
                    break;
                case 17:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                case 195:
                    SpeedTestOpenApi.upLoadSpeedTestResult();
                    break;
                case 0:
                case 225:
                    b_nowExitting = true;
                    ProgressDialogUtil.changeMessage(getString(R.string.key_shutdowning));
                    exitTest();
                    break;
                default:// 点击其它对话框
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }

        @Override
        public void negativeButtonClick() {
            // Only `SORT_EXIT` and 195 dismiss on Cancel; other tags do nothing here.
            switch (AlertdialogUtil.MessageSort) {
                case HomeActivity.SORT_EXIT:// 点击取消退出测试
                    AlertdialogUtil.destroyPrompDialog();
                    break;
                case 195:
                    AlertdialogUtil.destroyPrompDialog();
                    break;
            }
        }


    };

    /***************************************************************************************************************
     * 公共函数
     *****************************************************************************/
    public synchronized void exitTest() {
        // The flag is set first so back presses during shutdown do not prompt again. The prompt is
        // then replaced by a shutdown progress dialog. The thread destroys the module with
        // argument 0, then the manager, then finishes. An exception is printed and skips any steps
        // after it, including `finish`.
        b_nowExitting = true;
        ProgressDialogUtil.createProgressDialog(AlertdialogUtil.context, getString(R.string.key_shutdowning),
                myProgressDialogBackBtLisenter);
        AlertdialogUtil.destroyPrompDialog();
        new Thread() {
            public void run() {
                try {
                    Log.v(TAG, "destroySpeedModule模块销毁");
                    SpeedTestOpenApi.destroySpeedModule(0);
                    SpeedTestOpenApi.destroySpeedManager();
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Closes the stored activity, so `init` must have run first or this throws
     * NullPointerException.
     */
    public void finish() {
        activity.finish();
    }
}
