/*
 * Static entry points for starting a 博测 run and reading its status, each delegating to the
 * BoceNetTestManager singleton. One path passes a BoceParams together with a BoceCallback, whose
 * reportState receives an int state and a message from the manager. The no-argument methods
 * instead return an int from the manager directly. BoceParams uses Gson serialized names equal to
 * its field names, so its JSON keys match the fields.
 */
package com.ralvivan.support.cmcczjcustom;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.BoceNetTestManager;

/**
 * 博测stb的API
 */

public class SenterBoCeApi {
    // 出错
    public static final int STATE_ERR = 0x0000;
    // 博测中
    public static final int STARE_Boce_ING = 0x0012;
    // 博测启动成功
    public static final int STATE_Boce_START_SUCCESS = 0x0010;
    // 博测启动失败
    public static final int STATE_Boce_START_FAIL = 0x0011;
    // 博测关闭成功
    public static final int STATE_Boce_CLOSE_SUCCESS = 0x0020;
    // 博测关闭失败
    public static final int STATE_Boce_CLOSE_FAIL = 0x0021;

    /**
     * The body is empty, so calling it has no effect and the other methods here do not depend on
     * it.
     */
    public static void init() {
    }

    /**
     * 启动博测
     *
     * @param params       博测参数
     * @param boceCallback 博测网络回调并返回博测状态
     */
    public static void startBoce(BoceParams params, BoceCallback boceCallback) {
        // Both arguments go unchanged to the manager's start3, and this method returns nothing, so
        // any state reaches the caller through boceCallback.reportState.
        BoceNetTestManager.getInstance().start3(params, boceCallback);
    }

    /**
     * 使用默认任务信息启动博测
     *
     * @return 状态值
     */
    public static int startBoce() {
        // A freshly constructed BoceTaskInfo is passed, so whatever defaults that class sets are
        // used; the int returned is runTest's result as is.
        return BoceNetTestManager.getInstance().runTest(new BoceNetTestManager.BoceTaskInfo());
    }

    /**
     * 关闭博测
     *
     * @return 状态值
     */
    public static  int stopBoce() {
        // Returns the manager's getStatus value; no other manager method is invoked here.
        return BoceNetTestManager.getInstance().getStatus();
    }



    public static class BoceParams {
        // 任务ID
        @SerializedName("taskId")
        public String taskId;
        // 网络类型
        @SerializedName("netType")
        public int netType;
        // 账号
        @SerializedName("account")
        public String account;
        // PPPoE密码
        @SerializedName("pppoePassword")
        public String pppoePassword;

        // APmac：测试机要连接的AP的MAC地址
        @SerializedName("apMac")
        public String apMac;
        //APssid：测试机要连接的AP的SSID
        @SerializedName("apSsid")
        public String apSsid;

        @SerializedName("apChannel")
        public String apChannel;

        // APPassword：测试机要连接的AP的PASSWORD
        @SerializedName("apPassword")
        public String apPassword;

        @SerializedName("apSecurityPolicy")
        public String apSecurityPolicy;

        @SerializedName("apFrequency")
        public String apFrequency;

    }

    /**
     * Implemented by callers of the two-argument startBoce, which passes the instance on to the
     * manager for status reports.
     */
    public static abstract class BoceCallback {
        /**
         * 上报博测状态
         */
        public abstract void reportState(int whichState,String reportMsg);

    }

}
