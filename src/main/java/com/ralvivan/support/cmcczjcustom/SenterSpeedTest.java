/*
 * Starts a speed test by handing a SpeedTestParams and a SpeedTestCallback to the
 * SpeedTestController singleton. Progress arrives through reportState, and the outcome through
 * speedTestResultReport, whose SpeedTestResult carries the result as a single string.
 * SpeedTestParams fields use Gson serialized names identical to the field names, so they map
 * one-to-one to JSON keys.
 */
package com.ralvivan.support.cmcczjcustom;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.SpeedTestController;

 public class SenterSpeedTest {
    /**
     * This method has no return value, so results reach the caller only through speedTestCallback.
     */
    public static void startSpeedTest(SpeedTestParams speedTestParams, final SpeedTestCallback speedTestCallback) {
        SpeedTestController.getInstance().startSpeedTest(speedTestParams, speedTestCallback);
    }

    /**
     * The controller drives both methods; isSuccess is an int rather than a boolean, so its
     * meaning comes from the values the controller passes.
     */
    public static abstract class SpeedTestCallback {
        /**
         * 测速当前状态值
         */
        public abstract void reportState(int whichState, String reportMsg);

        /**
         * 测速结果
         */
        public abstract void speedTestResultReport(int isSuccess, SpeedTestResult speedTestResultParams);

    }


    public static class SpeedTestResult {
        public String speedResult;
    }


    /**
     * No constructor is declared, so unset int fields such as testTime or threadNumber stay 0 and
     * unset string fields stay null when serialized.
     */
    public static class SpeedTestParams {
        // 归属地；
        @SerializedName("city")
        public String city;
        // 用户账号
        @SerializedName("account")
        public String account;
        // 密码
        @SerializedName("password")
        public String password;

        //每台测速仪的唯一标识
        @SerializedName("serialNumber")
        public String serialNumber;

        // 测速时间
        @SerializedName("testTime")
        public int testTime;
        //业务发起时间
        @SerializedName("initiationTime")
        public String initiationTime;
        // 服务器地址 ip或有线域名
        @SerializedName("serverUrl")
        public String serverUrl;
        //下行带宽(M)
        @SerializedName("downLoadBand")
        public int downLoadBand;
        //上行带宽(M)
        @SerializedName("upLoadBand")
        public int upLoadBand;
        // 测速线程数量
        @SerializedName("threadNumber")
        public int threadNumber;
        // 网络类型
        @SerializedName("netType")
        public int netType;
        // 工单序列号；
        @SerializedName("workNo")
        public String workNo;
    }
}
