package com.ralvivan.support.openapi;

import com.ralvivan.DeviceProfile;

public final class StOnuUtil {

    private static void enable(boolean isEnabled) {
        DeviceProfile systemOperator = DeviceProfile.getInstance();
        // Without a SystemOperator the call does nothing, and no error reaches the caller.
        if (systemOperator == null) {
            return;
        }
        // ONU power follows the ONU3Pin mode: applying it powers on, removing it powers off.
        if (isEnabled) {
            systemOperator.applyPinMode(DeviceProfile.OnuPinMode.ONU3Pin);
        } else {
            systemOperator.removePinMode(DeviceProfile.OnuPinMode.ONU3Pin);
        }
    }

    /**
     * 打开ONU
     * open the ONU
     */
    public static void powerOn() {
        enable(true);
    }

    /**
     * 关闭ONU
     * close the ONU
     */
    public static void powerOff() {
        enable(false);
    }

    /**
     * 打开ONU
     * open the ONU
     */
    public static void PowerOn() {
        // Capitalised alias of powerOn(); both names behave the same, as do PowerOff() and
        // powerOff().
        powerOn();
    }

    /**
     * 关闭ONU
     * close the ONU
     */
    public static void PowerOff() {
        powerOff();
    }
}
