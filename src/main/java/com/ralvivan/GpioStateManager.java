/*
 * Refreshes the cached GPIO state lines in PowerControlPin.readLines from /d/gpio and maps GPIO
 * pins to PowerControlPin handles. release clears and refills the list while holding the
 * PowerControlPin class lock. getHandle and getAllHandles expose PowerControlPin's constants.
 */
package com.ralvivan;

import java.util.Objects;

public final class GpioStateManager extends ModulePowerControl {

    @Override
    public void release() {
        // Locking the class object keeps the clear and the refill together for any code that locks
        // the same object.
        synchronized (com.ralvivan.PowerControlPin.class) {
            com.ralvivan.PowerControlPin.readLines.clear();
            String string = SysFileUtil.readFile("/d/gpio");
            String separator = System.getProperty("line.separator", "\r\n");
            // The content is split on the line.separator property, or on "\r\n" when that property
            // is unset.
            String[] lines = string.split(Objects.requireNonNull(separator));
            for (String str : lines) {
                // 只保留电源控制相关且带电平状态的GPIO行
                if (!android.text.TextUtils.isEmpty(str) && (str.contains("(xt_") || str.contains("scan")) && (str.contains("lo") || str.contains("hi"))) {
                    com.ralvivan.PowerControlPin.readLines.add(str.trim());
                }
            }
            for (java.lang.String str : com.ralvivan.PowerControlPin.readLines) {
                String message = "update: str-->" + str;
            }
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin pin) {
        // The lookup is by name, so each GpioPin name must match a PowerControlPin name.
        return com.ralvivan.PowerControlPin.valueOf(pin.name());
    }

    @Override
    public ConfigOption[] getAllHandles() {
        return com.ralvivan.PowerControlPin.values();
    }
}
