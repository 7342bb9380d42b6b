/*
 * Holds region state in static fields and routes display and report calls to one shared handler.
 * setCurrentRegionNo parses the region code and then builds a new RegionHuNanTelecom through the
 * static RegionControl method, whatever the code is; that constructor also sets defaultTesttime to
 * 30. displayLeftRg, displayRightRg and GetResultReportMessage throw NullPointerException until
 * that has happened, so region setup must run first. The nested beans give Gson field mappings for
 * the JSON held in a result's speedResult string.
 */
package com.sylelio.testspeed.xintong.RegionDisplayLogic;

import android.content.Context;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;

public class RegionControl {

    public static final String TAG = "RegionControl";

    //region code
    public static final int Region_China = 999999;
    public static final int Region_HuNanTelecom = 430000;

    /**
     * Keeps Region_China, or its last value, when the parsed code is not a number.
     */
    public static int currentRegionNo = Region_China;

    /**
     * Starts at 15; each RegionHuNanTelecom constructor sets it to 30.
     */
    public static int defaultTesttime = 15;
    public static RegionHuNanTelecom mRegionControl;

    /**
     * A static method named like the class. rgionNo is not read, so every call replaces
     * mRegionControl with a new RegionHuNanTelecom.
     */
    public static void RegionControl(Context context, int rgionNo) {
        mRegionControl = new RegionHuNanTelecom(context);
    }

    static public void setCurrentRegionNo(Context context,String rgionNo){
        try{
            currentRegionNo=Integer.parseInt(rgionNo);
        }catch (Exception e){
            Log.e(TAG,"rgionNo is err");
        }
        // Runs even after a parse failure, so a handler always exists once this call returns.
        RegionControl(context,currentRegionNo);
    }

    //show on the left label
    public String displayLeftRg(int msgType, SpeedTestOpenApi.SpeedTestResult testResult) {
        if(mRegionControl==null) throw new NullPointerException();
        return mRegionControl.displayLeftRg(msgType, testResult);
    }

    // show on the status label
    public String displayRightRg(int msgType, SpeedTestOpenApi.SpeedTestResult testResult) {
        if(mRegionControl==null) throw new NullPointerException();
        return mRegionControl.displayRightRg(msgType, testResult);
    }

    //Get a test result
    public SpeedTestOpenApi.SpeedTestResult testResultRegroup(SpeedTestOpenApi.SpeedTestResult testResult) {
        // A non-empty speedResult is parsed as AnHuiTelecomSpeedResultBean; an empty one returns
        // the input unchanged.
        if(!testResult.speedResult.equals("")){
            return JsonUtil.stringToObj(testResult.speedResult, AnHuiTelecomSpeedResultBean.class);
        }else{
            return testResult;
        }
    }

    public String GetResultReportMessage(int msgtype, SpeedTestOpenApi.SpeedTestResult testResult, String speedUnit) {
        if(mRegionControl==null) throw new NullPointerException();
        return (mRegionControl.getResultReportMessage(msgtype,testResult,speedUnit));
    }

      /**
       * Gson mapping in which the lowercase keys avgspeed, maxspeed, minspeed and currentspeed
       * feed the camel-case fields.
       */
      private class HunanTelecomSpeedResultBean extends SpeedTestOpenApi.SpeedTestResult{
        @SerializedName("currentSpeedTestMethod")
        private int currentSpeedTestMethod = 0;

        @SerializedName("avgspeed")
        private double avgspeed = 0.00;
        @SerializedName("maxspeed")
        private double maxspeed = 0.00;
        @SerializedName("minspeed")
        private double minspeed = 0.00;
        @SerializedName("currentspeed")
        private double currentSpeed = 0.00;

        @SerializedName("downAvgSpeed")
        private double downAvgSpeed = 0.00;
        @SerializedName("downPeakSpeed")
        private double downPeakSpeed = 0.00;
        @SerializedName("downMinSpeed")
        private double downMinSpeed = 0.00;

        @SerializedName("upAvgSpeed")
        private double upAvgSpeed = 0.00;
        @SerializedName("upPeakSpeed")
        private double upPeakSpeed = 0.00;
        @SerializedName("upMinSpeed")
        private double upMinSpeed = 0.00;
    }

    /**
     * Maps speedResult JSON keys of the same names onto these fields; isCompliance is read as a
     * string and the speeds as doubles.
     */
    public class AnHuiTelecomSpeedResultBean extends SpeedTestOpenApi.SpeedTestResult {
        @SerializedName("currentSpeedTestMethod")
        public int currentSpeedTestMethod = 0;

        //合规判定
        @SerializedName("isCompliance")
        public String isCompliance = "";

        //当前速率
        @SerializedName("currentSpeed")
        public double currentSpeed = 0.00;

        //下载峰值速率
        @SerializedName("downPeakSpeed")
        public double downPeakSpeed = 0.00;

        //下载平均速率
        @SerializedName("downAvgSpeed")
        public double downAvgSpeed = 0.00;

        //下载最低速率
        @SerializedName("downMinSpeed")
        public double downMinSpeed = 0.00;

        // 上传峰值速率
        @SerializedName("upPeakSpeed")
        public double upPeakSpeed = 0.00;

        // 上传平均速率
        @SerializedName("upAvgSpeed")
        public double upAvgSpeed = 0.00;

        // 上传最低速率
        @SerializedName("upMinSpeed")
        public double upMinSpeed = 0.00;
    }
}
