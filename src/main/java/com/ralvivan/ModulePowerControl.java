/*
 * Drives power and signal lines for test modules through GPIO handles held in static ConfigOption
 * fields. The constructor assigns those handles only for the listed product models; for any other
 * model it assigns nothing. setModuleEnabled calls release(), turns on the VBAT output when
 * enabling, then switches the lines each module needs. Because the handles are static, each new
 * instance overwrites the handles any earlier instance set.
 */
package com.ralvivan;

public abstract class ModulePowerControl implements GpioController {
    public static ConfigOption vbatOutSwitch;
    public static ConfigOption out5vSwitch;
    public static ConfigOption dslVbatSwitch;
    public static ConfigOption gpioSwitch;
    public static ConfigOption demoOtgSwitch;
    public static ConfigOption lanUsbSwitch;
    public static ConfigOption lan3v3Switch;
    public static ConfigOption gpioCpu2Switch;
    public static ConfigOption idGpio2Switch;
    public static ConfigOption idGpio2SwitchB;
    public static ConfigOption vbatOutSwitchB;
    public static ConfigOption scanPowerSwitch;

    public ModulePowerControl() {
        DeviceProfile.ProductModel product = DeviceProfile.getInstance().getProductModel();

        if (product == DeviceProfile.ProductModel.ST306B || product == DeviceProfile.ProductModel.ST307
                || product == DeviceProfile.ProductModel.ST317 || product == DeviceProfile.ProductModel.ST327
                || product == DeviceProfile.ProductModel.ST327A || product == DeviceProfile.ProductModel.ST327V2
                || product == DeviceProfile.ProductModel.ST327V3 || product == DeviceProfile.ProductModel.ST327V4) {
            vbatOutSwitch = getHandle(GpioPin.XT_VBAT_OUT_EN);
            out5vSwitch = getHandle(GpioPin.XT_OUT_5V_EN);
            dslVbatSwitch = getHandle(GpioPin.XT_DSL_VBAT_EN);
            gpioSwitch = getHandle(GpioPin.XT_GPIO_SWITCH);
            demoOtgSwitch = getHandle(GpioPin.XT_DEMO_OTG_EN);
            lanUsbSwitch = getHandle(GpioPin.XT_LAN_USB_SWITCH);
            lan3v3Switch = getHandle(GpioPin.XT_LAN_3V3_EN);
            gpioCpu2Switch = getHandle(GpioPin.XT_GPIO_CPU2);
            idGpio2Switch = getHandle(GpioPin.XT_ID_GPIO2);
            // The two B handles come from the same pins as idGpio2Switch and vbatOutSwitch, so
            // switching either handle of a pair acts on the same pin.
            idGpio2SwitchB = getHandle(GpioPin.XT_ID_GPIO2);
            vbatOutSwitchB = getHandle(GpioPin.XT_VBAT_OUT_EN);
            scanPowerSwitch = getHandle(GpioPin.SCAN_POWER_EN);
        }
    }

    @Override
    public boolean isModuleEnabled(GpioModule module) {
        // Always reports false; the module state is not tracked here.
        return false;
    }

    @Override
    public void setModuleEnabled(GpioModule module, boolean enabled) {
        release();
        // Disabling leaves vbatOutSwitch alone; only the XDSL case turns the VBAT output pin off,
        // through vbatOutSwitchB.
        if (enabled) {
            vbatOutSwitch.setEnabled(true);
        }

        // A module with no case here gets only the release call and, when enabling, the VBAT
        // output.
        switch (module) {
            case XDSL:
                idGpio2SwitchB.setEnabled(enabled);
                vbatOutSwitchB.setEnabled(enabled);
                // falls through: this module also needs the 5V output
            case FSM:
                out5vSwitch.setEnabled(enabled);
                break;

            case ONU:
                dslVbatSwitch.setEnabled(enabled);
                break;

            // SPEED needs both the 5V output and the DSL VBAT line, plus the CPU2 and ID GPIO2
            // lines.
            case SPEED:
                out5vSwitch.setEnabled(enabled);
                dslVbatSwitch.setEnabled(enabled);
                gpioCpu2Switch.setEnabled(enabled);
                idGpio2Switch.setEnabled(enabled);
                break;

            case LAN:
                demoOtgSwitch.setEnabled(enabled);
                gpioSwitch.setEnabled(enabled);
                lanUsbSwitch.setEnabled(enabled);
                lan3v3Switch.setEnabled(enabled);
                break;
        }
    }
}
