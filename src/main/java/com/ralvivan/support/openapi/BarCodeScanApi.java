/*
 * Static front end for a barcode reader. init wraps the caller's callback in a BarCodeScanManager
 * and keeps it in a shared static field; the start, close, trigger and read methods forward to
 * that object. Before init runs, each method does nothing and returns false or "", and a later
 * init replaces the previous reader.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.BarCodeScanManager;
import com.ralvivan.ReaderControl;

public class BarCodeScanApi {

    //上报读取条形码数据超时
    public final static int Report_Sort_Bar_TimeOut = 0xE1;


    /**
     * Public and mutable, so any code may replace or clear it; every method checks it for null on
     * each call.
     */
    public static ReaderControl barCodeScanOpenApiHelper;


    public static void init(BarCodeVarlueCallback barCodeScanListener) {
        barCodeScanOpenApiHelper = new BarCodeScanManager(barCodeScanListener);
    }


    //==========条形码测试相关方法：==========================================================================
    public static boolean startBarCode() throws InterruptedException {
        if (barCodeScanOpenApiHelper != null)
            return barCodeScanOpenApiHelper.powerOn();

        return false;
    }

    /**
     * Uses powerOnAndVerify instead of plain powerOn; the result is returned unchanged.
     */
    public static boolean startBarCodeInterior() throws InterruptedException {
        if (barCodeScanOpenApiHelper != null)
            return barCodeScanOpenApiHelper.powerOnAndVerify();

        return false;
    }


    public static boolean closeBarCode() throws InterruptedException {
        if (barCodeScanOpenApiHelper != null)
            return barCodeScanOpenApiHelper.powerOff();
        return false;
    }

    public static void triggerBarCode() {
        if (barCodeScanOpenApiHelper != null) {
            barCodeScanOpenApiHelper.trigger();
        }
    }

    /**
     * Returns the reader's readBarCode result directly, or "" when init has not run.
     */
    public static String synTriggerBarCode() throws InterruptedException {
        if (barCodeScanOpenApiHelper != null) {
            return barCodeScanOpenApiHelper.readBarCode();
        }
        return "";
    }


    /**
     * The caller subclasses this and passes it to init, and BarCodeScanManager receives it.
     */
    public static abstract class BarCodeVarlueCallback {

        public abstract void onRevBarCodeValue(String result);

        public abstract void onRevBarCodePowerState(int errorINF, boolean ifCauseData);

    }
}
