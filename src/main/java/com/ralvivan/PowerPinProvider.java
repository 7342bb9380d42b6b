package com.ralvivan;

public final class PowerPinProvider extends ModulePowerControl {

    @Override
    public boolean isModuleEnabled(final GpioController.GpioModule module) {
        // Only module ordinal 4 is checked; every other module reports enabled. This relies on
        // GpioModule declaration order.
        if (module.ordinal() != 4) {
            return true;
        }
        String path;
        synchronized (PowerPin.LAN1_3V3_EN) {
            path = PowerPin.LAN1_3V3_EN.path;
        }
        return "1".equalsIgnoreCase(SysFileUtil.readFile(path));
    }

    @Override
    public void release() {
        synchronized (PowerPin.class) {
            PowerPin pin = PowerPin._3V3_EN;
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin pin) {
        // Throws IllegalArgumentException when PowerPin has no constant with the same name.
        PowerPin gpioPin = PowerPin.valueOf(pin.name());
        return gpioPin;
    }

    @Override
    public void setModuleEnabled(GpioController.GpioModule module, boolean enabled) {

        // Only switching off is handled; enabling any module is a no-op.
        if (enabled) return;

        // Ordinal 0 turns off the listed power pins, ordinal 8 the red light; other modules are
        // ignored.
        switch (module.ordinal()) {
            default:
                break;
            case 0:
                for (final PowerPin pin : PowerPin.values()) {
                    if (pin == PowerPin._3V3_EN
                            || pin == PowerPin._5IN1_GPIO
                            || pin == PowerPin._5IN_BAT_EN
                            || pin == PowerPin.BACK_5V_EN
                            || pin == PowerPin.BACK_GPIO1
                            || pin == PowerPin.BACK_GPIO2
                            || pin == PowerPin.BAT_BACK_EN
                            || pin == PowerPin.OPT_EN
                            || pin == PowerPin.UART4_3V3_EN) {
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
        return PowerPin.values();
    }



}
