package com.ralvivan;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Objects;

public final class GpioLoader extends ModulePowerControl {
    @Override
    public void release() {
        // Locks on St327V4PowerPin.class because sysNodes is a shared static list that is cleared and
        // then refilled here. Readers holding the same lock never see it half filled.
        synchronized (St327V4PowerPin.class) {
            St327V4PowerPin.sysNodes.clear();
            final String sysNodeDir = "/d/gpio";
            final String l_dataText = SysFileUtil.readFile(sysNodeDir);
            // Falls back to "\r\n" when the line.separator property is unset.
            final String 分割 = Objects.requireNonNull(System.getProperty("line.separator", "\r\n"));
            String[] lines = l_dataText.split(分割);
            for (int i = 0; i < lines.length; i++) {
                String str = lines[i];
                if (!TextUtils.isEmpty(str)) { //不为空
                    // Keeps only lines containing "(xt_" or "scan" and also "lo" or "hi", stored
                    // trimmed.
                    if ((str.contains("(xt_") || str.contains("scan")) && (str.contains("lo") || str.contains("hi"))) {
                        str = str.trim();
                        St327V4PowerPin.sysNodes.add(str);
                    }

                }
            }
            Iterator iterator = St327V4PowerPin.sysNodes.iterator();
            while (iterator.hasNext()) {
                String message = "update: str-->" + (String) iterator.next();
            }
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin gpioPin) {
        // The lookup is by constant name, so every GpioPin name needs a St327V4PowerPin constant with
        // the same name.
        return St327V4PowerPin.valueOf(gpioPin.name());
    }

    @Override
    public ConfigOption[] getAllHandles() {
        return St327V4PowerPin.values();
    }



}
