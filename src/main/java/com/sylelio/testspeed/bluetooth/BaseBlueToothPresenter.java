package com.sylelio.testspeed.bluetooth;

import android.app.Activity;
import android.content.Context;

import com.ralvivan.support.openapi.BlueToothOperApi;
import com.sylelio.testspeed.utils.UnitTool;

/**
 * Connects the Bluetooth speed module picked in DeviceScanActivity (its address is kept under
 * "deviceaddress") and reports the link state to its view. mtMatchSuccess tells the screens
 * whether the module is connected.
 */
public class BaseBlueToothPresenter implements IBaseBlueToothPresenter {

    /**
     * Static, so one value is shared by every screen. It is written from the Bluetooth callbacks.
     */
    public static boolean mtMatchSuccess = false;

    protected Context context;
    protected Activity activity;
    protected IBaseBlueToothView iBaseBlueToothView;

    @Override
    public void setBlueToothStateMonitorView(Context context, Activity activity, IBaseBlueToothView iBaseBlueToothView) {
        this.context = context;
        this.activity = activity;
        this.iBaseBlueToothView = iBaseBlueToothView;
    }

    @Override
    public void blueToothStateCheck() {
        // Empty when no module has been picked in DeviceScanActivity.
        final String mac = UnitTool.getConfig(context, "deviceaddress", "");
        // Runs on a new thread. The view methods below are called on whatever thread the callbacks
        // arrive on, with no switch to the UI thread here.
        new Thread() {
            @Override
            public void run() {
                try {
                    // turnOnBluetooth 返回 false 时连接蓝牙
                    if (!BlueToothOperApi.turnOnBluetooth(activity)) {
                        // When turnOnBluetooth returns true, nothing is connected in this call.
                        BlueToothOperApi.connectBlueTooth(mac, new BlueToothOperApi.BTStateCallback() {
                            @Override
                            public void onBlueToothConnected() {
                                mtMatchSuccess = true;
                                if (iBaseBlueToothView != null) {
                                    iBaseBlueToothView.doBlueToothConnected();
                                }
                            }

                            @Override
                            public void onBlueToothDisconnected() {
                                mtMatchSuccess = false;
                                if (iBaseBlueToothView != null) {
                                    iBaseBlueToothView.doBlueToothDisconnected();
                                }
                            }

                            @Override
                            public void onBlueToothConnecting() {
                                if (iBaseBlueToothView != null) {
                                    // 0 is the connecting state, shown with its text.
                                    iBaseBlueToothView.setBlueToothConnectStates(0, "连接中...");
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only printed, and the view is not told.
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
