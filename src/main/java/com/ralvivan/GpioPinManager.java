/*
 * Supplies LightSwitch handles for GPIO pins and rebuilds the shared LightSwitch.allLines list
 * from the /d/gpio listing.
 */
package com.ralvivan;

import android.text.TextUtils;

import java.util.Objects;

public final class GpioPinManager extends ModulePowerControl {

    @Override
    public void release() {
        // The clear and the refill run under the LightSwitch class lock, so other code
        // synchronizing on it sees the list either before or after a full rebuild.
        synchronized (LightSwitch.class) {
            LightSwitch.allLines.clear();
            String[] result = SysFileUtil.readFile("/d/gpio").split(Objects.requireNonNull(System.getProperty("line.separator", "\r\n")));
            for (String line : result) {
                // 只保留xt_/scan相关且带有lo/hi电平的gpio行
                if (!TextUtils.isEmpty(line) && (line.contains("(xt_") || line.contains("scan"))
                        && (line.contains("lo") || line.contains("hi"))) {
                    LightSwitch.allLines.add(line.trim());
                }
            }
            for (String str : LightSwitch.allLines) {
                String desc = "update: str-->" + str;
            }
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin pin) {
        // Looks up the handle by the pin's name, so each GpioPin needs a LightSwitch constant of
        // the same name.
        return LightSwitch.valueOf(pin.name());
    }

    @Override
    public ConfigOption[] getAllHandles() {
        return LightSwitch.values();
    }
}
