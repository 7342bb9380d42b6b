/*
 * Maps each of ten product models to its own GpioController implementation, building a fresh
 * instance on every call to create.
 */
package com.ralvivan;

/**
 * Chooses the GpioController implementation from the product model reported by DeviceProfile.
 */
public final class DeviceFactory {
    public static GpioController create() {
        // The model is read from DeviceProfile.getInstance() on each call, so nothing is cached
        // here.
        switch (DeviceProfile.getInstance().getProductModel()) {
            case ST327:
                return new GpioPinManager();
            case ST327A:
                return new GpioStateManager();
            case ST327V2:
                return new GpioLevelsLoader();
            case ST327V3:
                return new GpioLineReader();
            case ST327V4:
                return new GpioLoader();
            case ST327V5:
                return new GpioPowerPolicy();
            case ST327V6:
                return new PowerPinProvider();
            case S337V5:
                return new SenterCtrlProvider();
            case S113V8:
                return new McuPortProvider();
            case S113V9:
                return new SysPinProvider();
            default:
                // Any model not listed above gets IllegalStateException instead of a controller.
                throw new IllegalStateException("Cannot run on this platform!!!");
        }
    }
}
