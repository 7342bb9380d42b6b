/*
 * Declares a presenter that checks Bluetooth state and is given the context, activity and view to
 * report connection changes to.
 */
package com.sylelio.testspeed.bluetooth;

import android.app.Activity;
import android.content.Context;

public interface IBaseBlueToothPresenter {
    /**
     * 设置蓝牙
     */
    void blueToothStateCheck();


    /**
     * 蓝牙连接状态监听设置
     */
    void setBlueToothStateMonitorView(Context context, Activity activity, IBaseBlueToothView iBaseBlueToothView);


}
