/*
 * Turns a test result's speedResult JSON into a HunanTelecomSpeedResultBean and builds the report
 * text for each message type. getResultReportMessage first calls testResultRegroup, which updates
 * the shared bean field. It then returns a string resource for a status code, or for code 0 lists
 * the download or upload speeds from that bean. The resource context lives in a static field, so
 * the most recently built instance sets it for all instances. Both label methods return an empty
 * string.
 */
package com.sylelio.testspeed.xintong.RegionDisplayLogic;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;

public class RegionHuNanTelecom extends RegionControl {
    private static final String TAG = "RegionHuNanTelecom";

    static Context context;
    /**
     * Last parsed result, kept across calls, so a result with a null or empty speedResult is
     * reported with the previous values.
     */
    RegionHuNanTelecom.HunanTelecomSpeedResultBean bean = null;
    public RegionHuNanTelecom(Context context){
        // Static, so building another instance replaces the context that every instance uses.
        RegionHuNanTelecom.context=context;
        defaultTesttime=30;
    }

    @Override
    //Get a test result
    public SpeedTestOpenApi.SpeedTestResult testResultRegroup(SpeedTestOpenApi.SpeedTestResult testResult) {
        if(testResult!=null  && testResult.speedResult!=null && !testResult.speedResult.equals("")) {
            bean = JsonUtil.stringToObj(testResult.speedResult, RegionHuNanTelecom.HunanTelecomSpeedResultBean.class);
        }
        return bean;
    }

    /**
     * Copies of the last bean values, read only inside getResultReportMessage right after they are
     * set.
     */
    double downloadAvgSpeed =0.00;
    double downloadMaxSpeed =0.00;
    double downloadMinSpeed =0.00;

    double uploadAvgSpeed=0.00;
    double uploadMaxSpeed=0.00;
    double uploadMinSpeed=0.00;
    public String getResultReportMessage(int msgtype, SpeedTestOpenApi.SpeedTestResult testResult, String speedUnit) {
        testResultRegroup(testResult);
        // Stays empty for codes other than 4, 3, 168, 2, 1 and 0, and for 0 when no bean has been
        // parsed yet.
        String messageLog = "";
        if (msgtype == 4) { // network break
            messageLog = context.getString(R.string.key_net_break);
        } else if (msgtype == 3) { // test url error
            messageLog =  context.getString(R.string.key_speedtest_url_err);
        } else if (msgtype == 168) { // stopped by the user
            messageLog =  context.getString(R.string.key_speedtest_initiative_stop);
        } else if (msgtype == 2) { // net channel not created
            messageLog =  context.getString(R.string.key_net_channel_not_create);
        } else if (msgtype == 1) { // test over
            messageLog =  context.getString(R.string.key_testover);
        } else if (msgtype == 0 && bean != null) { // test result
            // 1 selects the download lines; any other value, including the default 0, selects
            // upload.
            if(bean.currentSpeedTestMethod== 1 ) { // download test

                downloadAvgSpeed =bean.downAvgSpeed;
                downloadMaxSpeed =bean.downPeakSpeed;
                downloadMinSpeed =bean.downMinSpeed;

                // A value of 0 is left out, so a measured speed of exactly 0 never appears.
                // Example: method 1 with only downAvgSpeed non-zero yields the average line
                // followed by the current line.
                if (downloadAvgSpeed != 0.00) {
                    // Each value goes through UnitTool.calculateSpeedDependUint for speedUnit, is
                    // formatted to two decimals in the default locale, and is followed by the unit
                    // name.
                    messageLog += "\r\n下行平均：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)downloadAvgSpeed)) + " " + speedUnit;
                }
                if (downloadMaxSpeed != 0.00) {
                    messageLog += "\r\n下行最大：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)downloadMaxSpeed)) + " " + speedUnit;
                }
                if (downloadMinSpeed != 0.00) {
                    messageLog += "\r\n下行最小：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)downloadMinSpeed)) + " " + speedUnit;
                }
                messageLog += "\r\n下行当前：";
            }else{
                uploadAvgSpeed = bean.upAvgSpeed;
                uploadMaxSpeed = bean.upPeakSpeed;
                uploadMinSpeed = bean.upMinSpeed;

                if (uploadAvgSpeed != 0.00) {
                    messageLog += "\r\n上行平均：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)uploadAvgSpeed)) + " " + speedUnit;
                }
                if (uploadMaxSpeed != 0.00) {
                    messageLog += "\r\n上行最大：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)uploadMaxSpeed)) + " " + speedUnit;
                }
                if (uploadMinSpeed != 0.00) {
                    messageLog += "\r\n上行最小：" + String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)uploadMinSpeed)) + " " + speedUnit;
                }
                messageLog += "\r\n上行当前：";
            }
            // The current speed follows the label of whichever branch ran and, unlike the lines
            // above, has no unit suffix.
            messageLog += String.format("%.2f", UnitTool.calculateSpeedDependUint(speedUnit,(float)bean.currentSpeed));
        }
        return messageLog;
    }

    //Show on the left label
    @Override
    public String displayLeftRg(int msgType, SpeedTestOpenApi.SpeedTestResult testResult) { return ""; }

    // Show on the status label
    @Override
    public String displayRightRg(int msgType, SpeedTestOpenApi.SpeedTestResult testResult) { return ""; }


    /**
     * Being static, it is built through its no-arg constructor, so keys missing from the JSON keep
     * 0.00, which the report then omits. Of avgspeed, maxspeed, minspeed and currentspeed, only
     * currentSpeed is read by the report.
     */
    public static class HunanTelecomSpeedResultBean extends SpeedTestOpenApi.SpeedTestResult {
        @SerializedName("currentSpeedTestMethod")
        public int currentSpeedTestMethod = 0;

        @SerializedName("avgspeed")
        public double avgspeed = 0.00;
        @SerializedName("maxspeed")
        public double maxspeed = 0.00;
        @SerializedName("minspeed")
        public double minspeed = 0.00;
        @SerializedName("currentspeed")
        public double currentSpeed = 0.00;

        @SerializedName("downAvgSpeed")
        public double downAvgSpeed = 0.00;
        @SerializedName("downPeakSpeed")
        public double downPeakSpeed = 0.00;
        @SerializedName("downMinSpeed")
        public double downMinSpeed = 0.00;

        @SerializedName("upAvgSpeed")
        public double upAvgSpeed = 0.00;
        @SerializedName("upPeakSpeed")
        public double upPeakSpeed = 0.00;
        @SerializedName("upMinSpeed")
        public double upMinSpeed = 0.00;

    }
}
