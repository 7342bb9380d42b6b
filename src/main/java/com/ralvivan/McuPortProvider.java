/*
 * Module calls here do nothing, and every module reports enabled. getHandle always returns null,
 * and the handles come only from the /sys/mcu_port/ listing.
 */
package com.ralvivan;

public class McuPortProvider extends ModulePowerControl {

    @Override
    public void setModuleEnabled(GpioController.GpioModule gpio_module, boolean b) {

    }

    @Override
    public boolean isModuleEnabled(GpioController.GpioModule gpio_module) {
        return true;
    }

    @Override
    public void release() {

    }

    @Override
    public ConfigOption getHandle(GpioController.GpioPin gpio_pin) {
        return null;
    }

    @Override
    public ConfigOption[] getAllHandles() {
        return McuPortControl.listMcuPorts();
    }



}
