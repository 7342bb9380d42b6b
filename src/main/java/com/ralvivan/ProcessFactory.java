/*
 * Maps a process type to the handler that drives it, building a PowerControl for that type first
 * and recording the type in a static field. ProcessHandler is the shared contract: power the
 * module on and off, run firmware and notify commands, and hand out controllers for speed tests,
 * packet capture, file operations, network-layer tests, Wi-Fi box, network settings and status.
 * Callers must allow for null from create and from the controller getters.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public class ProcessFactory {
    /**
     * Written on every create call, even for types that yield null, so it names the last requested
     * type.
     */
    public static SuperModuleConst.ProcessEnum processType;

    public static ProcessHandler create(SuperModuleConst.ProcessEnum process, SuperModuleOpenApi.ModuleInitUiCallback callback) {
        // A power controller is built for every type, including handlers that do not keep it.
        PowerControl powerControl = PowerControlFactory.create(process);
        processType = process;
        switch (process) {
            case Banan113BTProgress:
            case Banan113BTONUProgress:
                // Two enum values share each of the first two handlers, and SpeedProcess is built
                // without the UI callback.
                return new Banan113Process(powerControl, callback);
            case Banana116:
            case BananaCherry:
                return new Banana116Process(powerControl, callback);
            case SpeedProcess:
                return new SpeedProcess(powerControl);
            case SpeedTestAPBox:
                return new SpeedTestAPBoxProcess(powerControl, callback);
        }
        // Any type not listed above gets null.
        return null;
    }

    public interface ProcessHandler extends Lifecycle2 {

        /**
         * In the Bluetooth handlers this returns before the module is ready, because their
         * start-up finishes on a background thread.
         */
        void powerOn() throws InterruptedException;

        boolean powerOff() throws InterruptedException;

        boolean powerOffWithCallback(SuperModuleOpenApi.ModuleInitUiCallback callback) throws InterruptedException;

        boolean updateFirmware(String path)throws InterruptedException;

        boolean updateFirmwareByItself() throws InterruptedException;

        /**
         * The shown handlers return 0 or a status byte from the module, and -1 when the request
         * fails.
         */
        int checkFirmwareUpdate() throws InterruptedException;

        /**
         * 通讯协议层发通知，告知即将要去干啥事
         */
        boolean notifyWillDo(int param) throws InterruptedException;
        TcpDumpControl getTcpDumpControl();

        FileOperationControl getFileOperationControl();

        SpeedTestControl getSpeedTestControl(SpeedTestOpenApi.UICallback callback);

        NetworkLayerTestControl getNetworkLayerTestControl();

        WifiBoxControl getWifiBoxControl();

        NetSetControl getNetSetControl();

        StatusProvider getStatusProvider();

    }
}
