/*
 * Runs a session with the speed-test box: requests are built as JSON, packed into command packets
 * and written to the TCP client, and replies come back as events that ReceiveHandler turns into UI
 * callback reports. Most requests go through sendBytes, which stamps lastSendTime, and then
 * startTimer arms a one-second polling timer that reports 225 "timeout" unless a reply handler
 * cancels it first. A 0xA9 event starts the keep-alive and watchdog threads, and the watchdog
 * tears the session down and reconnects after a spell with nothing received. Callbacks, timers and
 * time stamps are static and shared by all instances, so create must run before the other calls
 * and destroy ends the session.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.Handler;
import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.ApConnectBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drives the speed-test box over TCP port 15566. Incoming packets pass from ProtocolForwarder to
 * the SpeedModuleProtocol instance and then to ReceiveHandler. Most static members assume activeManager
 * is the live object.
 */
public class M2pBoxSpeedTestManager extends BaseSpeedTestManager {
    private static final int PORT = 15566;
    public static String TAG = "M2pBoxSpeedTestManager";
    /**
     * Reply timeout in milliseconds for startTimer, 180000 ms = 3 minutes, counted from the last
     * sendBytes call.
     */
    public static int TIMEOUT_MS = 180000;
    public static int PING_INTERVAL_MS = 10000;
    private static int defaultMode;
    Handler handler;
    private ProtocolForwarder receiver;
    private TcpSocketClient connection;
    private ReceiveHandler receiveHandler;
    private DataChannel2 protocol = null;
    private KeepAliveThread keepAliveThread;
    private ConnectionWatchdog watchdogThread;
    /**
     * Loop flag for ConnectionWatchdog; startThreads sets it and stopThreads clears it when the
     * keep-alive timer exists.
     */
    boolean running = false;
    boolean connected = false;
    boolean pending = false;
    /**
     * Receive silence in milliseconds after which the watchdog reconnects: 10000 ms = 10 s.
     */
    long timeoutMs = 10000L;
    /**
     * Shared instance that most code reaches through, including methods called on other instances;
     * create replaces it and destroy sets it to null.
     */
    private static M2pBoxSpeedTestManager activeManager;
    /**
     * Shared UI callback, set by start4 and setUiCallback and used for test reports and timeouts.
     */
    private static SpeedTestOpenApi.UICallback uiCallback;
    /**
     * Receiver for network-setup reports; calls that don't expect such reports set it to null, so
     * their 0xA6 outcome falls back to uiCallback.
     */
    private static SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultCallback;
    private static final String DEVICE_IP = "192.168.2.2";
    private static final String SUBNET_MASK_DEFAULT = "255.255.255.0";
    /**
     * Keep-alive timer created by KeepAliveThread; stopThreads clears running only while this is
     * non-null.
     */
    private static Timer pollTimer;
    private static TimerTask pollTask;
    /**
     * Pending reply timeouts, newest last; cancelTimers removes from the end, so the most recently
     * armed ones stop first.
     */
    static ArrayList<Timer> timers;
    /**
     * Starts at -1 and is overwritten with arg1 by 0xA9 and 0xA8 events.
     */
    public static int NO_REGION = -1;
    public static int ACTIVE_MODE = 1;
    public static int mode = defaultMode;
    /**
     * sendBytes stamps lastSendTime and makes lastActivityTime equal to it; a reply resets
     * lastActivityTime to lastSendTime, and startTimer moves it to the tick time. lastReceiveTime
     * is stamped on every ReceiveHandler event and read by the watchdog.
     */
    private static long lastSendTime;
    private static long lastActivityTime;
    private static long elapsedTime;
    private static long lastReceiveTime;

    /**
     * Wires the receive chain: the TCP client hands events to ProtocolForwarder, which passes them
     * to the SpeedModuleProtocol that reports back through receiveHandler. It also replaces the
     * shared timer list, and the Handler binds to the constructing thread's Looper, which is where
     * the watchdog's reconnect runs.
     */
    public M2pBoxSpeedTestManager() {
        timers = new ArrayList<>();
        receiver = new ProtocolForwarder();
        connection = new TcpSocketClient(receiver, PORT);
        Log.i(TAG, "mIConnection == " + connection);
        Log.i(TAG, "TCP服务起");
        handler = new Handler();
        receiveHandler = new ReceiveHandler();
        protocol = new SpeedModuleProtocol(receiveHandler);
    }

    /**
     * Makes a fresh instance the shared activeManager and returns it; stopping the earlier
     * instance's connection and threads is left to destroy.
     */
    public static BaseSpeedTestManager create() {
        Log.i(TAG, "sMM2PBoxSpeedTestManager == " + activeManager);
        if (activeManager != null) {
            activeManager = null;
        }
        activeManager = new M2pBoxSpeedTestManager();
        Log.e("", "重新生成BananaM2plusSpeedTestManager");
        return activeManager;
    }

    @Override
    public boolean start4(final SpeedTestOpenApi.UICallback callback) {

        uiCallback = callback;
        new Thread() {
            @Override
            public void run() {

                mode = defaultMode;
                Log.i(TAG, "通道打开");
                mode = ACTIVE_MODE;
                activeManager.connection.write(null);
                Log.i(TAG, "界面回调赋值，界面可接收数据");
                M2pBoxSpeedTestManager.lastSendTime = System.currentTimeMillis();
                lastActivityTime = M2pBoxSpeedTestManager.lastSendTime;
                M2pBoxSpeedTestManager.startTimer(TIMEOUT_MS, 169);
            }

        }.start();
        return false;
    }

    @Override
    public void setUiCallback(SpeedTestOpenApi.UICallback callback) {
        uiCallback = callback;
    }

    @Override
    public boolean powerOff(int slot) {
        netResultCallback = null;
        try {
            byte[] bytes = PacketEncoder.encodeCommand1E();
            activeManager.connection.writeBytes(bytes);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate netconfigurate) throws Exception {
        netResultCallback = null;
        boolean written;
        JSONObject param = new JSONObject();
        if (netconfigurate instanceof DHCPBean) {
            param.put("networkMode", "0xC2");

        } else if (netconfigurate instanceof PPPoeBean) {
            param.put("networkMode", "0xC3");
            param.put("pppoeName", ((PPPoeBean) netconfigurate).userName);
            param.put("pppoePassword", ((PPPoeBean) netconfigurate).passWord);

        } else if (netconfigurate instanceof StaticIpBean) {
            param.put("networkMode", "0xC1");
            param.put("staticIp", ((StaticIpBean) netconfigurate).IP);
            param.put("staticMask", ((StaticIpBean) netconfigurate).SubnetMask);
            param.put("staticGateway", ((StaticIpBean) netconfigurate).Gateway);
            param.put("staticDns", ((StaticIpBean) netconfigurate).DNS);

        } else if (netconfigurate instanceof ApConnectBean) {

            param.put("networkMode", "0xC4");
            param.put("apEssid", ((ApConnectBean) netconfigurate).getApEssid());
            param.put("apPassword", ((ApConnectBean) netconfigurate).getApPassword());
            param.put("apSecurityPolicy", ((ApConnectBean) netconfigurate).getApSecurityPolicy());
            param.put("apFrequency", ((ApConnectBean) netconfigurate).getApFrequency());
            param.put("apMac", ((ApConnectBean) netconfigurate).getApMac());
            param.put("apChannel", ((ApConnectBean) netconfigurate).getApChannel());
        }
        JSONObject json = new JSONObject();
        json.put("param", param);
        written = sendBytes(PacketEncoder.encodeCommandA6(json.toString()));
        startTimer(TIMEOUT_MS, 166);
        return written;
    }

    @Override
    public void sendRaw(String meid) {
        netResultCallback = null;
        cancelTimers(1);
        JSONObject jsonObject = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            jsonObject.put("meid", meid);
            message.put("param", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = CommandPacker.packStart(message.toString());
        sendBytes(bytes);
        startTimer(TIMEOUT_MS, 12);

    }

    @Override
    public void setTestMode(int time) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject param = new JSONObject();
            param.put("time", time);
            jsonObject.put("param", param);
            byte[] bytes = PacketEncoder.encodeCommand2B(jsonObject.toString());
            if (bytes != null && bytes.length > 0) {
                sendBytes(bytes);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean sendSpeedTestConfig(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean) {
        netResultCallback = null;
        cancelTimers(1);
        JSONObject jsonObject = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            jsonObject = new JSONObject(netSpeedTestConfigBean.speedTestOrder);
            try {
                message.put("param", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            try {
                jsonObject.put("zjparam", netSpeedTestConfigBean.speedTestOrder);
                message.put("param", jsonObject);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        boolean b = sendBytes(CommandPacker.packQuery(message.toString()));
        startTimer(TIMEOUT_MS, 12);
        return b;
    }

    @Override
    public boolean sendQuery() {
        netResultCallback = null;
        byte[] bytes = PacketEncoder.encodeCommandA8();
        return activeManager.connection.writeBytes(bytes);
    }

    @Override
    public boolean destroy(SuperModuleConst.ProcessEnum process) {
        netResultCallback = null;
        // stopThreads reads activeManager, so it must run before activeManager is cleared below.
        stopThreads();
        cancelTimers(timers.size());
        Log.e(TAG, "mBananaM2plusSpeedTestManager销毁了");
        activeManager = null;
        instance = null;
        Log.i(TAG, "sMM2PBoxSpeedTestManager == " + activeManager);
        return true;
    }

    /**
     * Answers a 0xC1 event with the device clock as 14 digits in yyyyMMddHHmmss form, in the
     * default time zone, sent as command C1.
     */
    private void sendCurrentTime() {
        JSONObject param = new JSONObject();
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");//格式化时间参数
        String formatDate = dateFormat.format(date);  //为时间参数赋值
        JSONObject json = new JSONObject();

        try {
            param.put("time", formatDate);
            json.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] bytes = PacketEncoder.encodeCommandC1(json.toString());
        sendBytes(bytes);
    }

    @Override
    public void setNetResultCallback(final SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        netResultCallback = callback;
        byte[] bytes = CommandCode.ScanRemoteAp.buildWithPayload(new byte[]{(byte) (0)});
        sendBytes(bytes);
        // Index 7 of the built packet is logged as the command byte.
        LogUtil2.d(TAG, "当前命令字--->" + bytes[7]);
        startTimer(TIMEOUT_MS, 166);

    }

    @Override
    public void clearNetResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        netResultCallback = callback;
        byte[] bytes = CommandCode.GetRemoteApConnectState.buildWithPayload(new byte[]{(byte) (0)});
        sendBytes(bytes);
        LogUtil2.d(TAG, "当前命令字--->" + bytes[7]);
        startTimer(TIMEOUT_MS, 166);
    }

    @Override
    public boolean configureNetworkWithCallback(SuperModuleNetSetOpenApi.BaseNetconfigurate baseNetconfigurate, SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {

        netResultCallback = callback;
        boolean written = false;
        JSONObject param = new JSONObject();
        try {
            // If nothing throws, the send result below overwrites written, so the return only
            // says whether the packet was written. Unmatched bean types are still sent.
            if (baseNetconfigurate instanceof DHCPBean) {
                param.put("networkMode", "0xC2");
                written = true;

            } else if (baseNetconfigurate instanceof PPPoeBean) {
                param.put("networkMode", "0xC3");
                param.put("pppoeName", ((PPPoeBean) baseNetconfigurate).userName);
                param.put("pppoePassword", ((PPPoeBean) baseNetconfigurate).passWord);
                written = true;

            } else if (baseNetconfigurate instanceof StaticIpBean) {
                param.put("networkMode", "0xC1");
                param.put("staticIp", ((StaticIpBean) baseNetconfigurate).IP);
                param.put("staticMask", ((StaticIpBean) baseNetconfigurate).SubnetMask);
                param.put("staticGateway", ((StaticIpBean) baseNetconfigurate).Gateway);
                param.put("staticDns", ((StaticIpBean) baseNetconfigurate).DNS);
                written = true;

            } else if (baseNetconfigurate instanceof ApConnectBean) {
                param.put("networkMode", "0xC4");
                param.put("apEssid", ((ApConnectBean) baseNetconfigurate).getApEssid());
                param.put("apPassword", ((ApConnectBean) baseNetconfigurate).getApPassword());
                param.put("apSecurityPolicy", ((ApConnectBean) baseNetconfigurate).getApSecurityPolicy());
                param.put("apFrequency", ((ApConnectBean) baseNetconfigurate).getApFrequency());
                param.put("apMac", ((ApConnectBean) baseNetconfigurate).getApMac());
                param.put("apChannel", ((ApConnectBean) baseNetconfigurate).getApChannel());
            }
            JSONObject json = new JSONObject();

            json.put("param", param);
            written = sendBytes(PacketEncoder.encodeCommandA6(json.toString()));
            startTimer(TIMEOUT_MS, 166);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return written;
    }

    /**
     * Writes through activeManager's connection and sets lastActivityTime equal to the new
     * lastSendTime, which restarts every running timeout's count from now.
     */
    private boolean sendBytes(byte[] bytes) {
        boolean b = activeManager.connection.writeBytes(bytes);
        lastSendTime = System.currentTimeMillis();
        lastActivityTime = lastSendTime;
        return b;

    }

    /**
     * Arms a Timer whose task runs at once and then every 1000 ms until cancelled. A reply only
     * sets lastActivityTime back to lastSendTime, so the count keeps running from the last send
     * and ends only through cancelTimers or a new send. Example: a send at t=0 with 180000 ms; the
     * first tick after t=180000 sees now minus lastSendTime over the limit, cancels the newest
     * timer and reports 225 "timeout".
     */
    public static void startTimer(final int milliseconds, final int i) {

        Timer timer = new Timer();
        timers.add(timer);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.v(TAG, "计时器计时");
                // Equal stamps mean a send or a reply came since the last tick; moving activity to
                // now makes elapsed the time since the send.
                if (lastActivityTime == lastSendTime) {
                    lastActivityTime = System.currentTimeMillis();
                }
                elapsedTime = lastActivityTime - lastSendTime;
                if (elapsedTime >= milliseconds ||
                        System.currentTimeMillis() - M2pBoxSpeedTestManager.lastSendTime > milliseconds) {
                    cancelTimers(1);
                    uiCallback.ReportTest(225, "timeout");
                }
            }
        };
        //从0开始，每隔1000ms执行一次
        timer.schedule(task, 0, 1000);
    }

    /**
     * Cancels, purges and removes the newest length timers, and does nothing on an empty list;
     * length must not exceed timers.size(), which is exactly what destroy passes.
     */
    public static void cancelTimers(int length) {
        if (timers.size() > 0) {
            Log.v(TAG, "计时器关闭");
            for (int i = 0; i < length; i++) {
                timers.get(timers.size() - 1).cancel();
                timers.get(timers.size() - 1).purge();
                timers.remove(timers.size() - 1);
            }
        }
    }

    /**
     * The keepAliveThread null check lets repeated 0xA9 events start the pair once; stopThreads
     * nulls both, so a later call starts them again.
     */
    public void startThreads() {
        if (activeManager.keepAliveThread == null) {
            activeManager.keepAliveThread = new KeepAliveThread();
            activeManager.watchdogThread = new M2pBoxSpeedTestManager.ConnectionWatchdog();
            activeManager.watchdogThread.start();
            running = true;
            activeManager.keepAliveThread.start();
        }
    }

    /**
     * Cancels the keep-alive timer, clears running so the watchdog loop ends, interrupts and drops
     * both threads, then disconnects activeManager's connection; activeManager must be non-null.
     */
    public void stopThreads() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            running = false;
        }
        if (activeManager.watchdogThread != null) {
            activeManager.watchdogThread.interrupt();
            watchdogThread.isAlive();
            activeManager.watchdogThread = null;
        }
        if (activeManager.keepAliveThread != null) {
            activeManager.keepAliveThread.interrupt();
            keepAliveThread.isAlive();
            activeManager.keepAliveThread = null;
        }
        activeManager.connection.disconnect();
        System.gc();

    }


    // Reconnects once nothing has been received for longer than timeoutMs.
    private class ConnectionWatchdog extends Thread {
        @Override
        public void run() {
            while (running && !isInterrupted())
                try {
                    // Example: with the last receive at t=0 and timeoutMs 10000, a check at
                    // t=10001 disconnects, stops the threads and posts startConnect to handler's
                    // thread.
                    if (((System.currentTimeMillis() - lastReceiveTime) > timeoutMs)) {
                        if (activeManager.connection != null) {
                            activeManager.connection.disconnect();
                            // This thread is activeManager.watchdogThread, so stopThreads interrupts
                            // it and the continue then ends the loop.
                            stopThreads();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    activeManager.connection.startConnect();
                                }
                            });
                            continue;
                        }
                        // With no connection there is nothing to restart, so the watchdog stops.
                        break;
                    }
                } catch (Exception e) {
                    // An exception here, such as one from the reconnect steps, ends the loop after
                    // reporting 225 and cancelling the newest timer.
                    Log.i(TAG, "出现异常，跳出循环->" + e.getMessage());
                    uiCallback.ReportTest(225, "Ap disconnect");
                    cancelTimers(1);
                    e.printStackTrace();
                    break;
                }

        }
    }

    // Sends a keep-alive packet every 7 seconds.
    private class KeepAliveThread extends Thread {
        @Override
        public void run() {
            // run only schedules the timer and returns; the sends happen on the Timer's own
            // thread, the first with no delay.
            pollTimer = new Timer();
            pollTask = new TimerTask() {
                @Override
                public void run() {
                    sendKeepAlive();
                }
            };
            pollTimer.schedule(pollTask, 0, 7000);
        }
    }

    /**
     * Writes command 0B straight to the connection rather than through sendBytes, so keep-alives
     * don't restart request timeouts; failures are only printed.
     */
    private void sendKeepAlive() {
        try {
            byte[] bytes = PacketEncoder.encodeCommand0B();
            activeManager.connection.writeBytes(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void release() {
        LogUtil2.warn(TAG, "连接服务端");
        activeManager.connection.startConnect();
    }

    public static class ProtocolForwarder implements EventListener {
        @Override
        public void onEvent(int event, int arg1, int arg2, Object obj) {

            // Event 180 is handled here and never reaches the protocol: the UI gets code 115 with
            // no result, then code 180 with a disconnect message.
            if (event == 180) {
                if (uiCallback != null) {
                    uiCallback.speedTestResultReport(115, null);
                    uiCallback.ReportTest(180, "与测速盒子断开连接");
                }
                return;
            }
            if (activeManager != null) {
                Log.e(TAG, "mBananaM2plusSpeedTestManager不为空");
                if (activeManager.protocol != null) {
                    Log.e(TAG, "sMM2PBoxSpeedTestManager.mIProtocol不是空的");
                } else {
                    Log.e(TAG, "sMM2PBoxSpeedTestManager.mIProtocol是空的");

                }
                // Every other event is parsed by the protocol, which reports back through
                // ReceiveHandler. Events are dropped while activeManager is null.
                activeManager.protocol.onEvent(event, arg1, arg2, obj);
            } else {
                Log.e(TAG, "mBananaM2plusSpeedTestManager是空的");

            }
        }
    }

    public class ReceiveHandler extends EventListener2 {
        @Override
        public void onEvent(int event, int arg1, int arg2, Object obj) {
            Log.e(TAG, "arg1 == " + arg1 + "arg2 == " + arg2);
            lastActivityTime = lastSendTime;
            lastReceiveTime = System.currentTimeMillis();
            // Only the low byte of event is compared, so 0xA9 matches the int 169 and any other
            // int with that low byte.
            switch ((byte) event) {
                case 0x00:
                    uiCallback.ReportTest(0, "发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！");
                    Log.e(TAG, "告诉界面升级");
                    cancelTimers(1);
                    break;
                case 0x0C:
                    SpeedTestResultBean testResultBean = (SpeedTestResultBean) obj;
                    SpeedTestOpenApi.SpeedTestResult testResult = testResultBean.translateToApiSpeedTestResult(testResultBean);
                    uiCallback.speedTestResultReport(arg1, testResult);
                    // A zero arg1 reports the result but leaves the timeout running.
                    if (arg1 != 0) {
                        cancelTimers(1);
                    }
                    break;
                case (byte) 0xA9://区域号
                    if (uiCallback != null) {
                        NO_REGION = arg1;
                        SpeedModuleConfig.ModuleProperty moduleProperty = (SpeedModuleConfig.ModuleProperty) obj;
                        uiCallback.speedModulePropertyReport(moduleProperty);
                        LogUtil2.info(TAG, "收到区域号：" + NO_REGION);
                    }
                    // The 600 ms sleep blocks the calling thread before the keep-alive and
                    // watchdog threads start; they start even when uiCallback is null.
                    try {
                        Thread.sleep(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    startThreads();
                    break;
                // Needs no handling: its arrival has already refreshed lastReceiveTime above,
                // which keeps the watchdog from reconnecting.
                case 0x0B:
                    break;
                case (byte) 0xB3:
                    LogUtil2.info(TAG, "收到AP的状态为" + arg1);
                    // arg1 of 1 means connected; any other value reports disconnected.
                    String s = arg1 == 1 ? "ApConnected" : "ApDisConnected";
                    if (netResultCallback != null) {
                        netResultCallback.reportState(179, s);
                    }
                    break;
                case (byte) 0xB1:
                    if (netResultCallback != null) {
                        netResultCallback.reportState(177, (String) obj);
                    }
                    LogUtil2.info(TAG, "收到的wifi :-------->" + obj);
                    break;
                case (byte) 0xE1:
                    if (netResultCallback != null) {
                        netResultCallback.reportState(225, "模块超时未响应");
                    }
                    break;
                case (byte) 0xA8:
                    cancelTimers(1);
                    if (uiCallback != null) {
                        NO_REGION = arg1;
                        SpeedTestOpenApi.SpeedTestResult result = ((SpeedTestResultBean) obj).translateToApiSpeedTestResult((SpeedTestResultBean) obj);
                        uiCallback.speedTestResultReport(168, result);
                        LogUtil2.info(TAG, "收到区域号：" + NO_REGION);
                    }
                    break;
                case 0x3E:
                    cancelTimers(1);
                    // Reported as arg1-arg2; for example 3 and 5 give "3-5".
                    uiCallback.ReportTest(227, arg1 + "-" + arg2);
                    break;
                case 0x2B:
                    cancelTimers(1);
                    uiCallback.ReportTest(43, "" + arg1);
                    break;
                case 0x2E://升级结果
                    cancelTimers(1);
                    String cause;
                    // Maps result codes 0 to 5 to a reason text and any other value to the
                    // unknown-error text, all reported as code 17.
                    switch (arg1) {
                        case 0:
                            cause = "无须升级";
                            break;
                        case 1:
                            cause = "升级成功";
                            break;
                        case 2:
                            cause = "连不上服务器";
                            break;
                        case 3:
                            cause = "服务器无响应";
                            break;
                        case 4:
                            cause = "下载文件异常";
                            break;
                        case 5:
                            cause = "服务端响应异常";
                            break;
                        default:
                            cause = "未知异常";
                            break;
                    }
                    uiCallback.ReportTest(17, cause);
                    break;
                case (byte) 0xC1:
                    sendCurrentTime();
                    break;
                case (byte) 0xA6:
                    cancelTimers(1);
                    // The outcome goes to netResultCallback when one is set and to uiCallback
                    // otherwise, with the same codes either way: arg1 1 gives 114, and 17, 18 and
                    // 19 give 115 with a specific reason, while any other value gives 115 with a
                    // general failure text.
                    if (netResultCallback != null) {
                        if (arg1 == 1) {
                            netResultCallback.reportState(114, null);
                        } else if (arg1 == 19) {
                            netResultCallback.reportState(115, "参数配置有误");
                        } else if (arg1 == 17) {
                            netResultCallback.reportState(115, "用户名密码错误");
                        } else if (arg1 == 18) {
                            netResultCallback.reportState(115, "网络不通");
                        } else {
                            netResultCallback.reportState(115, "网络配置失败");
                        }
                    } else if (arg1 == 1) {
                        uiCallback.ReportTest(114, null);
                    } else if (arg1 == 19) {
                        uiCallback.ReportTest(115, "参数配置有误");
                    } else if (arg1 == 17) {
                        uiCallback.ReportTest(115, "用户名密码错误");
                    } else if (arg1 == 18) {
                        uiCallback.ReportTest(115, "网络不通");
                    } else {
                        uiCallback.ReportTest(115, "网络配置失败");
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
