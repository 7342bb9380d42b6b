/*
 * Drives a speed-test module over a serial link: start4 opens the session on a background thread,
 * the send methods wrap JSON under a "param" key and write it as a packed frame, and
 * ModuleResponseHandler turns the module's replies into UI callback reports. Incoming events
 * travel from the SerialPortServer through the static ForwardingListener to the current
 * sInstance's protocol handler, which calls back into ModuleResponseHandler. A static one-second
 * watchdog timer, shared by every instance, reports a timeout when no send has reset startTime
 * within the limit; each send method cancels the running watchdog before arming a new one.
 * regionCode stays -1 until the module reports it, and the power-off countdown is skipped until
 * then.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.util.DeviceIdentity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class BananaSpeedTestManager extends BaseSpeedTestManager {
    private static final String TAG = "BananaM2plusONUSpeedTestManager";
    /**
     * Both limits are in milliseconds: 3 × 60 × 1000 = 180000 for the start, configuration and
     * test waits, and 70000 for the stop wait that sendJson arms.
     */
    public static int timeoutMillis = 3 * 60 * 1000;//3分钟；测速
    public static int shortTimeoutMillis = 70 * 1000;//70秒；stop
    /**
     * Static so that ForwardingListener and the watchdog task can reach the current manager;
     * create() replaces it and destroy() clears it.
     */
    private static BananaSpeedTestManager sInstance = null;
    private static SpeedTestOpenApi.UICallback uiCallback;
    /**
     * Assigned only inside start4's thread, so powerOff relies on start4 having run first.
     */
    private DeviceProfile systemOperator;
    private DataChannel2 protocolHandler = null;
    /**
     * 计时是否到时
     */
    public boolean timeUp = false;
    /**
     * ForwardingListener is static and forwards to whatever sInstance holds when the event
     * arrives, not to the instance that created it.
     */
    private ForwardingListener listener = new ForwardingListener();
    private SerialPortServer dispatcher = new SerialPortServer(listener);
    private ModuleResponseHandler receiver = new ModuleResponseHandler();
    /**
     * Stays -1 until a 0xA9 event stores arg1; startCountdown and waitForTimeUp return at once
     * while it is -1.
     */
    public static int regionCode = -1;
    /**
     * startTime marks the last send; each second the watchdog task subtracts it from the current
     * time.
     */
    private static long startTime, lastTime;
    private static Timer watchdogTimer;
    private static long elapsedTime;

    /**
     * The protocol handler feeds the events it decodes to receiver, so replies land in this
     * instance's ModuleResponseHandler.
     */
    public BananaSpeedTestManager() throws IOException {
        protocolHandler = new SpeedModuleProtocol(receiver);
    }

    /**
     * Always builds a fresh manager and installs it as sInstance, so events forwarded by any
     * listener reach the newest manager.
     */
    public static BaseSpeedTestManager create() throws IOException {
        if (sInstance != null)
            sInstance = null;
        sInstance = new BananaSpeedTestManager();
        LogUtil2.verbose(TAG, "原来没有重新生成mBananaM2plusONUSpeedTestManager");
        return sInstance;
    }

    @Override
    public boolean start4(SpeedTestOpenApi.UICallback h) {
        uiCallback = h;
        new Thread() {
            @Override
            public void run() {
                systemOperator = DeviceProfile.getInstance();
                LogUtil2.info(TAG, "给猫加电，串口打开");
                systemOperator.pauseTest();
                systemOperator.releaseResources();
                GatherProxy.getInstance().reportSpeedTestInit();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                LogUtil2.info(TAG, "串口打开，开始接收串口过来数据");
                dispatcher.write(systemOperator);
                LogUtil2.info(TAG, "界面回调赋值，界面可接收数据");
                // Resets the timing base before arming the watchdog, so the 180000 ms limit counts
                // from here until the module's 0xA9 reply cancels it.
                startTime = System.currentTimeMillis();
                lastTime = startTime;
                startWatchdog(timeoutMillis, 0xA9);//获取版本信息等待
            }
        }.start();
        return false;
    }

    /**
     * 开启倒计时
     */
    public synchronized void startCountdown(final int seconds) {
        if (regionCode == -1) {
            return;
        }
        sendBytes(CommandPacker.packEmptyB());
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < seconds - 2; i++) {
                    LogUtil2.verbose(TAG, "计时" + (i + 1) + "s");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                timeUp = true;
                LogUtil2.verbose(TAG, "计时时间到，可以断电");
            }
        }.start();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 等待计时完毕
     */
    public void waitForTimeUp(int seconds) {
        if (regionCode == -1) {
            return;
        }
        int s = 0;
        while (!timeUp && s < seconds) {
            s++;
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean powerOff(int seconds) {
        startCountdown(10);
        dispatcher.flush();
        timeUp = false;
        cancelWatchdog();
        waitForTimeUp(10);
        systemOperator.resumeTest();
        systemOperator.releaseResources();
        LogUtil2.verbose(TAG, "倒计时到时，断电");
        uiCallback.powerOffReport();
        SpeedModuleProtocol.currentHandler = null;
        GatherProxy.getInstance().reportSpeedTestStop();
        return true;
    }

    /**
     * 下发json指令
     */
    @Override
    public boolean sendJson(JSONObject json) {
        cancelWatchdog();
        JSONObject wrapper = new JSONObject();
        try {
            wrapper.put("param", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendBytes(CommandPacker.packStop(wrapper.toString()));

        startWatchdog(shortTimeoutMillis, 0x0C);
        return false;
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate configurate) throws Exception {
        // resumeParser undoes the pauseParser call made when the watchdog times out, so replies
        // are read again.
        dispatcher.resumeParser();
        cancelWatchdog();
        JSONObject json = new JSONObject();
        if (configurate instanceof DHCPBean) {
            json.put("networkMode", "0xC2");
        } else if (configurate instanceof PPPoeBean) {
            json.put("networkMode", "0xC3");
            json.put("pppoeName", ((PPPoeBean) configurate).userName);
            json.put("pppoePassword", ((PPPoeBean) configurate).passWord);
        } else if (configurate instanceof StaticIpBean) {
            json.put("networkMode", "0xC1");
            json.put("staticIp", ((StaticIpBean) configurate).IP);
            json.put("staticMask", ((StaticIpBean) configurate).SubnetMask);
            json.put("staticGateway", ((StaticIpBean) configurate).Gateway);
            json.put("staticDns", ((StaticIpBean) configurate).DNS);
        }

        JSONObject wrapper = new JSONObject();
        wrapper.put("param", json);
        boolean ret = sendBytes(CommandPacker.packSetting(wrapper.toString()));
        startWatchdog(timeoutMillis, 0xA6);//网络配置等待
        return ret;
    }

    @Override
    public boolean sendSpeedTestConfig(SpeedTestOpenApi.NetSpeedTestConfigBean bean) {
        dispatcher.resumeParser();
        cancelWatchdog();

        JSONObject json = new JSONObject();
        boolean ret = false;
        JSONObject wrapper = new JSONObject();
        try {
            try {
                json = new JSONObject(bean.speedTestOrder);
            } catch (JSONException e) {
                e.printStackTrace();
                json.put("zjparam", bean.speedTestOrder);
            }
            wrapper.put("param", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ret = sendBytes(CommandPacker.packQuery(wrapper.toString()));
        startWatchdog(timeoutMillis, 0x0c);//测速等待
        return ret;
    }

    @Override
    public boolean sendQuery() {
        cancelWatchdog();
        boolean ret = false;
        byte[] b = CommandPacker.packEmptyA();
        ret = dispatcher.writeBytes(b);
        startWatchdog(timeoutMillis, 0x0C);//测速等待
        return ret;
    }

    @Override
    public boolean destroy(SuperModuleConst.ProcessEnum process) {
        cancelWatchdog();
        sInstance = null;
        BaseSpeedTestManager.instance = null;
        LogUtil2.verbose(TAG, "mBananaM2plusONUSpeedTestManager销毁了");
        return true;
    }

    /**
     * Answers a 0xC1 event with the local time as 14 digits in yyyyMMddHHmmss order, formatted in
     * the default time zone.
     */
    private void sendTimeSync() {
        JSONObject json = new JSONObject();
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(date);
        JSONObject wrapper = new JSONObject();
        try {
            json.put("time", dateString);
            wrapper.put("param", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendBytes(CommandPacker.packControl(wrapper.toString()));
    }

    /**
     * Answers a 0x0E event with the device IMEI under the "meid" key, framed by packReset.
     */
    private void sendMeidReply() {
        JSONObject json = new JSONObject();
        JSONObject wrapper = new JSONObject();
        String meid = DeviceIdentity.getImei();
        try {
            json.put("meid", meid);
            wrapper.put("param", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendBytes(CommandPacker.packReset(wrapper.toString()));
    }

    /**
     * Runs for each event that the protocol handler decodes; cases that end a wait cancel the
     * watchdog, and the results go to uiCallback.
     */
    public class ModuleResponseHandler extends EventListener2 {
        @Override
        public void onEvent(int eventId, int arg1, int arg2, Object obj) {
            // Both sides are cast to byte, so only the low 8 bits count: 0xA9 as an int is 169 but
            // as a byte it is -87, and an eventId of 0x1A9 also lands on that case.
            switch ((byte) eventId) {
                case (byte) 0xA5:
                    cancelWatchdog();
                    uiCallback.ReportTest(116, (String) obj);
                    break;
                case (byte) 0x0E:
                    sendMeidReply();
                    break;
                case (byte) 0x00:
                    uiCallback.ReportTest(0, "发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！");
                    LogUtil2.verbose(TAG, "告诉界面升级");
                    cancelWatchdog();
                    break;
                case (byte) 0xA6:
                    cancelWatchdog();
                    // arg1 0x01 reports 114 with no text; 0x11, 0x12 and 0x13 give specific 115
                    // messages, and any other value gives the generic one.
                    if (arg1 == 0x01) {
                        uiCallback.ReportTest(114, null);
                    } else if (arg1 == 0x13) {
                        uiCallback.ReportTest(115, "参数配置有误");
                    } else if (arg1 == 0x11) {
                        uiCallback.ReportTest(115, "用户名密码错误");
                    } else if (arg1 == 0x12) {
                        uiCallback.ReportTest(115, "网络不通");
                    } else
                        uiCallback.ReportTest(115, "网络配置失败");
                    break;

                case (byte) 0x05:
                    cancelWatchdog();
                    uiCallback.ReportTest(5, "json格式异常");
                    break;
                case (byte) 0xC1:
                    sendTimeSync();
                    break;
                case (byte) 0x0c: {
                    SpeedTestResultBean speedTestResult = (SpeedTestResultBean) obj;
                    SpeedTestOpenApi.SpeedTestResult sp = speedTestResult.translateToApiSpeedTestResult(speedTestResult);
                    uiCallback.speedTestResultReport(arg1, sp);
                    // A status of 0 is passed on while the watchdog keeps running, so only a
                    // non-zero status ends the wait.
                    if (arg1 != 0) {
                        cancelWatchdog();
                    }
                    break;
                }
                case (byte) 0xa8:
                    if (uiCallback != null) {
                        SpeedTestResultBean speedTestResult = (SpeedTestResultBean) obj;
                        SpeedTestOpenApi.SpeedTestResult sp = speedTestResult.translateToApiSpeedTestResult(speedTestResult);
                        uiCallback.speedTestResultReport(168, sp);
                        cancelWatchdog();
                    }
                    break;
                case (byte) 0xA9:
                    cancelWatchdog();
                    if (uiCallback != null) {
                        // Storing the region code here is what lets startCountdown and
                        // waitForTimeUp run.
                        regionCode = arg1;
                        uiCallback.speedModulePropertyReport((SpeedModuleConfig.ModuleProperty) obj);
                        LogUtil2.info(TAG, "收到区域号：" + regionCode);
                    }
                    break;
                default:
            }
        }
    }

    public static class ForwardingListener implements EventListener {
        @Override
        public void onEvent(int eventId, int arg1, int arg2, Object obj) {
            sInstance.protocolHandler.onEvent(eventId, arg1, arg2, obj);
        }
    }

    /**
     * Each frame sent this way restarts the timing base, which keeps the watchdog from firing
     * while commands are still going out.
     */
    private boolean sendBytes(byte[] b) {
        boolean ret = dispatcher.writeBytes(b);
        startTime = System.currentTimeMillis();
        lastTime = startTime;
        return ret;
    }

    /**
     * 启动看门狗
     */
    public static void startWatchdog(final int maxMs, final int code) {
        watchdogTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                LogUtil2.info(TAG, "计时器计时");

                lastTime = System.currentTimeMillis();
                elapsedTime = lastTime - startTime;
                if (elapsedTime >= maxMs) {
                    uiCallback.ReportTest(225, "timeout");
                    sInstance.dispatcher.pauseParser();
                    cancelWatchdog();
                }
            }
        };
        watchdogTimer.schedule(task, 0, 1000);
    }

    /**
     * 取消看门狗
     */
    public static void cancelWatchdog() {
        if (watchdogTimer != null) {
            watchdogTimer.cancel();
            watchdogTimer.purge();
            watchdogTimer = null;
        }
    }
}
