/*
 * Runs the PDA side of a wired link to a Wi-Fi 6 adapter box: a socket server on PORT receives
 * events, EventDispatcher routes them to the protocol parser or straight to MessageHandler, and
 * MessageHandler reports to one static UI callback. startSetup must come first; it configures eth0
 * on a background thread, marks the state READY and starts a connect timer, and only the box's
 * connect event sets the connected flag that every command method requires. Each command starts a
 * watchdog timer that a matching reply ends through cancel, otherwise the timer reports a timeout;
 * disconnect tears the link down and clears the singleton.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.ApConnectBean;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.openapi.StNetMngerPlus;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.Wifi6BoxOperApi;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Wifi6BoxManager {
    /**
     * 日志TAG
     */
    public static String logTag = "WifiBox2PdaManager";

    /**
     * 操作超时时间,毫秒
     */
    public static int scanTimeout = 30 * 1000;
    /**
     * Also in milliseconds: connectTimeout bounds the wait for the box after setup, updateTimeout
     * a firmware update and checkUpdateTimeout an update check; configureAp reuses scanTimeout.
     */
    public static int connectTimeout = 30 * 1000;
    public static int updateTimeout = 120 * 1000;
    public static int checkUpdateTimeout = 10 * 1000;


    /**
     * state is IDLE until the setup thread has finished configuring eth0 and READY afterwards;
     * disconnect polls it and resets it to IDLE.
     */
    public static int STATE_READY = 1;
    private static int STATE_IDLE = 0;
    public static int state = STATE_IDLE;


    private static final int PORT = 33888;
    /**
     * Address and mask given to this device's eth0 on the NCardManager path; the StNetMngerPlus
     * path passes the same values as literals.
     */
    private static final String DEVICE_IP = "192.168.2.2";
    private static final String NETMASK = "255.255.255.0";

    /**
     * Lazily built singleton; disconnect clears it, so the next getInstance builds a fresh manager
     * with a new server.
     */
    private static Wifi6BoxManager instance;
    /**
     * Static, so one callback serves every manager; startSetup, disconnect and each command method
     * that passes its connected check replace it, and timers and MessageHandler report to
     * whichever was stored last.
     */
    private static Wifi6BoxOperApi.WifiBoxUiCallback uiCallback;

    private static Context appContext = null;

    /**
     * Protocol parser built around receiver; EventDispatcher feeds it every event except 135 and
     * 136.
     */
    private DataChannel2 parser = null;
    /**
     * Cached pool that runs one watchdog task per scheduleTimeout call.
     */
    public ExecutorService executor;
    private EventDispatcher listener;
    private Wifi6BoxSocketServer sender;
    private MessageHandler receiver;

    /**
     * Shared stop flag for the watchdog: cancel sets it, while sendBytes and setupNetwork clear
     * it.
     */
    public static boolean cancelled = false;

    /**
     * Clock shared by sendBytes and every timer; each timer restarts it when its task begins.
     */
    private static long startTime;
    private static long lastTime;
    private static long elapsed;
    /**
     * Generation counter: each new timer takes the next value, and a timer whose value no longer
     * matches stops without reporting.
     */
    private static volatile int timerGen = 0;

    /**
     * Set only by the box's connect event (0x87) and cleared by its disconnect event (0x88);
     * scanAps, configureAp, checkUpdate and startUpdate all refuse to send while it is false.
     */
    private boolean connected = false;

    public Wifi6BoxManager() throws IOException {
        listener = new EventDispatcher();
        sender = new Wifi6BoxSocketServer(listener, PORT);
        Log.v(logTag, "TCP服务起");

        receiver = new MessageHandler();
        // The parser is given receiver, the MessageHandler that turns events into UI callback
        // reports.
        parser = new WifiBoxNotifyProtocol(receiver);
        Log.v(logTag, "初始化解析类");

        executor = Executors.newCachedThreadPool();
    }

    public static Wifi6BoxManager getInstance() {
        if (instance == null) {
            try {
                // On IOException the field stays null and null is returned, so the next call tries
                // again to build the server.
                instance = new Wifi6BoxManager();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(logTag, "单例WifiBox2PdaManager生成失败，查看是否端口占用？");
                return null;
            }
            Log.d(logTag, "单例WifiBox2PdaManager生成，TCP服务起成功");
        }
        return instance;
    }


    /**
     * Turns box events into UI callback reports and, for each reply, calls cancel so the pending
     * watchdog stops without reporting a timeout.
     */
    public class MessageHandler extends EventListener2 {

        @Override
        public void onEvent(int eventType, int param1, int param2, Object data) {

            // Both sides are cast to byte so codes above 0x7F still match: 135 becomes -121 here
            // and in case (byte) 0x87.
            switch ((byte) eventType) {

                case (byte) 0x87:

                    // Setting connected unlocks the command methods, and cancel ends the connect
                    // timer started by setupNetwork.
                    connected = true;
                    uiCallback.reportState(SuperModuleConst.Report_Sort_WifiBox_Connect_Success, "wifi6转接盒与pda连接成功");
                    uiCallback.initWifiBoxReport(SuperModuleConst.Report_Sort_WifiBox_Connect_Success);
                    cancel();
                    break;

                case (byte) 0x88:
                    uiCallback.reportState(SuperModuleConst.Report_Sort_WifiBox_Connect_ShutDown, "wifi6转接盒与pda断开连接");
                    connected = false;
                    break;

                case (byte) 0xA6:		//wifi配置结果回复

                    // Only runs when a callback is stored. param1 0x01 reports 114 for success;
                    // each listed failure code reports 115 with its own message, and any other
                    // code reports 115 as a general configuration failure.
                    if (uiCallback != null) {
                        if (param1 == 0x01) {
                            uiCallback.connectApReport(114, "ap连接成功");
                        }else if (param1 == 0x13) {
                            uiCallback.connectApReport(115, "参数配置有误");
                        }else if (param1 == 0x11) {
                            uiCallback.connectApReport(115, "用户名密码错误");
                        }else if (param1 == 0x13) {
                            uiCallback.connectApReport(115, "未解析出配置参数");
                        }else if (param1 == 0x14) {
                            uiCallback.connectApReport(115, "系统IO错误");
                        }else if (param1 == 0x17) {
                            uiCallback.connectApReport(115, "ap身份认证错误");
                        }else if (param1 == 0x18) {
                            uiCallback.connectApReport(115, "网络电缆被拔出");
                        } else {
                            uiCallback.connectApReport(115, "网络配置失败");
                        }
                        cancel();
                    }
                    break;

                case (byte) 0xB1:       //wifi列表回复

                    // param1 0x01 is only logged; data is cast to String and reported as the scan
                    // result in every case.
                    if (param1 == 0x01) {
                        Log.v(logTag, "收到的wifi线程停止");
                    }
                    uiCallback.scanApReport(177, (String) data);
                    Log.v(logTag, "收到的wifi :-------->" + data);
                    cancel();
                    break;

                // Firmware replies: 0x6a (106) answers checkUpdate and 0x6b (107) answers
                // startUpdate, passing param1 and the text payload through.
                case 0x6a:
                    uiCallback.reportUpdateState(SuperModuleConst.Report_Sort_WifiBox_CheckUpdate, param1, (String)data);
                    cancel();
                    break;

                case 0x6b:
                    uiCallback.reportUpdateState(SuperModuleConst.Report_Sort_WifiBox_UpdateState, param1, (String)data);
                    cancel();
                    break;
            }
        }
    }

    public void setupNetwork() {
        // Runs on a new thread so the 2 s pause and interface setup do not block the caller;
        // results arrive only through the callback.
        new Thread() {
            @Override
            public void run() {
                // Reset before configuring, so disconnect waits for this run and a cancel left
                // from earlier cannot stop the new connect timer.
                state = STATE_IDLE;
                cancelled = false;
                try {
                    // API 29 and above uses StNetMngerPlus after a 2 s pause; older versions go
                    // through NCardManager, which gets gateway and DNS servers only from API 21
                    // (LOLLIPOP) on.
                    if (Build.VERSION.SDK_INT >= 29) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        StNetCfgInfo stNetCfgInfo = new StNetCfgInfo("192.168.2.2", "255.255.255.0", "192.168.2.1", "114.114.114.114", "8.8.8.8");
                        try {
                            StNetMngerPlus.setStaticIP("eth0", stNetCfgInfo, new INetCardCallback() {
                                @Override
                                public void onNotify(int what, int state, String info, int subWhat, Object extra) {

                                }
                            });
                        } catch (Exception iNetCardException) {
                            iNetCardException.printStackTrace();

                        }

                    } else {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            NCardManager.configureEth0(DEVICE_IP, NETMASK, "192.168.2.1", "114.114.114.114", "8.8.8.8");

                        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            NCardManager.configureEth0(DEVICE_IP, NETMASK, null, null, null);

                        }

                    }
                } catch (NCardException e) {
                    e.printStackTrace();
                }


                // A second attempt runs only if eth0 still has no IP and the thread is not
                // interrupted; here the StNetMngerPlus path starts at API 28, so on API 28 the
                // first try uses NCardManager and the retry uses setStaticIP.
                if (TextUtils.isEmpty(StNetMngerPlus.getNCardProp("eth0").getIP())) {
                    if (!Thread.interrupted()) {
                        try {
                            if (Build.VERSION.SDK_INT >= 28) {
                                StNetCfgInfo stNetCfgInfo = new StNetCfgInfo("192.168.2.2", "255.255.255.0", "192.168.2.1", "114.114.114.114", "8.8.8.8");
                                try {
                                    StNetMngerPlus.setStaticIP("eth0", stNetCfgInfo, new INetCardCallback() {
                                        @Override
                                        public void onNotify(int what, int state, String info, int subWhat, Object extra) {

                                        }
                                    });
                                } catch (Exception iNetCardException) {
                                    iNetCardException.printStackTrace();

                                }

                            } else {

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    NCardManager.configureEth0(DEVICE_IP, NETMASK, "192.168.2.1", "114.114.114.114", "8.8.8.8");

                                } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                    NCardManager.configureEth0(DEVICE_IP, NETMASK, null, null, null);

                                }

                            }
                        } catch (NCardException e) {
                            e.printStackTrace();
                        }
                    }
                }

                Log.v(logTag, "设置网卡");
                // READY is set whether or not eth0 got an address; the connect timer then gives
                // the box connectTimeout to send its connect event.
                state = STATE_READY;
                sender.write(null);
                // Event type 135 is the connect code 0x87; if that event has not arrived in time,
                // the timer reports ServerInit_Fail through initWifiBoxReport.
                scheduleTimeout(135, connectTimeout);
            }
        }.start();
    }

    /**
     * Returns true at once; setup success or failure is reported later through the callback.
     */
    public boolean startSetup(Wifi6BoxOperApi.WifiBoxUiCallback callback) {
        setCallback(callback);
        setupNetwork();
        return true;
    }

    /**
     * Writes the static field, so the callback applies to every manager instance and every running
     * timer.
     */
    public void setCallback(Wifi6BoxOperApi.WifiBoxUiCallback callback) {
        uiCallback = callback;
    }

    /**
     * Waits up to 40 × 500 ms = 20 s for setupNetwork to reach READY. When exitMode is not
     * State_WifiBox_Exit_Tem (1), eth0 is disabled, but only from READY. Afterwards instance is
     * null, so getInstance builds a new manager.
     */
    public boolean disconnect(int exitMode, Wifi6BoxOperApi.WifiBoxUiCallback callback) throws IOException {
        // Cancelling first stops any running watchdog, so it cannot report a timeout after
        // teardown.
        setCallback(callback);
        cancel();
        if (state == STATE_IDLE) {
            int waittimes = 0;
            // An interrupted sleep skips the increment, so interruptions stretch the wait beyond
            // 20 s.
            while (state == STATE_IDLE && waittimes < 40) {
                try {
                    Thread.sleep(500);
                    waittimes++;
                    Log.e(logTag, "等待硬件初始化完成");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // Both branches flush the sender, drop the server, dispatcher, parser and protocol
        // handler, and report Destroy_Success; only the READY branch may disable eth0.
        if (state == STATE_READY) {
            sender.flush();
            if (exitMode != SuperModuleConst.State_WifiBox_Exit_Tem) {
                StNetMngerPlus.disEnableNCard("eth0");
            }
            sender = null;
            listener = null;
            parser = null;
            SpeedModuleProtocol.currentHandler=null;
            state = STATE_IDLE;

            instance = null;
            // The report goes to the callback passed to this call, stored at the top of the
            // method.
            uiCallback.destroyWifiBoxReport(SuperModuleConst.Report_Sort_WifiBox_Destroy_Success);
        } else {
            sender.flush();
            sender = null;
            listener = null;
            parser = null;
            SpeedModuleProtocol.currentHandler=null;
            state = STATE_IDLE;

            instance = null;
            uiCallback.destroyWifiBoxReport(SuperModuleConst.Report_Sort_WifiBox_Destroy_Success);
        }
        return true;
    }

    /**
     * 扫描AP
     * @param callback
     */
    public void scanAps(Wifi6BoxOperApi.WifiBoxUiCallback callback) {
        // The disconnected report goes to the previously stored callback, because the new one is
        // saved only after this check.
        if (!connected) {
            uiCallback.reportState(SuperModuleConst.Report_Sort_WifiBox_Connect_ShutDown, "wifi6转接盒与pda断开连接");
            return;
        }
        uiCallback = callback;
        // The payload is a single 0x00 byte; the reply arrives as event 0xB1 (177), the same
        // number given to the timer.
        final byte[] command = CommandCode.ScanRemoteAp.buildWithPayload(new byte[]{0x00});
        sendBytes(command);
        scheduleTimeout(177, scanTimeout);
        // Logs byte 7 of the built frame as the command code, so the frame must be at least 8
        // bytes long.
        Log.i(logTag, "当前命令字--->" + command[7]);
    }

    /**
     * 配置AP连接参数
     * @param netconfigurate
     * @throws Exception
     */
    public boolean configureAp(SpeedTestOpenApi.Netconfigurate netconfigurate, Wifi6BoxOperApi.WifiBoxUiCallback callback) throws Exception {
        if (!connected) {
            uiCallback.reportState(SuperModuleConst.Report_Sort_WifiBox_Connect_ShutDown, "wifi6转接盒与pda断开连接");
            return false;
        }
        uiCallback = callback;

        // Only an ApConnectBean fills the object; any other configuration is sent as an empty JSON
        // object "{}".
        JSONObject object = new JSONObject();
        try {
            if (netconfigurate instanceof ApConnectBean) {
                // networkMode is sent as the text "0xC4", not as a number.
                object.put("networkMode", "0xC4");
                object.put("apEssid", ((ApConnectBean) netconfigurate).getApEssid());
                object.put("apPassword", ((ApConnectBean) netconfigurate).getApPassword());
                object.put("apSecurityPolicy", ((ApConnectBean) netconfigurate).getApSecurityPolicy());
                object.put("apFrequency", ((ApConnectBean) netconfigurate).getApFrequency());
                object.put("apMac", ((ApConnectBean) netconfigurate).getApMac());
                object.put("apChannel", ((ApConnectBean) netconfigurate).getApChannel());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text becomes the argument of the SetNetworkParamOrder frame.
        byte[] command = CommandCode.SetNetworkParamOrder.buildWithArgs(object.toString());
        sendBytes(command);
        // 166 is 0xA6, the configuration reply code; the wait reuses scanTimeout, 30 s.
        scheduleTimeout(166, scanTimeout);
        // Always returns false; the outcome comes through connectApReport when the 0xA6 reply
        // arrives.
        return false;
    }

    private boolean sendBytes(byte[] bytes) {
        // Clearing cancelled lets the next watchdog run even if an earlier reply called cancel.
        cancelled = false;
        boolean success = sender.writeBytes(bytes);
        startTime = System.currentTimeMillis();
        lastTime = startTime;
        return success;
    }

    /**
     * Checks once per second, so a timeout fires up to about 1 s late: 30000 ms ends after about
     * 31 s. Sending a command clears cancelled, a newer timer ends an older one, and all timers
     * share one clock.
     */
    public void scheduleTimeout(final int eventType, final int timeout_ms) {
        // Incrementing timerGen before the task starts makes any older timer see a mismatch on its
        // next check and exit without reporting.
        final int gen = ++timerGen;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Log.v(logTag, "计时器计时开始，本次计时" + timeout_ms);
                startTime = System.currentTimeMillis();
                lastTime = startTime;
                elapsed = lastTime - startTime;
                // The loop ends on cancel, on a newer timer, or once the elapsed time measured
                // before the last sleep exceeds timeout_ms.
                while (!cancelled && gen == timerGen && elapsed <= timeout_ms) {
                    lastTime = System.currentTimeMillis();
                    elapsed = lastTime - startTime;
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // A timeout is reported only while this timer is still the newest and no reply has
                // cancelled it; cancel marks the request finished before the report.
                if (gen == timerGen && !cancelled && elapsed >= timeout_ms) {
                    Log.e(logTag, "通讯超时");
                    cancel();
                    // 135, the setup connect timer, reports a failed initialisation; every other
                    // type reports state 225 asking the user to try again.
                    if (eventType == 135) {
                        uiCallback.initWifiBoxReport(SuperModuleConst.Report_Sort_WifiBox_ServerInit_Fail);
                    } else {
                        uiCallback.reportState(225, "请重新尝试");
                    }

                }
            }
        });
    }

    /**
     * Sets the shared flag only; a running timer sees it within about one second and stops, and
     * the next sendBytes or setupNetwork clears it.
     */
    public void cancel() {
        cancelled = true;
    }


    /**
     * Static listener handed to the socket server; it reaches the manager through the static
     * instance, so events arriving while disconnect has left it null are dropped.
     */
    public static class EventDispatcher implements EventListener {
        @Override
        public void onEvent(int eventType, int param1, int param2, Object data) {
            // 135 and 136 are the connect and disconnect codes 0x87 and 0x88; they skip the parser
            // and reach MessageHandler with params zeroed and no data.
            if (instance != null && (eventType == 135 || eventType == 136)) {
                instance.receiver.onEvent(eventType, 0, 0, null);
            } else if (instance != null && instance.parser != null) {
                // Every other event goes to the parser, which disconnect sets to null.
                instance.parser.onEvent(eventType, param1, param2, data);
            }
        }
    }


    /**
     * 检测转接盒固件更新
     *
     * @param callback
     */
    public void checkUpdate(Wifi6BoxOperApi.WifiBoxUiCallback callback) {
        // As in scanAps, the not-connected report goes to the earlier callback.
        if (!connected) {
            uiCallback.reportState(SuperModuleConst.Report_Sort_WifiBox_Connect_ShutDown, "wifi6转接盒与pda断开连接");
            return;
        }

        uiCallback = callback;

        // The reply is event 0x6a (106), which ends the 10 s checkUpdateTimeout wait.
        sendBytes(CommandCode.checkWifi6BoxUpdate.buildWithArgs());
        scheduleTimeout(106, checkUpdateTimeout);
    }

    /**
     * 启动固件更新
     *
     * @param callback
     */
    public void startUpdate(Wifi6BoxOperApi.WifiBoxUiCallback callback) {
        if (!connected) {
            uiCallback.reportState(SuperModuleConst.Report_Sort_WifiBox_Connect_ShutDown, "wifi6转接盒与pda断开连接");
            return;
        }
        uiCallback = callback;
        // The reply is event 0x6b (107), which ends the wait; updateTimeout allows 120 s.
        sendBytes(CommandCode.wifi6BoxUpdate.buildWithArgs());
        scheduleTimeout(107, updateTimeout);
    }
}
