/*
 * Routes LED and C on/off requests to one of two hardware back ends according to the board type.
 * Every public method first returns without effect when isAllowed is false. On boards where
 * DeviceChecks.isDinThin() is true, each call wraps one GPIO write between gpioInit and
 * gpioUnInit. Otherwise it delegates to the LedIndicator singleton. openMCU and closeMCU add an
 * isNewDinThin gate before reaching openC or closeC.
 */
package com.valvovo.sdk.led;

import com.valvovo.sdk.utils.GPIO;

import unnamed.DeviceChecks;

public class IBoxLedUtils {
    /**
     * Checked at the top of every public method, so a V2 board returns before touching GPIO or the
     * native library.
     */
    private static boolean isAllowed() {
        // V2 boards are not allowed to operate LEDs.
        return !DeviceChecks.isIBoxV2Board();
    }

    //开灯
    public static void openLED1() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            // The GPIO session is opened and torn down around a single write, so nothing stays
            // open between calls; each write relies on gpioInit having run just before it.
            GPIO.gpioInit();
            GPIO.setGpioDataHigh(1);
            GPIO.gpioUnInit();
        } else {
            // On first use, getInstance builds the native-backed singleton, whose constructor
            // opens the device.
            LedIndicator.getInstance().openLED1();
        }
    }

    public static void openLED2() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataHigh(3);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().openLED2();
        }
    }

    public static void openLED3() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataHigh(4);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().openLED3();
        }
    }

    public static void openLED99() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataHigh(99);
            GPIO.gpioUnInit();
        }
        // 其他型号忽略
    }

    //关灯
    public static void closeLED1() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataLow(1);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().closeLED1();
        }
    }

    public static void closeLED2() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataLow(3);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().closeLED2();
        }
    }

    public static void closeLED3() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataLow(4);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().closeLED3();
        }
    }

    /**
     * As in openLED99, there is no LedIndicator branch, so on non-DinThin boards the call does
     * nothing.
     */
    public static void closeLED99() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataLow(99);
            GPIO.gpioUnInit();
        }
    }

    //打开MCU
    public static void openC() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataHigh(122);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().openC();
        }
    }

    //关闭MCU
    public static void closeC() {
        if (!isAllowed()) return;
        if (DeviceChecks.isDinThin()) {
            GPIO.gpioInit();
            GPIO.setGpioDataLow(122);
            GPIO.gpioUnInit();
        } else {
            LedIndicator.getInstance().closeC();
        }
    }

    public static void openMCU() {
        if (!isAllowed()) return;
        // openC repeats the isAllowed check and then makes its own choice between GPIO and
        // LedIndicator; when isNewDinThin is false nothing happens at all.
        if (DeviceChecks.isNewDinThin()) openC();
    }

    public static void closeMCU() {
        if (!isAllowed()) return;
        if (DeviceChecks.isNewDinThin()) closeC();
    }
}
