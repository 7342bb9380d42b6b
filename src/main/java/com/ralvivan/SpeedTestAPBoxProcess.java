/*
 * Serves a module reached through TcpSocketClient rather than the Bluetooth channel. The
 * constructor builds the shared parser at once from a fixed header instead of waiting for a probe
 * reply. init points the socket client at a listener that forwards every socket event to that
 * parser. Power and firmware calls do nothing and return fixed values, and the controller and
 * callback arguments are not kept. Because module is static, each new instance replaces the parser
 * used by the listener and by net-set controllers.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

public class SpeedTestAPBoxProcess implements ProcessFactory.ProcessHandler {
    private static DataChannel2 module;

    public SpeedTestAPBoxProcess(PowerControl controller, SuperModuleOpenApi.ModuleInitUiCallback callback) {
        // the parser is built from a fixed seven-byte header
        byte deviceId[] = new byte[7];
        deviceId[1] = 5;
        deviceId[3] = 3;
        // Building the parser here means it exists before init registers the listener.
        module = ResponseParserFactory.createParser(deviceId);
    }


    @Override
    public void init() {
        TcpSocketClient.setListener(new ForwardingListener());
    }
    @Override
    public void powerOn() {

    }

    @Override
    public boolean powerOff() {
        // Returns true with nothing done, while powerOffWithCallback returns false.
        return true;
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
    public TcpDumpControl getTcpDumpControl() {
        return new SuperDumpManager();
    }

    @Override
    public FileOperationControl getFileOperationControl() {
        return new SuperFileOperateManager();
    }

    @Override
    public SpeedTestControl getSpeedTestControl(SpeedTestOpenApi.UICallback callback) {
        return null;
    }

    @Override
    public NetworkLayerTestControl getNetworkLayerTestControl() {
        return new NetworkLayerManager();
    }

    @Override
    public WifiBoxControl getWifiBoxControl() {
        return null;
    }

    @Override
    public NetSetControl getNetSetControl() {
        return new NetworkSetManager(module);
    }

    @Override
    public boolean notifyWillDo(int param) throws InterruptedException {
        return false;
    }

    @Override
    public boolean powerOffWithCallback(SuperModuleOpenApi.ModuleInitUiCallback callback) {
        return false;
    }

    @Override
    public StatusProvider getStatusProvider()
    {
        return null;
    }

    /**
     * Ignores every event it receives.
     */
    private static class EmptyEventAdapter extends EventListener2 {
        @Override
        public void onEvent(int eventType, int intArg0, int intArg1, Object obj) {
        }
    }

    public static class ForwardingListener implements EventListener {

        @Override
        public void onEvent(int eventType, int intArg0, int intArg1, Object obj) {
            // This relies on a SpeedTestAPBoxProcess having been constructed, because module is
            // only set in that constructor.
            module.onEvent(eventType,intArg0,intArg1,obj);
        }
    }
}
