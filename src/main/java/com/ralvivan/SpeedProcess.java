/*
 * Implements the process contract with no behaviour. It keeps the given PowerControl, but init and
 * powerOn do nothing, every boolean method returns false, checkFirmwareUpdate returns 0 and every
 * controller getter returns null. ProcessFactory builds it for the speed-process type without a UI
 * callback, so callers must null-check each controller.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public final class SpeedProcess implements ProcessFactory.ProcessHandler {
    private final PowerControl controller;

    public SpeedProcess(PowerControl controller) {
        this.controller = controller;
    }

    @Override
    public void init() {

    }

    @Override
    public void powerOn() {

    }

    @Override
    public boolean powerOff() {
        // No power-off is attempted, so false here does not follow a failed attempt.
        return false;
    }

    @Override
    public boolean powerOffWithCallback(SuperModuleOpenApi.ModuleInitUiCallback callback) {
        return false;
    }

    @Override
    public boolean updateFirmware(String path) {
        return false;
    }

    @Override
    public boolean updateFirmwareByItself() throws InterruptedException {
        return false;
    }

    @Override
    public int checkFirmwareUpdate() throws InterruptedException {
        return 0;
    }


    @Override
    public boolean notifyWillDo(int param) throws InterruptedException {
        return false;
    }

    @Override
    public TcpDumpControl getTcpDumpControl() {
        return null;
    }

    @Override
    public FileOperationControl getFileOperationControl() {
        return null;
    }

    @Override
    public SpeedTestControl getSpeedTestControl(SpeedTestOpenApi.UICallback callback) {
        return null;
    }

    @Override
    public NetworkLayerTestControl getNetworkLayerTestControl() {
        return null;
    }

    @Override
    public WifiBoxControl getWifiBoxControl() {
        return null;
    }

    @Override
    public NetSetControl getNetSetControl() {
        return null;
    }


    @Override
    public StatusProvider getStatusProvider()
    {
        return null;
    }

}
