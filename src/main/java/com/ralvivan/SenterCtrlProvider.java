/*
 * Handles module power requests and lists the entries under /sys/senter_ctrl/ as FlagFile handles.
 * isModuleEnabled checks only module ordinal 4, by reading the LAN1_3V3_EN pin's file, and reports
 * true for every other module. setModuleEnabled acts only on disable requests: ordinal 0 turns off
 * a fixed group of eight pins and ordinal 8 turns off GPIO_REDLIGHT. getHandle always returns null
 * and release does nothing.
 */
package com.ralvivan;

import java.io.File;
import java.util.Arrays;

public final class SenterCtrlProvider extends ModulePowerControl {

    @Override
    public boolean isModuleEnabled(final GpioController.GpioModule module) {

        // Modules are matched by ordinal, so the order of the GpioModule constants decides which
        // module is checked.
        if (module.ordinal() != 4) {
            return true;
        }
        String path;
        synchronized (com.ralvivan.GpioPin.LAN1_3V3_EN) {
            path = com.ralvivan.GpioPin.LAN1_3V3_EN.path;
        }
        return "1".equalsIgnoreCase(SysFileUtil.readFile(path));
    }

    @Override
    public void release() {

    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin gpio_pin) {
        return null;
    }

    @Override
    public void setModuleEnabled(GpioController.GpioModule gpio_module, boolean b) {
        // A request to enable returns at once without touching any pin.
        if (b) return;

        switch (gpio_module.ordinal()) {
            default:
                break;
            case 0:
                for (final com.ralvivan.GpioPin pin : com.ralvivan.GpioPin.values()) {
                    // This group holds eight pins and does not include _5IN1_GPIO.
                    if (pin == com.ralvivan.GpioPin._3V3_EN
                            || pin == com.ralvivan.GpioPin._5IN_BAT_EN
                            || pin == com.ralvivan.GpioPin.BACK_5V_EN
                            || pin == com.ralvivan.GpioPin.BACK_GPIO1
                            || pin == com.ralvivan.GpioPin.BACK_GPIO2
                            || pin == com.ralvivan.GpioPin.BAT_BACK_EN
                            || pin == com.ralvivan.GpioPin.OPT_EN
                            || pin == com.ralvivan.GpioPin.UART4_3V3_EN) {
                        pin.setEnabled(false);
                    }
                }
                break;
            case 8:
                SysfsGpio.GPIO_REDLIGHT.setEnabled(false);
                break;
        }
    }

    @Override
    public ConfigOption[] getAllHandles() {
        File file = new File("/sys/senter_ctrl/");
        final File[] senterCtrlFiles = file.listFiles();
        ConfigOption[] senterCtrlPins = null;

        // When the directory is missing or can't be listed, an empty array is returned instead of
        // null.
        if (senterCtrlFiles != null) {
            // 对扩展口进行排序
            Arrays.sort(senterCtrlFiles, (new FileOrderComparator()));
            senterCtrlPins = new ConfigOption[senterCtrlFiles.length];
            int i = 0;
            for (final File f : senterCtrlFiles) {
                senterCtrlPins[i] = new FlagFile(f);
                i++;
            }
        } else {
            senterCtrlPins = new ConfigOption[0];
        }

        return senterCtrlPins;
    }



}
