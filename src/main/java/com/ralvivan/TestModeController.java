/*
 * Stops each test by disabling the matching GpioModule on a GpioController that
 * DeviceFactory.create supplies when this object is built. getInstance creates one shared instance
 * on first use and returns it afterwards. No method here enables a module; each passes false to
 * setModuleEnabled.
 */
package com.ralvivan;

public class TestModeController implements TestModeControl {

    private GpioController controller = DeviceFactory.create();
    private static TestModeController instance;

    public static TestModeController getInstance() {
        if (instance == null) {
            instance = new TestModeController();
        }
        return instance;
    }


    /**
     * 停测速
     */
    @Override
    public void stopSpeedTest() {
        controller.setModuleEnabled(GpioController.GpioModule.SPEED, false);
    }

    @Override
    public void stopOnuTest() {
        controller.setModuleEnabled(GpioController.GpioModule.ONU, false);
    }

    @Override
    public void stopLanTest() {
        controller.setModuleEnabled(GpioController.GpioModule.LAN, false);
    }

    @Override
    public void stopFsmTest() {
        controller.setModuleEnabled(GpioController.GpioModule.FSM, false);
    }

    @Override
    public void stopXdslTest() {
        controller.setModuleEnabled(GpioController.GpioModule.XDSL, false);
    }
}
