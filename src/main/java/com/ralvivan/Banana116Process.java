/*
 * Follows the same power-on, probe and parser flow over the Bluetooth channel, with static parser,
 * callback and stop flag shared by all instances. Unlike the 113 handler, it also reports power
 * failures and sends firmware and notify commands to the module. Each of those commands sends one
 * request with writeSync, blocks for the reply and judges the result from a single reply byte.
 * They return false, or -1, when the write throws an IOException. Its property handler also copies
 * the module's access-point name, password and security policy into NetConfigManager before
 * reporting, and its time order carries the Bluetooth identity.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Banana116Process implements ProcessFactory.ProcessHandler {
    /**
     * Null until the probe gets a reply; the speed-test and net-set controllers receive the value
     * it holds at request time.
     */
    private static DataChannel2 module;
    private static SuperModuleOpenApi.ModuleInitUiCallback callback;
    private static String logTag = "SuperManagerST116";
    private PowerControl controller;
    /**
     * Set by powerOff and checked before each probe attempt; the constructor clears it.
     */
    private static boolean stopped;

    public Banana116Process(PowerControl controller, SuperModuleOpenApi.ModuleInitUiCallback callback) {
        this.controller = controller;
        Banana116Process.callback = callback;
        stopped = false;
    }


    @Override
    public void init() {
        BluetoothChannel.setDataListener(new DelegateListener());
    }

    @Override
    public void powerOn() throws InterruptedException {
        init();
        if (controller.powerOn()) {
            awaitModuleReply();
        } else  {
            // Codes 74 and 75 mark power-on and power-off failures for the UI callback; no probe
            // starts after a failed power-on.
            callback.reportState(74, "模块上电失败");
        }
    }

    @Override
    public boolean powerOff() throws InterruptedException {
        stopped = true;
        if (controller.powerOff()) {
            callback.powerOffReport();
        } else {
            callback.reportState(75, "模块断电失败");
        }
        // Returns true whether or not power-off succeeded; the outcome goes to the callback
        // instead.
        return true;
    }

    @Override
    public boolean powerOffWithCallback(SuperModuleOpenApi.ModuleInitUiCallback callback) {
        // Neither powers off nor sets the stop flag, and returns false at once.
        return false;
    }

    @Override
    public boolean updateFirmware(String path) throws InterruptedException {
        boolean state = false;
        byte[] read;
        try {
            // Success needs the byte at index 9 of the reply to be 0. A null reply counts as
            // failure, and an interrupt during the wait propagates to the caller.
            read = BluetoothChannel.writeSync(CommandCode.UpdateFirmware.build(path), 3000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (read != null) {
            int code = read[9];
            if (code == 0) {
                state = true;
            }
        }
        return state;
    }

    @Override
    public boolean updateFirmwareByItself() throws InterruptedException {
        boolean state = false;
        byte[] read;
        try {
            // This call has a much longer timeout argument of 60000, and its result byte is at
            // index 8 rather than 9.
            read = BluetoothChannel.writeSync(CommandCode.FirmwareUpdateByItself.build(), 60000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (read != null) {
            int code = read[8];
            if (code == 0) {
                state = true;
            }
        }
        return state;
    }


    @Override
    public boolean notifyWillDo(int param) throws InterruptedException {
        boolean state = false;
        byte[] read;
        try {
            // The int is narrowed to one byte, so 300 goes out as 44 and -1 goes out as 0xFF.
            read = BluetoothChannel.writeSync(CommandCode.notifyWillDoLogic.build(new byte[]{(byte) param}), 3000);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (read != null) {
            byte code = read[8];
            if (code == 0) {
                state = true;
            }
        }
        return state;
    }

    @Override
    public int checkFirmwareUpdate() throws InterruptedException {
        // Returns -1 when the write fails or the reply is null or has at most eight bytes.
        // Otherwise it returns the signed byte at index 8, in the range -128 to 127.
        int state = -1;
        byte[] read;
        try {
            read = BluetoothChannel.writeSync(CommandCode.FirmwareCheckUadate.build(), 6000);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        if (read != null && read.length > 8) {
            state = read[8];
        }
        return state;
    }

    @Override
    public SpeedTestControl getSpeedTestControl(SpeedTestOpenApi.UICallback callback) {
        // The controller gets the current parser, which is null if the probe has not been answered
        // yet.
        return new TransferPayloadManager116(module, callback);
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
    public NetworkLayerTestControl getNetworkLayerTestControl() {
        return new NetworkLayerManager();
    }

    @Override
    public WifiBoxControl getWifiBoxControl() {
        return new Wifi6Manager();
    }

    @Override
    public NetSetControl getNetSetControl() {
        return new NetworkSetManager(module);
    }

    @Override
    public StatusProvider getStatusProvider()
    {
        return new BoceTestManager();
    }

    public static void awaitModuleReply() {
        new Thread() {
            @Override
            public void run() {
                byte[] command = CommandCode.GetVersionAndRegion.build();
                byte[] read = null;
                int i = 0;
                // only timeouts count as failed attempts
                while (i < 10 && !stopped) {
                    try {
                        // A null reply or an interrupted write is not counted as an attempt, so it
                        // is retried after the 500 ms pause until a reply, the tenth timeout or a
                        // stop.
                        read = BluetoothChannel.writeSync(command, 2000);
                        if (read != null) {
                            LogUtil2.debug(logTag, "shoudao");
                            break;
                        }
                    } catch (SocketTimeoutException e) {
                        LogUtil2.debug(logTag, "chaoshi");
                        i++;
                    } catch (IOException e) {
                        // Any other I/O error ends the probe and is reported in the same way as
                        // running out of attempts.
                        i = 10;
                        break;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A stop before any reply leaves i below 10 and read null, so nothing is reported.
                if (i >= 10) {
                    callback.reportState(225, "timeout");
                } else if (read != null) {
                    // The reply picks its parser and is replayed into it, with read[7] as the
                    // event type and its length as the first argument; this needs at least eight
                    // bytes.
                    module = ResponseParserFactory.createParser(read);
                    EventListener2 listener = new SpeedModuleEventHandler();
                    module.setListener(listener);
                    module.onEvent(read[7], read.length, 0, read);
                }
            }
        }.start();
    }

    /**
     * Sends a flat JSON object holding the yyyyMMddHHmmss time, sender "speed" and the channel's
     * Bluetooth address and device name, with no "param" wrapper. A JSON error is printed and the
     * partly filled object is still sent.
     */
    private static void sendTimeOrder() {
        JSONObject jsonobject = new JSONObject();
        Date currentTime = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);

        JSONObject jo = new JSONObject();
        try {
            jsonobject.put("time", dateString);
            jsonobject.put("sender", "speed");
            jsonobject.put("bluetoothMac", BluetoothChannel.getAddress());
            jsonobject.put("bluetoothName", BluetoothChannel.getDeviceName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] command = CommandCode.GetCurrentTimeOrder.build(jsonobject.toString());
        try {
            BluetoothChannel.writeOnly(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class SpeedModuleEventHandler extends EventListener2 {
        @Override
        public void onEvent(int eventType, int intArg0, int intArg1, Object obj) {
            switch (eventType) {
                // module property report
                case -87: {
                    if (callback != null) {
                        // The region goes to TransferPayloadManager116, and the access-point SSID,
                        // password and cipher go into static fields of NetConfigManager, before
                        // the UI sees the property.
                        TransferPayloadManager116.currentRegion = intArg0;
                        SpeedModuleConfig.ModuleProperty modeuleProperty = (SpeedModuleConfig.ModuleProperty) obj;
                        NetConfigManager.ssid = modeuleProperty.getModuleApSSid();
                        NetConfigManager.password = modeuleProperty.getModuleApPassword();
                        NetConfigManager.wifiCipher = modeuleProperty.getApSecurityPolicy();
                        callback.speedModulePropertyReport(modeuleProperty);
                        LogUtil2.info(logTag, "向界面返模块概要信息");
                    }
                    // The time goes out after every property event, even without a callback.
                    sendTimeOrder();
                    break;
                }
                // module did not answer in time
                case -31: {
                    callback.reportState(225, "模块超时未返回");
                    break;
                }
            }
        }
    }

    public class DelegateListener implements EventListener {
        @Override
        public void onEvent(int event, int arg0, int arg1, Object obj) {
            // Events that arrive before the probe sets module are dropped.
            if (module != null) {
                module.onEvent(event, arg0, arg1, obj);
            }

        }
    }
}
