/*
 * Wraps a native LED and C driver from the iboxport library in a lazily created singleton. The
 * constructor calls open() once. Each switch method issues ioctl(id, status), with status 1 for on
 * and 0 for off, and stores the return in lastState. release() calls close().
 */
package com.valvovo.sdk.led;

/**
 * led灯控类
 */
public class LedIndicator {
    private static LedIndicator instance;
    private int lastState;

    static {
        System.loadLibrary("iboxport");
    }

    private LedIndicator() {
        open();
    }

    public native int open();

    public native int ioctl(int id, int status);

    public native int close();

    /**
     * 获取实例对象
     */
    public static LedIndicator getInstance() {
        if (instance == null) {
            instance = new LedIndicator();
        }
        return instance;
    }

    /**
     * 打开LED1
     */
    public void openLED1() {
        // LED numbers map to ioctl ids in reverse: LED1 uses 3, LED2 uses 2 and LED3 uses 1, while
        // C uses 4.
        lastState = ioctl(3, 1);
    }

    /**
     * 打开LED2
     */
    public void openLED2() {
        lastState = ioctl(2, 1);
    }

    /**
     * 打开LED3
     */
    public void openLED3() {
        lastState = ioctl(1, 1);
    }

    /**
     * 关闭LED1
     */
    public void closeLED1() {
        lastState = ioctl(3, 0);
    }

    /**
     * 关闭LED2
     */
    public void closeLED2() {
        lastState = ioctl(2, 0);
    }

    /**
     * 关闭LED3
     */
    public void closeLED3() {
        lastState = ioctl(1, 0);
    }

    /**
     * 打开C
     */
    public void openC() {
        lastState = ioctl(4, 1);
    }

    /**
     * 关闭C
     */
    public void closeC() {
        lastState = ioctl(4, 0);
    }

    /**
     * 释放资源
     */
    public void release() {
        close();
    }
}
