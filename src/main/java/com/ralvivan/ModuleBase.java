/*
 * Holds the module proxy and init callback as static state that subclasses share, and wraps each
 * proxy call in a static method. initModule must run before any method that uses moduleProxy.
 * isModuleConnected and connectModule check it for null and return false when it is unset;
 * sendCommand, stopModule, sendCode and getModuleStatus dereference it directly.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public class ModuleBase {

    public static ProcessFactory.ProcessHandler moduleProxy;
    public static SuperModuleOpenApi.ModuleInitUiCallback moduleCallback;

    public static void initModule(SuperModuleConst.ProcessEnum processEnum, SuperModuleOpenApi.ModuleInitUiCallback callback) throws InterruptedException {
        // Banana116 is recorded as BananaCherry in currentProcess, while the factory below still
        // receives the original Banana116 value.
        if (processEnum == SuperModuleConst.ProcessEnum.Banana116) {
            SuperModuleConst.currentProcess = SuperModuleConst.ProcessEnum.BananaCherry;
        } else {
            SuperModuleConst.currentProcess = processEnum;
        }
        // The factory gets the caller's callback directly, and moduleCallback keeps the same
        // reference for subclasses.
        moduleProxy = ProcessFactory.create(processEnum, callback);
        moduleCallback = callback;

        moduleProxy.powerOn();

    }

    public static boolean isModuleConnected() throws InterruptedException {
        boolean flag = false;
        if (moduleProxy != null) {
            flag = moduleProxy.powerOff();
        }
        return flag;
    }

    public static boolean connectModule(SuperModuleOpenApi.ModuleInitUiCallback pCallback) throws InterruptedException {
        boolean boolean_isConnected = false;
        if (moduleProxy != null) {
            boolean_isConnected = moduleProxy.powerOffWithCallback(pCallback);
        }
        return boolean_isConnected;

    }

    public static boolean sendCommand(String command) throws InterruptedException {
        return moduleProxy.updateFirmware(command);
    }

    public static boolean stopModule() throws InterruptedException {
        return moduleProxy.updateFirmwareByItself();
    }

    public static boolean sendCode(int iStep) throws InterruptedException {
        return moduleProxy.notifyWillDo(iStep);
    }

    public static int getModuleStatus() throws InterruptedException {
        return moduleProxy.checkFirmwareUpdate();
    }

    public static void releaseModule(boolean destroy) {
        // A fresh HeartBeatManager is built on each call and receives destroy through setRunning;
        // no instance is kept here.
        HeartBeatManager heartBeatManager = new HeartBeatManager();
        heartBeatManager.setRunning(destroy);
    }

}
