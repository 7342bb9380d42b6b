/*
 * Connects to a Bluetooth device by MainFragment.mac on its own thread and reacts to the
 * connection state. The connect call is made only when turnOnBluetooth returns false. Each
 * callback event shows a toast on the activity's UI thread and sets the shared flag
 * BaseBlueToothPresenter.mtMatchSuccess. When the fragment has no activity, the flag is set
 * directly and no toast is shown. On connect, the callback also reveals btnConfig and opens a
 * parameter dialog, whose choice is stored on the fragment before init116Model runs. Any exception
 * thrown in run is only printed.
 */
package com.sylelio.testspeed.module;

import android.view.View;

import com.ralvivan.support.openapi.BlueToothOperApi;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.bluetooth.BaseBlueToothPresenter;
import com.sylelio.testspeed.utils.AlertdialogUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;

import org.json.JSONObject;

//设置蓝牙
class MainFragmentBluetoothThread extends Thread {
    /**
     * Read from the callbacks long after construction, so every use checks getActivity first.
     */
    final MainFragment fragment;

    MainFragmentBluetoothThread(MainFragment fragment) {
        this.fragment = fragment;
    }

    //   设置蓝牙
    @Override
    public void run() {

        try {
            // When turnOnBluetooth returns true, no connection is attempted and run returns with
            // no callback registered.
            if (!BlueToothOperApi.turnOnBluetooth(fragment.getActivity())) {
                BlueToothOperApi.connectBlueTooth(MainFragment.mac,//蓝牙mac地址
                        new BlueToothOperApi.BTStateCallback() {

                            @Override
                            public void onBlueToothConnecting() {
                                android.app.Activity activity = fragment.getActivity();
                                // No activity means the fragment is detached, and only the toast
                                // is skipped.
                                if (activity == null) {
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        fragment.toast("连接中...");
                                    }


                                });
                            }

                            @Override
                            public void onBlueToothDisconnected() {
                                android.app.Activity activity = fragment.getActivity();
                                // The flag is still cleared without an activity, so the state
                                // stays correct even when nothing can be shown.
                                if (activity == null) {
                                    BaseBlueToothPresenter.mtMatchSuccess = false;
                                    return;
                                }
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fragment.toast("连接断开...");
                                        // In this path, the flag changes only when the posted
                                        // runnable runs on the UI thread, not at the moment of
                                        // disconnect.
                                        BaseBlueToothPresenter.mtMatchSuccess=false;

                                    }


                                });
                            }

                            @Override
                            public void onBlueToothConnected() {
                                android.app.Activity activity = fragment.getActivity();
                                if (activity == null) {
                                    BaseBlueToothPresenter.mtMatchSuccess = true;
                                    return;
                                }
                                // Views, toasts and dialogs are all touched inside this runnable
                                // because Android requires view work on the UI thread.
                                activity.runOnUiThread(() -> {
                                    fragment.toast("连接成功...");
                                    BaseBlueToothPresenter.mtMatchSuccess = true;
                                    fragment.hideLoading();
                                    fragment.btnConfig.setVisibility(View.VISIBLE);
                                    // The dialog is built on AlertdialogUtil.context rather than
                                    // on the fragment's activity checked above.
                                    BasePopSetDialog.PopSetSelect(AlertdialogUtil.context, 0, new BasePopSetDialog.AbstractParamSetListener() {

                                        @Override
                                        public void onClickParamSetCallback(JSONObject jsonParam, SuperModuleNetSetOpenApi.BaseNetconfigurate netParam) {

                                            // Both parameters are stored before init116Model is
                                            // called, so that method can read the chosen settings
                                            // from the fragment.
                                            fragment.mjsonSpeedTestParam = jsonParam;
                                            fragment.mnetParam = netParam;

                                            fragment.init116Model();
                                        }

                                        @Override
                                        public void onClickCancelCallback() {


                                            // Cancelling the parameter dialog does not stop
                                            // anything here; it only opens a prompt whose answer
                                            // goes to fragment.callback with 0x45 as the last
                                            // argument.
                                            AlertdialogUtil.createPrompDialog(AlertdialogUtil.context,
                                                    fragment.getString(R.string.key_areyousure_exit),
                                                    fragment.getString(R.string.idPrompt),
                                                    fragment.getString(R.string.idCancel),
                                                    fragment.getString(R.string.idOk), null, fragment.callback, 0x45);


                                        }
                                    });
                                });
                            }
                        }
                );
            }




        } catch (Exception e) {
            // The thread ends after printing. A failure inside connectBlueTooth leaves
            // mtMatchSuccess unchanged and shows the user nothing.
            e.printStackTrace();
        }
    }


}
