/*
 * Maps module power requests onto the com.ralvivan.GpioPin constants, which also serve as its
 * handles. Only module ordinal 4 is actually checked, by reading the LAN1_3V3_EN pin's file, and
 * every other module reports enabled. Only disabling has an effect: ordinal 0 turns off a fixed
 * group of pins, and ordinal 8 turns off GPIO_REDLIGHT.
 */
package com.ralvivan;

public final class PowerPinProvider extends ModulePowerControl {

    @Override
    public boolean isModuleEnabled(final GpioController.GpioModule module) {
        // Modules are matched by ordinal, so reordering the GpioModule constants changes which
        // module this checks.
        if (module.ordinal() != 4) {
            return true;
        }
        String path;
        synchronized (com.ralvivan.GpioPin.LAN1_3V3_EN) {
            path = com.ralvivan.GpioPin.LAN1_3V3_EN.path;
        }
        // A file reading "1", compared case-insensitively, means enabled; "" from a missing file
        // means disabled.
        return "1".equalsIgnoreCase(SysFileUtil.readFile(path));
    }

    @Override
    public void release() {
        synchronized (com.ralvivan.GpioPin.class) {
            com.ralvivan.GpioPin pin = com.ralvivan.GpioPin._3V3_EN;
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin pin) {
        // Throws IllegalArgumentException when com.ralvivan.GpioPin has no constant with the same name.
        return com.ralvivan.GpioPin.valueOf(pin.name());
    }

    @Override
    public void setModuleEnabled(GpioController.GpioModule module, boolean enabled) {

        // Enabling is ignored, so this method can only switch things off.
        if (enabled) return;

        switch (module.ordinal()) {
            default:
                break;
            case 0:
                for (final com.ralvivan.GpioPin pin : com.ralvivan.GpioPin.values()) {
                    // The nine pins listed here are disabled one by one; every other pin is left
                    // unchanged.
                    if (pin == com.ralvivan.GpioPin._3V3_EN
                            || pin == com.ralvivan.GpioPin._5IN1_GPIO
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
        // The pin constants are returned directly as the handle array.
        return com.ralvivan.GpioPin.values();
    }



}
