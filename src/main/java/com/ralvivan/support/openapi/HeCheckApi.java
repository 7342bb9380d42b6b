/*
 * Static entry points for the hecheck module. Power-on and power-off each put a fresh
 * HeCheckManager in the shared static field, and starting a check reuses whichever instance that
 * field holds. Results come back through the HeCheckResultCallback passed at power-on, as
 * STATE_HECHECK_* status codes and as lists of HeCheckInfoBean. Call heCheckPowerOn before
 * startHeCheck, because startCheck only runs on an instance that already exists.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.HeCheckControl;
import com.ralvivan.HeCheckManager;

import java.util.List;

public class HeCheckApi {

    /**
     * hecheck接口控制接口
     *
     */
    public static HeCheckControl heCheckOpenApiHelper;
    public static final int STATE_HECHECK_POWERON_SUCCESS = 161; // hecheck模块上电成功
    public static final int STATE_HECHECK_POWERON_FAIL = 162; // hecheck模块上电失败
    public static final int STATE_HECHECK_POWEROFF_SUCCESS = 163; // hecheck模块下电成功
    public static final int STATE_HECHECK_POWEROFF_FAULT = 164; // hecheck模块下电失败
    public static final int STATE_HECHECK_START_SUCCESS = 165;  //开始探测
    public static final int STATE_HECHECK_START_FAULT = 166;    //开始探测失败
    public static final int STATE_HECHECK_FRONT_OK = 168;       //前置口连接传感器
    public static final int STATE_HECHECK_FRONT_FAIL = 169;     //前置口未连接传感器
    public static final int STATE_HECHECK_TIMEOUT_EXIT = 225; //专业网络探测倒计时结束
    public static final int STATE_HECHECK_TIMEOUT =226; //专业网络探测倒计时
    public static final int STATE_HECHECK_MESSAGE = 167;       //接口调用过程中的提示,见HeCheckInfoBean.


    public static boolean startHeCheck() throws InterruptedException {

        boolean isSucc = false;

        try {
            // If neither power call has run yet, the field is null and the method returns false
            // without contacting the module. An exception from startCheck is printed and also
            // gives false.
            if (heCheckOpenApiHelper != null) {
                isSucc = heCheckOpenApiHelper.startCheck();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucc;
    }


    public static boolean heCheckPowerOff() throws InterruptedException {

        // A new manager replaces the one used at power-on. Unlike the other two methods, this one
        // does not catch exceptions from powerOff, so they reach the caller.
        heCheckOpenApiHelper = new HeCheckManager();
        return heCheckOpenApiHelper.powerOff();
    }


    public static boolean heCheckPowerOn(HeCheckResultCallback heCheckResultCallback) throws InterruptedException {

        heCheckOpenApiHelper = new HeCheckManager();

        boolean isSucc = false;

        try {
            if (heCheckOpenApiHelper != null) {
                // The callback goes to the instance created just above. An exception from powerOn
                // is printed and turned into a false result.
                isSucc = heCheckOpenApiHelper.powerOn(heCheckResultCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucc;
    }

    /**
     * hecheck回调处理函数
     * 上层应用继承此类，实现回调函数来处理返回的结果
     */
    public static abstract class HeCheckResultCallback {

        /**
         * hecheck模块信息上报
         *
         * @param what 状态码
         * @param msg  上报的数据，
         */
        public abstract void onRevState(int what, String msg);

        /**
         * hecheck信息上报
         * [HeCheckInfoBean]实例
         *
         * @param data 核查信息列表
         */
        public abstract void onRevHeChececkState(List<HeCheckInfoBean> data);

    }


    public static class HeCheckInfoBean {

        @Override
        public String toString() {

            // Builds a single line such as HeCheckInfoBean{pon='LOS', sn='null', ...}. A null
            // field is appended as the text null.
            StringBuffer sbBuffer = new StringBuffer();
            sbBuffer.append("HeCheckInfoBean{" + "pon='");
            sbBuffer.append(pon);
            sbBuffer.append('\'');
            sbBuffer.append(", sn='");
            sbBuffer.append(sn);
            sbBuffer.append('\'');
            sbBuffer.append(", pwd1='");
            sbBuffer.append(pwd1);
            sbBuffer.append('\'');
            sbBuffer.append(", loid='");
            sbBuffer.append(loid);
            sbBuffer.append('\'');
            sbBuffer.append(", pwd2='");
            sbBuffer.append(pwd2);
            sbBuffer.append('\'');
            sbBuffer.append(", opm1='");
            sbBuffer.append(opm1);
            sbBuffer.append('\'');
            sbBuffer.append('}');

            return sbBuffer.toString();
        }

        /**
         * LOS Loss of Signal 信号丢失
         */
        public String pon;
        
        /**
     * 核查发现ONT后广播此值，否则广播LOS
     * */
        public String sn;

        public String pwd1;

        public String loid;
    
    /**
     * APON
     * */
        public String pwd2;

        public String opm1;

    }

}
