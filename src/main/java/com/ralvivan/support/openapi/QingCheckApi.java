/*
 * Static control for the qingcheck module through a QingCheckManager in a shared field.
 * qingCheckPowerOn creates the manager and passes the callback to startCheck. startQingCheck then
 * sends the start command on that same instance, so it needs a prior power-on; otherwise it throws
 * NullPointerException. Power-off builds a fresh manager of its own.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.QingCheckControl;
import com.ralvivan.QingCheckManager;

public class QingCheckApi {

    /**
     * qingcheck接口控制接口
     *
     */
    public static QingCheckControl qingCheckOpenApiHelper;


    public static boolean qingCheckPowerOn(QingCheckResultCallback heCheckResultCallback) throws InterruptedException {
        boolean isSucc = false;

        qingCheckOpenApiHelper = new QingCheckManager();
        // The returned flag comes straight from startCheck, and exceptions are not caught here.
        isSucc = qingCheckOpenApiHelper.startCheck(heCheckResultCallback);

        return isSucc;
    }

    public static boolean startQingCheck() throws InterruptedException {

        boolean isSucc = false;
        // Uses whatever instance the last power-on or power-off stored. Called after
        // qingCheckPowerOff, it targets that newer manager rather than the one that was given the
        // callback.
        isSucc = qingCheckOpenApiHelper.sendStartCheck();

        return isSucc;
    }


    public static boolean qingCheckPowerOff() throws InterruptedException {

        boolean isSucc = false;

        qingCheckOpenApiHelper = new QingCheckManager();
        isSucc = qingCheckOpenApiHelper.powerOff();

        return isSucc;
    }





    /**
     * qingcheck回调处理函数
     * 上层应用继承此类，实现回调函数来处理返回的结果
     */
    public static abstract class QingCheckResultCallback {

        /**
         * qingcheck模块信息上报
         *
         * @param what 状态码
         * @param msg  上报的数据，
         */
        public abstract void onRevState(int what, String msg);

        /**
         * 上报U信标当前状态，见STATE_113V3_*
         *
         * @param statusFoo 当前状态
         */
        public abstract void onRevQingChececkState(int statusFoo);



    }

    /**
     * qingcheck接口状态码
     */
    public static final int STATE_QINGCHECK_POWERON_SUCCESS = 161;
    public static final int STATE_QINGCHECK_POWERON_FAIL = 162;
    public static final int STATE_QINGCHECK_POWEROFF_SUCCESS = 163;
    public static final int STATE_QINGCHECK_POWEROFF_FAULT = 164;
    public static final int STATE_QINGCHECK_START_SUCCESS = 165;
    public static final int STATE_QINGCHECK_START_FAIL = 166;
    public static final int STATE_QINGCHECK_FRONT_OK = 167;
    public static final int STATE_QINGCHECK_FRONT_FAIL = 168;
    public static final int STATE_QINGCHECK_TIMEOUT_EXIT = 225;
    public static final int STATE_QINGCHECK_TIMEOUT =226;


    /**
     * These are the values for onRevQingChececkState, not for onRevState. Their range of 0 to 5
     * does not overlap the STATE_QINGCHECK_* codes.
     */
    public static final int STATE_113V3_ON = 0;//正常正常在线（闪光灯）
    public static final int STATE_113V3_OFFLINE = 1;//断网在线（闪光灯）
    public static final int STATE_113V3_DROP = 2;//掉线（闪光灯）
    public static final int STATE_113V3_LONGLIGHT = 3;//长亮
    public static final int STATE_113V3_UPLOWLIGHT = 4;//厂商私有状态（速度连续周期变化）（呼吸灯）
    public static final int STATE_113V3_TERMINALFAULT = 5;//终端故障，设别无法识别等未知状态

}
