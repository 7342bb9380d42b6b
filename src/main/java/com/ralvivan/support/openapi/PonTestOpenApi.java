/*
 * Static front end for the optical power test, using a PonManager held in a shared field. init
 * must run first, because it creates and initializes the manager. Until then,
 * startOpticalPowerTest and stopOpticalPowerTest return false and ceilPonValue does nothing. A
 * test runs for one OpticalParamWaveLength. Status codes from STATE_PON_* and readings as
 * PonValueBean come back through OpticalPowerResultCallback.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.PonTestApi;
import com.ralvivan.PonManager;

public class PonTestOpenApi {

    /**
     * 光功率计接口控制接口
     *
     */
    public static PonTestApi ponTestOpenApiHelper;


    /**
     * 波长分组类型
     */
    static public int waveLengthGroupType = 0;


    public static void init() {
        // Calling init again replaces the manager. A test running on the old manager can then no
        // longer be reached by stopOpticalPowerTest.
        ponTestOpenApiHelper = new PonManager();
        ponTestOpenApiHelper.init();
    }

    /**
     * 光功率计接口开启测试
     *
     * @param opticalParamWaveLength  波长的类型{@link com.ralvivan.support.openapi.PonTestOpenApi.OpticalParamWaveLength}
     * @param mOpticalPowerResultCallback 结果回调
     * @return 是否成功开启
     * @throws Exception
     */
    public static boolean startOpticalPowerTest(OpticalParamWaveLength opticalParamWaveLength,
                                                OpticalPowerResultCallback mOpticalPowerResultCallback) throws Exception {

        boolean isSucc = false;
        try {
            // The method is declared to throw Exception, but any exception from startTest is
            // printed here and returned as false.
            if (ponTestOpenApiHelper != null) {
                isSucc = ponTestOpenApiHelper.startTest(opticalParamWaveLength, mOpticalPowerResultCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSucc;
    }

    /**
     * 停止探测
     * @return 是否成功停止
     */
    public static boolean stopOpticalPowerTest() {
        boolean isSucc = false;

        if (ponTestOpenApiHelper != null) {
            isSucc = ponTestOpenApiHelper.stopTest();
        }

        return isSucc;
    }

    /**
     * The field starts at 0 and is public, so any code may change it; this getter only reads it
     * back.
     */
    public static int getWaveLengthGroupType() {
        return waveLengthGroupType;
    }


    public static void ceilPonValue(String ponValue) {
        if (ponTestOpenApiHelper != null) {
            // The value is passed on as text, without parsing.
            ponTestOpenApiHelper.setCeilingMode(ponValue);
        }
    }


    /**
     * 光功率计接口状态码
     */
    public static final int STATE_PON_START = 74;                // pon开始测试
    public static final int STATE_PON_TESTING = 75;              // pon正在测试
    public static final int STATE_PON_CLOSED = 76;               // pon关闭测试
    public static final int STATE_PON_CEIL_SUCCESS = 77;         // pon校准成功
    public static final int STATE_PON_CEIL_FAIL = 78;            // pon校准失败
    /**
     * 225 is the same number as HeCheckApi.STATE_HECHECK_TIMEOUT_EXIT, and 226 below matches
     * STATE_HECHECK_TIMEOUT. A code's meaning is therefore clear only together with the callback
     * that delivered it.
     */
    public static final int STATE_PON_TIMEOUT = 225;              // pon超时关闭测试
    public static final int STAGE_PON_ERROR_WAVELENGTH = 226;    // pon测试上一个波长课获取


    public static abstract class OpticalPowerResultCallback {

        /**
         *上报光功率计状态信息
         * @param what 上报的诊断信息，以见STATE_PON_* 为准
         * @param msg  上报的数据，数据格式为json格式
         */
        public abstract void onRevState(final int what, final String msg);
        /**
         * 上报测试的光功率值，
         * [PonValueBean]实例
         * @param ponValueBean 光功率值
         */
        public abstract void onRevOpticalPowerValue(PonValueBean ponValueBean);


    }

    public static class PonValueBean {

        public String wavelength;        //波长
        public String dbmValue;          //dbm值
        public String fwValue;           //光功率值
        public String fwUnit;            //光功率单位

        @Override
        public String toString() {
            // Wraps each field in single quotes, so a null field appears as 'null'.
            return "PonValueBean{" +
                    "wavelength='" + wavelength + '\'' +
                    ", dbmValue='" + dbmValue + '\'' +
                    ", fwValue='" + fwValue + '\'' +
                    ", fwUnit='" + fwUnit + '\'' +
                    '}';
        }

    }

    /**
     * 光纤探测仪参数波长
     */
    public enum OpticalParamWaveLength {
        waveLength_1310,    //1310nm
        waveLength_1300,    //1300nm
        waveLength_1490,    //1490nm
        waveLength_1550,    //1550nm
        waveLength_850,     //850nm
        waveLength_1577,    //PON光功率计CATV所用
        waveLength_1625,    //PON校准光模块光所用
        waveLength_1270     //1270nm
    }



}
