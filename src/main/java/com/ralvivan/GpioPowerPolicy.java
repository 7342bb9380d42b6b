/*
 * Maps power-module requests onto SysfsGpio pins. setModuleEnabled switches each module's group of
 * pins on or off. isModuleEnabled reads the hardware only for LAN and reports true for every other
 * module. getHandle and getAllHandles expose the SysfsGpio constants as ConfigOption handles,
 * looked up by name. Several modules share pins, so switching one module can change power to
 * another.
 */
package com.ralvivan;

public final class GpioPowerPolicy extends ModulePowerControl {
    @Override
    public boolean isModuleEnabled(GpioController.GpioModule module) {
        // TDR and any module without its own case report true without reading hardware; only LAN
        // consults sysfs.
        switch (module) {
            case TDR:
                return true;
            case LAN:
                SysfsGpio e1 = SysfsGpio.LAN1_3V3_EN;
                String path;
                // Only the path lookup happens while holding the lock on the LAN1_3V3_EN constant;
                // the file is read after the lock is released.
                synchronized (e1) {
                    path = e1.path;
                }
                // Enabled only when the file content equals "1", ignoring case; any other text,
                // such as "0", reports false.
                return "1".equalsIgnoreCase(SysFileUtil.readFile(path));
            default:
                return true;
        }
    }

    @Override
    public void release() {
        synchronized (SysfsGpio.class) {
            SysfsGpio g = SysfsGpio._1012A_POW_EN;
        }
    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin pin) {
        // Maps a pin to the SysfsGpio constant of the same name; a pin name with no matching
        // constant makes the enum's valueOf throw IllegalArgumentException.
        return SysfsGpio.valueOf(pin.name());
    }

    @Override
    public void setModuleEnabled(GpioController.GpioModule module, boolean enabled) {
        switch (module) {
            case ALL:
                // ALL acts only on disable and turns off just the pins listed; enabling ALL
                // changes nothing.
                if (!enabled) {
                    // Example: disabling ALL turns off OPT_EN and UART_SEL1 but leaves ADSL_5V_EN
                    // and GPIO_REDLIGHT as they were, because those are not in the list.
                    for (SysfsGpio g : SysfsGpio.values()) {
                        if (g == SysfsGpio.BACK_5V_EN
                                || g == SysfsGpio.BACK_GPIO1
                                || g == SysfsGpio.BACK_GPIO2
                                || g == SysfsGpio.BAT_BACK_EN
                                || g == SysfsGpio.DSL_VBAT_EN
                                || g == SysfsGpio.ONU_BAT_EN
                                || g == SysfsGpio.OPT_EN
                                || g == SysfsGpio.SENTER_ADSL_AUDIO_SE
                                || g == SysfsGpio.SENTER_GPS_EN
                                || g == SysfsGpio.TRACKER_PWR_EN
                                || g == SysfsGpio.UART_IC_PWR_EN
                                || g == SysfsGpio.UART_SEL1
                                || g == SysfsGpio.UART_SEL2) {
                            g.setEnabled(false);
                        }
                    }
                }
                break;
            // XDSL and ONU share ADSL_5V_EN and DSL_VBAT_EN; SPEED also drives
            // ADSL_5V_EN and ADSL_EN.
            case XDSL:
                // XDSL also switches ONU_BAT_EN, which the ONU case does not touch; turning XDSL
                // off also turns off ADSL_5V_EN and DSL_VBAT_EN, which ONU uses too.
                SysfsGpio.ONU_BAT_EN.setEnabled(enabled);
                SysfsGpio.ADSL_5V_EN.setEnabled(enabled);
                SysfsGpio.DSL_VBAT_EN.setEnabled(enabled);
                break;
            case ONU:
                SysfsGpio.ADSL_5V_EN.setEnabled(enabled);
                SysfsGpio.DSL_VBAT_EN.setEnabled(enabled);
                SysfsGpio.ADSL_EN.setEnabled(enabled);
                SysfsGpio.UART_IC_PWR_EN.setEnabled(enabled);
                break;
            case SPEED:
                SysfsGpio._5IN_BAT_EN.setEnabled(enabled);
                SysfsGpio._5IN1_EN.setEnabled(enabled);
                SysfsGpio._5IN1_GPIO.setEnabled(enabled);
                SysfsGpio.ADSL_5V_EN.setEnabled(enabled);
                SysfsGpio.ADSL_EN.setEnabled(enabled);
                SysfsGpio.TRACKER_EN.setEnabled(enabled);
                SysfsGpio.ADSL_CL_EN.setEnabled(enabled);
                break;
            // SMART_IR drives no pin. Modules without a case, such as LAN and FSM, are
            // ignored.
            case SMART_IR:
                break;
            case RED_LIGHT:
                SysfsGpio.GPIO_REDLIGHT.setEnabled(enabled);
                break;
            case BAT_BACK:
                SysfsGpio.BAT_BACK_EN.setEnabled(enabled);
                break;
        }
    }

    @Override
    public ConfigOption[] getAllHandles() {
        // Each call returns a new array from the enum's values(), so a caller may change it
        // without affecting the enum.
        return SysfsGpio.values();
    }
}
