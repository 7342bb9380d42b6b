/*
 * Thin static facade over the SpeedTestController singleton that manages the speed-test module's
 * lifecycle. initModule registers a SenterModuleStateCallback that receives init-success, error
 * and power-off reports, and destroyModule tears the module down. The two notify methods return
 * the controller's boolean answers and may block, since they declare InterruptedException.
 */
package com.ralvivan.support.cmcczjcustom;

import com.ralvivan.SpeedTestController;

public class SenterModuleSwitch {
    public static void initModule(SenterModuleStateCallback senterModuleStateCallback) {
        SpeedTestController.getInstance().initModule(senterModuleStateCallback);
    }

    /**
     * Only isPowerOFF is forwarded to the controller; the callback argument is not passed on.
     */
    public static void destroyModule(SenterModuleStateCallback senterModuleStateCallback, boolean isPowerOFF) {
        SpeedTestController.getInstance().destroyModule(isPowerOFF);
    }

    public static boolean notifyfirmwareUpdate() throws InterruptedException {
        return SpeedTestController.notifyFirmwareUpdate();
    }


    /**
     * Forwards taskKind to the static SpeedTestController.prepareLogic and returns its boolean
     * result.
     */
    public static boolean notifyWillDoLogic(int taskKind) throws InterruptedException {
        return SpeedTestController.prepareLogic(taskKind);
    }


    public static abstract class SenterModuleStateCallback {
        /**
         * 测速模块初始化成功
         *
         * @param senterModuleProperty 软件版本的上的参数
         */
        public abstract void initSuccessReport(SenterModuleProperty senterModuleProperty);

        /**
         * 测速模块出错
         */
        public abstract void errorReport(int errorCode, String errorMsg);

        /**
         * 测速模块断电
         */
        public abstract void powerOffReport();

    }

    /**
     * Instance handed to initSuccessReport; both fields are plain strings, with no format checked
     * here.
     */
    public static class SenterModuleProperty {
        public String speedModlueSoftVersion;

        public String speedModuleMac;
    }
}
