/*
 * Connects to a Bluetooth device on a background thread and drives the follow-up UI once the link
 * is up. run() asks BlueToothOperApi to switch the adapter on, then connects to the static
 * MainActivity.mac. Each state callback hops onto the activity's UI thread to show a toast and
 * update the shared static flag BaseBlueToothPresenter.mtMatchSuccess. Once connected, it closes
 * the progress dialog and opens a parameter-setting popup whose choice is handed back to the
 * activity.
 */
package com.sylelio.testspeed.module;

import com.ralvivan.support.openapi.BlueToothOperApi;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.bluetooth.BaseBlueToothPresenter;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.utils.ProgressDialogUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;

import org.json.JSONObject;

class BluetoothConnectThread extends Thread {

    /**
     * Every callback below uses this activity for its UI thread, context, fields and prompt
     * callback, so the thread holds it for its whole run.
     */
    final MainActivity activity;

    BluetoothConnectThread(MainActivity appUpgradeActivity) {
        activity = appUpgradeActivity;
    }

    @Override
    public void run() {
        try {
            // turnOnBluetooth 返回 false 时连接蓝牙
            if (!BlueToothOperApi.turnOnBluetooth(activity)) { //打开蓝牙
                // This is the only place a connection starts; when turnOnBluetooth returns true,
                // run() ends without connecting or showing anything.
                BlueToothOperApi.connectBlueTooth(MainActivity.mac, new BlueToothOperApi.BTStateCallback() { //连接蓝牙
                    @Override
                    public void onBlueToothConnecting() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.toast("连接中...");
                            }
                        });
                    }

                    @Override
                    public void onBlueToothDisconnected() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.toast("连接断开...");
                                // Cleared on disconnect so other code reading this static flag
                                // sees the link as gone.
                                BaseBlueToothPresenter.mtMatchSuccess = false;
                            }
                        });
                    }

                    @Override
                    public void onBlueToothConnected() {

                        activity.runOnUiThread(() -> {
                            activity.toast("连接成功...");
                            BaseBlueToothPresenter.mtMatchSuccess = true;
                            // The progress dialog is dismissed only on success; connecting and
                            // disconnect events leave it as it is.
                            ProgressDialogUtil.stopProgressDialog();

                             BasePopSetDialog.PopSetSelect(activity.context, 0, new BasePopSetDialog.AbstractParamSetListener() {
                                @Override
                                public void onClickParamSetCallback(JSONObject netInfo, SuperModuleNetSetOpenApi.BaseNetconfigurate baseNetconfigurate) {
                                    // The chosen configuration is stored before init116Model runs,
                                    // so that call reads the new value from activity.mnetParam.
                                    activity.mnetParam = baseNetconfigurate;
                                    activity.init116Model();

                                }

                                @Override
                                public void onClickCancelCallback() {
                                    // Cancelling the popup asks for confirmation, and the user's
                                    // answer is passed to activity.callback tagged with 1.
                                    AlertdialogUtil.createPrompDialog(activity.context, activity.getString(R.string.key_areyousure_exit), activity.getString(R.string.idPrompt), activity.getString(R.string.idCancel), activity.getString(R.string.idOk), null, activity.callback, 1);
                                }
                            });

                        });
                    }

                }) ;
            }
            
        } catch (Exception e) {
            // Any exception thrown while starting the connection is only logged, so the thread
            // ends without telling the user.
            e.printStackTrace();
        }

    }

}
