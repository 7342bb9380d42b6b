/*
 * Drives one kind of module over the Bluetooth channel. powerOn powers it through the given
 * PowerControl, then a background thread sends a version-and-region request until the module
 * answers. The first reply builds the shared parser in module, which then gets every later channel
 * event through DelegateListener. A property event goes to the UI callback and is followed by
 * sending the current time to the module. Parser, callback and stop flag are static, so a new
 * instance replaces the callback and clears the stop flag for all instances.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.annotation.SuppressLint;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Banan113Process implements ProcessFactory.ProcessHandler {
    /**
     * Null until the probe thread gets a reply. The speed-test and net-set controllers take
     * whatever value it holds when they are requested, so controllers made earlier hold null.
     */
    private static DataChannel2 module;
    private static SuperModuleOpenApi.ModuleInitUiCallback callback;
    private static String logTag = "SuperManagerST116";
    private PowerControl controller;
    /**
     * Both power-off methods set it and the probe reads it before each attempt; only the
     * constructor clears it.
     */
    private static boolean stopped;

    public Banan113Process(PowerControl controller, SuperModuleOpenApi.ModuleInitUiCallback callback) {
        this.controller = controller;
        Banan113Process.callback = callback;
        stopped = false;
    }


    @Override
    public void init() {
        // The listener is registered before power-on so replies can reach the parser as soon as
        // one exists; DelegateListener drops events that arrive before then.
        BluetoothChannel.setDataListener(new DelegateListener());
    }


    @Override
    public void powerOn() throws InterruptedException {
        init();
        if (controller.powerOn()) {
            // The probe runs on its own thread, so powerOn returns before the module answers; a
            // failed power-on reports nothing here.
            awaitModuleReply();
        }
    }

    @Override
    public boolean powerOff() throws InterruptedException {
        stopped = true;
        if (controller.powerOff()) {
            // The callback is told only when the controller confirms power-off; the method returns
            // true either way.
            callback.powerOffReport();
        }
        return true;
    }

    @Override
    public boolean powerOffWithCallback(SuperModuleOpenApi.ModuleInitUiCallback callback) throws InterruptedException {
        stopped = true;
        // Reports to the callback passed in, not the stored static one.
        if (controller.powerOff()) {
            callback.powerOffReport();
        }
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
    public SpeedTestControl getSpeedTestControl(SpeedTestOpenApi.UICallback callback) {
        return new SpeedTestManager11x(module, callback);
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
    public StatusProvider getStatusProvider()
    {
        return null;
    }

    @SuppressLint("CheckResult")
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
                        // A null reply or an interrupted write does not count as an attempt, so it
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
                // A stop before any reply leaves i below 10 and read null, so neither branch runs
                // and nothing is reported.
                if (i >= 10) {
                    callback.reportState(225, "timeout");
                } else if (read != null) {
                    // The reply chooses its own parser and is then replayed into it, with read[7]
                    // as the event type and its length as the first argument, so the reply must
                    // hold at least eight bytes.
                    module = ResponseParserFactory.createParser(read);
                    EventListener2 listener = new ModuleEventHandler();
                    module.setListener(listener);
                    module.onEvent(read[7], read.length, 0, read);
                }
            }
        }.start();
    }

    /**
     * Formats local time as a 14-digit yyyyMMddHHmmss string and sends it nested as
     * {"param":{"time":...}}. writeOnly does not wait for an answer; a JSON error is logged and
     * the command is still sent, and a write error is only printed.
     */
    private static void sendTimeOrder() {
        JSONObject jsonobject = new JSONObject();
        Date currentTime = new Date();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);

        JSONObject jo = new JSONObject();
        try {
            jsonobject.put("time", dateString);
            jo.put("param", jsonobject);
        } catch (JSONException e) {
            LogUtil2.info(logTag, "下发时间，json异常了");
            e.printStackTrace();
        }
        LogUtil2.info(logTag, "发出去的时间参数" + dateString);
        byte[] command = CommandCode.GetCurrentTimeOrder.build(jo.toString());
        try {
            BluetoothChannel.writeOnly(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static class ModuleEventHandler extends EventListener2 {
        @Override
        public void onEvent(int eventType, int intArg0, int intArg1, Object obj) {
            switch (eventType) {
                // module property report
                case -87: {
                    if (callback != null) {

                        // The region is stored for SpeedTestManager11x before the property is
                        // passed to the UI.
                        SpeedTestManager11x.currentRegion=intArg0;
                        SpeedModuleConfig.ModuleProperty modeuleProperty = (SpeedModuleConfig.ModuleProperty) obj;

                        callback.speedModulePropertyReport(modeuleProperty);
                        LogUtil2.info(logTag, "向界面返模块概要信息");
                    }
                    // The time goes out after every property event, even when there is no
                    // callback.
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
            // Reading module once into a local makes the null check and the call use the same
            // parser, even if the probe thread sets the field in between.
            DataChannel2 current = module;
            if (current != null) {
                current.onEvent(event, arg0, arg1, obj);
            }

        }
    }
}
