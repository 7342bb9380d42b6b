/*
 * Native GPIO calls from the iboxled library, which is loaded when the class initializes; each
 * call returns the native result.
 */
package com.valvovo.sdk.utils;

public class GPIO {
    static {
        System.loadLibrary("iboxled");
    }

    //gpio 初始化
    public static native boolean gpioInit();

    //gpio 反初始化
    public static native boolean gpioUnInit();

    //设置gpio高低电平
    public static native boolean setGpioDataHigh(int number);

    public static native boolean setGpioDataLow(int number);
}
