/*
 * Rebuilds the shared PinControl.statusLines list from the /d/gpio listing and maps GpioController
 * pins onto PinControl handles for the ModulePowerControl base type. release() empties the list
 * and refills it in one locked step, and getHandle and getAllHandles expose the matching
 * PinControl entries.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioLineReader extends ModulePowerControl {
    @Override
    public void release() {
        // Locking on PinControl.class makes the clear and refill one step for any code that
        // synchronizes on the same class object.
        synchronized (PinControl.class) {
            PinControl.statusLines.clear();
            // Splits on the line.separator property, or on "\r\n" when the property is unset, so
            // requireNonNull always receives a value.
            final String[] lines = (SysFileUtil.readFile("/d/gpio")).split(Objects.requireNonNull(System.getProperty("line.separator", "\r\n")));
            for (String line : lines) {
                if (TextUtils.isEmpty(line)) {
                    continue;
                }
                // A line is kept only if it contains "(xt_" or "scan" and also "lo" or "hi", as
                // plain substrings anywhere in the line.
                if (!(line.contains("(xt_") || line.contains("scan"))) {
                    continue;
                }
                if (!(line.contains("lo") || line.contains("hi"))) {
                    continue;
                }
                PinControl.statusLines.add(line.trim());
            }
            for (String str : PinControl.statusLines) {
                String message = "update: str-->" + str;
            }
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin key) {
        // Looks up the PinControl entry whose name equals the pin's name.
        return PinControl.valueOf(key.name());
    }

    @Override
    public ConfigOption[] getAllHandles() {
        return PinControl.values();
    }

}
