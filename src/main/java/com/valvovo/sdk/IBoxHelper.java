/*
 * Drives a network speed-test box from an Android host as a process-wide singleton. It switches
 * modules on and off with commands on serial port 1, sets up the host Ethernet through broadcasts,
 * and runs shell commands on the module over serial port 2. Initialization is a chain of
 * background loops on a four-thread executor, each guarded by a flag in the shared InitState:
 * switch setup, then module version and interface checks, then address setup, ending in the
 * InitListener success or failure call. Meanwhile runInitTimer resends the power command, reports
 * progress and times out. Once initialized, callers can set host addresses, dial PPPoE, scan and
 * join WiFi, run a download-then-upload speed test through SpeedTestClient callbacks, and collect
 * a diagnostic log; exit() tears everything down and drops the singleton.
 */
package com.valvovo.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.valvovo.sdk.callback.InitListener;
import com.valvovo.sdk.callback.OnExitListener;
import com.valvovo.sdk.callback.OnLinkWifiCallBack;
import com.valvovo.sdk.callback.OnOpenSpeedCmdListener;
import com.valvovo.sdk.callback.OnSetIpStateCallBack;
import com.valvovo.sdk.callback.OnSpeedCmdDataListener;
import com.valvovo.sdk.callback.OnStateCallBack;
import com.valvovo.sdk.callback.OnStringCallBack;
import com.valvovo.sdk.callback.OnWifiListCallBack;
import com.valvovo.sdk.callback.PPPoEListener;
import com.valvovo.sdk.callback.SpeedListener;
import com.valvovo.sdk.entity.CmdOpenStatus;
import com.valvovo.sdk.entity.IBoxLocation;
import com.valvovo.sdk.entity.IBoxNetworkInfo;
import com.valvovo.sdk.entity.InitType;
import com.valvovo.sdk.entity.wifi.ApItemEntity;
import com.valvovo.sdk.led.IBoxLedUtils;
import com.valvovo.sdk.serialport.OnSerialPortDataListener;
import com.valvovo.sdk.serialport.SerialPortManager;
import com.valvovo.sdk.speed.pda_speedtest.ISpeedTestClientHandler;
import com.valvovo.sdk.speed.pda_speedtest.SpeedServerInfo;
import com.valvovo.sdk.speed.pda_speedtest.SpeedTestClient;
import com.valvovo.sdk.utils.ConfigUtils;
import com.valvovo.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AddressValidator;
import unnamed.DeviceChecks;
import unnamed.ErrorMessages;
import unnamed.EthernetBroadcaster;
import unnamed.HardwareConfig;
import unnamed.HttpPostTask;
import unnamed.KernelVersion;
import unnamed.LegacyPPPoEManager;
import unnamed.NetworkCallback;
import unnamed.PPPoEBase;
import unnamed.PPPoEManager;
import unnamed.PoeStatus;
import unnamed.SwitchCommands;
import unnamed.WifiBoard;
import unnamed.SerialReaderBase;

/**
 * <p>类描述：设备管理类 单例模式</p>
 */

public class IBoxHelper {

    /**
     * App版本
     */
    private final static String APP_VERSION = "3.3.8";
    /**
     * App版本代码
     */
    private final static int VERSION_CODE = 3;

    /**
     * 单例
     */
    private static IBoxHelper instance;

    /**WiFi模块*/
    private SerialReaderBase wifiHelper;
    /***/
    private SpeedListener speedListener;
    /***/
    private InitListener initListener;
    /***/
    private ExecutorService executor;
    /**异步状态*/
    private InitState state;
    /**测速客户端*/
    private SpeedTestClient speedTestClient;
    /***/
    private IBoxNetworkInfo networkInfo;
    /***/
    private IBoxNetworkInfo speedNetworkInfo;
    /**测速初始化方式*/
    private InitType initType;
    /***/
    private IBoxNetworkInfo wifiNetworkInfo;
    /**IP设置回调*/
    private OnSetIpStateCallBack ipCallBack;
    /**串口*/
    private SerialPortManager serialPort;
    /**打开测速命令回调*/
    private OnOpenSpeedCmdListener openSpeedCmdListener;
    /**测速串口指令数据回调*/
    private OnSpeedCmdDataListener speedCmdDataListener;
    /**实际使用的网络配置方式*/
    private InitType resolvedInitType;
    /**WiFi连接相关回调*/
    private OnLinkWifiCallBack linkWifiCallBack;
    /**WiFi速率通知*/
    private OnStringCallBack wifiRateListener;
    /***/
    private OnStateCallBack stateCallBack;
    /**保存日志*/
    private StringBuffer speedLog;
    /**保存测速日志回调*/
    private OnStateCallBack saveLogCallBack;
    /**当前WiFi设备*/
    private ApItemEntity apItem;
    /***/
    private OnExitListener exitListener;
    /***/
    private PPPoEListener pppoeListener;
    /**PPPoE拨号管理类*/
    private PPPoEBase pppoeManager;

    private String TAG = "IBoxHelper";

    /**
     * 是否需要切换网桥
     */
    private boolean needSetup = false;

    /**
     * 是否自动获取网络
     */
    private boolean autoConnect = true;

    /**
     * DHCP获取IP，之后直接设置网络
     */
    private boolean dhcp = false;

    /**
     * 是否保存Log
     */
    private boolean logToFile = false;

    /**
     * 测速时是否保存LOG
     */
    private boolean debugLog = false;

    private final int initTimeout = 100;
    private final int speedTimeout = 120;

    /**
     * 是否需要HDMI接口拔插
     */
    private boolean useDhcpRetry = false;

    /**上传前等待时间*/
    private int uploadWaitMs = 0;

    /**初始化开始时间*/
    private long initStartTime = 0;

    /**
     * DHCP检查超时时间，默认30秒
     */
    private int dhcpTimeoutSec = 30;

    /**等待模块启动中*/
    private boolean dhcpRunning = false;
    /**
     * Counts 500 ms polls in startDhcpLoop; a host-side DHCP request fails once it reaches
     * dhcpTimeoutSec * 2, so the default 30 gives 60 polls, about 30 seconds.
     */
    private int dhcpCounter = 0;
    /**
     * 设备dhcpLog
     */
    private String dhcpLog = "";
    /**当前网卡名称*/
    private String currentIface = "";
    /**测速模块版本*/
    private int versionCode = 0;
    /**
     * 设置IP重试次数
     */
    private int retryCount = 0;
    /**
     * 设备ip地址
     */
    private String ipAddr = "";
    /**
     * 设备网关地址
     */
    private String gatewayAddr = "";
    /**
     * 设备dns1地址
     */
    private String dns1 = "";
    /**
     * 设备dns2地址
     */
    private String dns2 = "";
    /**
     * 设备netmask地址
     */
    private String netmaskAddr = "";
    /**
     * 设备configName
     */
    private String configName = "";

    /**
     * 最大轮询次数
     */
    private int maxRetry = 66;
    /**
     * 轮询间隔
     */
    private int retryIntervalMs = 1000;
    /**
     * 当前索引
     */
    private int retryIndex = 0;
    /**
     * 正在获取WiFi热点中
     */
    private boolean scanning = false;
    /**
     * 正在连接WiFi
     */
    private boolean linkFlag = false;
    /**
     * WiFi已经连接
     */
    private boolean wifiFlag = false;
    /**
     * WiFi在获取列表中
     */
    private boolean scanFlag = false;
    /**
     * 是否关联WiFi
     */
    private boolean wifiRelation = false;
    /**
     * 开启获取WiFi热点时间
     */
    private long scanStartTime = 0;
    /**
     * WiFi热点获取次数
     */
    private int scanCount = 0;

    private String lastMessage = "";

    private boolean autoRetry = true;

    /**下载URL*/
    private String[] downloadUrls = null;
    /**上传URL*/
    private String[] uploadUrls = null;
    /**上传结果*/
    private Float[] uploadSpeeds = null;
    /**下载结果*/
    private Float[] downloadSpeeds = null;
    /***/
    private boolean speedRunning = false;
    /***/
    private boolean ledToggle = true;
    /**是否IP模式*/
    private boolean useIpMode = false;
    /**测速中*/
    private boolean speedTesting = false;
    /**进度值*/
    private int speedProgress = 0;
    /**下载地址数量*/
    private final int nodeCountDown = 4;
    /**上传地址数量*/
    private final int nodeCountUpload = 4;
    /***/
    private int progressStep = 3;
    /**
     * 当前测速模式
     */
    private int speedMode = 100;
    /**
     * 是否启用速率校正
     */
    private boolean useCSxx = true;
    /**日志命令阶段*/
    private int logStage = 0;
    /**
     * Set by saveSpeedLogInfo and cleared by the first serial reply or by the watchdog; while it
     * is true the watchdog keeps counting.
     */
    private boolean logRunning = false;
    /**
     * Watchdog ticks of 500 ms; at 4 ticks without any serial reply the log save fails, roughly
     * two seconds after the first command.
     */
    private int logWaitCount = 0;
    /**上下文*/
    private Context appContext;

    /**交换机配置结果回调*/
    private HttpPostTask.ResultCallback postResultCallback = new HttpPostTask.ResultCallback() {

        // Runs when the switch accepts or rejects the mirror-deletion post sent by watchServer,
        // the last switch step of initialization. Success lights LED1 and picks the next stage by
        // init type: ONU waits for the router ping, Eth is ready at once, and every other type
        // except SpeedBoxWifi waits out the speed module's boot window. Failure ends
        // initialization with error 1013.
        @Override
        public void onResult(boolean result) {
            // exit() sets executor to null, so a result that arrives after teardown is dropped
            // instead of starting new loops.
            if (executor == null) {
                return;
            }

            if (result) {
                IBoxLedUtils.openLED1();
                if (initType == InitType.ONU) {
                    watchEthernet();
                } else if (initType == InitType.Eth) {
                    onInitReady();
                } else if (initType != InitType.SpeedBoxWifi) {
                    watchDhcpTimeout();
                }
            } else {
                reportInitError(1013);
            }

        }
    };

    /**
     * Speedtest回调接口
     */
    private ISpeedTestClientHandler speedClientHandler = new ISpeedTestClientHandler() {

        // First link of the speed-test chain started by startSpeedTestInternal: a successful
        // connect queries the server state, and any other result ends the test with error 1030.
        @Override
        public void onConnectServerResult(int result, String reason) {
            LogUtils.e(">>>>>>onConnectServerResult result=" + result + " reason = " + reason);
            if (result == SpeedTestClient.RESULT_SUCCESS) {
                speedTestClient.queryServerState();
            } else {
                onSpeedError(1030, true);
            }

        }

        @Override
        public void onServerDisconnect() {
            LogUtils.e(">>>>>>onServerDisconnect");
        }

        @Override
        public void onQueryServerStateResp(int result, String reason, int state) {
            LogUtils.e(">>>>>>onQueryServerStateResp  result= " + result);

            // A ready server starts the download when download URLs were given, otherwise it goes
            // straight to upload; startSpeedTestInternal rejects the case where both lists are
            // empty, so one of the two arrays holds URLs.
            if (result == SpeedTestClient.RESULT_SUCCESS) {
                // 按需选择启动是上传还是下载
                if (downloadUrls != null && downloadUrls.length > 0) {

                    // Thread count and per-thread buffer size come from the speed server settings
                    // stored for this context.
                    int threadNum = SpeedServerInfo.getDownloadThreadNumPerServer(appContext);
                    int reqSize = SpeedServerInfo.getDownloadBufferSizePerThread(appContext);
                    LogUtils.e(">>>downThreadNum = " + threadNum);
                    // 启动下载测试
                    startDownloadTest(threadNum, reqSize);

                } else {

                    int threadNum = SpeedServerInfo.getUploadThreadNumPerServer(appContext);
                    LogUtils.e(">>>upThreadNum = " + threadNum);
                    // 启动上传测试
                    startUploadThreads(threadNum);
                }
            } else {
                onSpeedError(1031, true);
            }
        }

        @Override
        public void onStartDownloadTestResp(int result, String reason) {

            LogUtils.e(">>>>>>onStartDownloadTestResp  result= " + result);

            // After a successful download start, LED3 begins blinking and result polling begins
            // 500 ms later; each answer arrives in onQueryDownloadTestResultResp, which queries
            // again until the test reports finish.
            if (result == SpeedTestClient.RESULT_SUCCESS) {
                // Keeps the blink loop below alive; stopSpeedTest clears it, which ends the loop
                // within about a second.
                speedRunning = true;
                // 点灯
                executor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // Holds one executor thread for the whole test, toggling LED3 once per
                        // second while speedRunning stays set.
                        while (speedRunning) {

                            if (speedRunning) {
                                if (!ledToggle) {
                                    IBoxLedUtils.closeLED3();
                                    ledToggle = !ledToggle;
                                    SystemClock.sleep(1000);
                                } else {
                                    IBoxLedUtils.openLED3();
                                    ledToggle = !ledToggle;
                                    SystemClock.sleep(1000);
                                }
                            }

                        }
                    }
                });
                // 延时查询结果
                SystemClock.sleep(500);
                // 查询下载结果
                speedTestClient.queryDownloadTestResult();

                // Reports the current progress, which is 0 at the first download start.
                if (speedListener != null) {
                    speedListener.onSpeedProgress(speedProgress);
                }
            } else {
                onSpeedError(1032, true);
            }

        }

        @Override
        public void onQueryDownloadTestResultResp(int result, String reason, boolean finish, Float[] fSpeeds,
                                                  int nCount) {

            LogUtils.e(">>>>>>onQueryDownloadTestResultResp  result= " + result);

            // Each answer, successful or not, advances progress by progressStep when a listener is
            // set. With both directions tested the step is 3, so five download polls move progress
            // from 0 to 15 before the jump to 50.
            if (speedListener != null) {
                speedProgress = speedProgress + progressStep;
                speedListener.onSpeedProgress(speedProgress);// 进度提示
            }

            if (result == SpeedTestClient.RESULT_SUCCESS) {

                if (speedListener != null) {
                    Float speed = 0F;
                    // The newest sample is fSpeeds[nCount - 1]; a null array or a zero count
                    // reports 0.
                    if (fSpeeds != null && nCount > 0) {
                        speed = fSpeeds[nCount - 1];
                    }
                    // The live value goes through adjustSpeed, so download readings shown during
                    // the test use the same correction as the final results.
                    speedListener.onSpeedDownloading(adjustSpeed(speed, true));// 实时速率
                    LogUtils.e(">>>>>>onSpeedDownloading  result= " + speed);
                }

                // On finish the raw sample array is kept for finishSpeedTest, and upload follows
                // only if upload URLs exist.
                if (finish) {
                    // 下载完成，进入上传
                    downloadSpeeds = fSpeeds;
                    if (uploadUrls != null && uploadUrls.length > 0) {

                        if (speedListener != null) {
                            // Progress is forced to 50 at the download/upload boundary, whatever
                            // the poll count reached.
                            speedProgress = 50;
                            speedListener.onSpeedProgress(speedProgress);
                        }
                        // The wait set by enableUploadTestWait is slept on this callback thread
                        // before the upload starts.
                        if (uploadWaitMs > 0) {
                            SystemClock.sleep(uploadWaitMs);// 等待
                        }
                        int threadNum = SpeedServerInfo.getUploadThreadNumPerServer(appContext);
                        LogUtils.e(">>>upThreadNum = " + threadNum);
                        // 启动上传测试
                        startUploadThreads(threadNum);
                    } else {
                        finishSpeedTest();
                    }
                } else {
                    // 连续查询
                    SystemClock.sleep(1000);
                    // Not finished: poll again after one second; the next answer re-enters this
                    // method, so polling is a chain of callbacks rather than a loop.
                    speedTestClient.queryDownloadTestResult();
                }

            } else {
                onSpeedError(1033, true);
            }

        }

        @Override
        public void onStartUploadTestResp(int result, String reason) {
            LogUtils.e(">>>>>>onStartUploadTestResp  result= " + result);

            // Upload polling starts one second after a successful start, against 500 ms for
            // download.
            if (result == SpeedTestClient.RESULT_SUCCESS) {
                // 延时查询结果
                SystemClock.sleep(1000);
                // 查询上传结果
                speedTestClient.queryUploadTestResult();
            } else {
                onSpeedError(1037, true);
            }

        }

        @Override
        public void onQueryUploadTestResultResp(int result, String reason, boolean finish, Float[] fSpeeds, int nCount) {

            LogUtils.e(">>>>>>onQueryUploadTestResultResp  result= " + result);

            // Same progress rule as download: one step per answer, counted only when a listener is
            // set.
            if (speedListener != null) {
                speedProgress = speedProgress + progressStep;
                speedListener.onSpeedProgress(speedProgress);// 进度提示
            }

            if (result == SpeedTestClient.RESULT_SUCCESS) {

                if (speedListener != null) {
                    Float speed = 0F;
                    if (fSpeeds != null && nCount > 0) {
                        speed = fSpeeds[nCount - 1];
                    }
                    speedListener.onSpeedUploading(adjustSpeed(speed, false));// 实时速率
                    LogUtils.e(">>>>>>onSpeedUploading  result= " + speed);
                }

                // The final upload samples are stored before finishSpeedTest computes averages and
                // maxima from both arrays.
                if (finish) {
                    // 上传完成，保存上传记录，结束测试
                    uploadSpeeds = fSpeeds;
                    finishSpeedTest();
                } else {
                    // 连续查询
                    SystemClock.sleep(1000);
                    speedTestClient.queryUploadTestResult();
                }
            } else {
                onSpeedError(1038, true);
            }

        }

        @Override
        public void onGetServerIpResult(int result, String reason, String serverIp, double serverLat, double serverLng,
                                        String[] proxyServers) {

        }

        @Override
        public void onQueryNetworkSetupResp(int result, String reason, String serverIp, String networkIpRange) {

        }

        @Override
        public void onSetupNetworkResp(int result, String reason) {

        }

    };

    /**上下文*/
    private IBoxHelper(Context context) {
        // Only the application context is kept, so the singleton does not hold the caller's own
        // context object.
        appContext = context.getApplicationContext();
    }

    /**单例模式*/
    public static IBoxHelper getInstance(Context context) {
        // Creation is locked on the class so concurrent callers get one instance; the context of
        // the first call is the one kept, and exit() clears the instance so the next call builds a
        // fresh helper.
        synchronized (IBoxHelper.class) {
            if (instance == null) {
                instance = new IBoxHelper(context);
            }
        }
        return instance;
    }

    /**
     * Stores the location that DeviceChecks tests in startInit and openSpeedCmd before any
     * hardware is touched.
     */
    public void setSupportLocation(IBoxLocation iBoxLocation) {
        ConfigUtils.setSupportLocation(iBoxLocation);
    }

    /**基础初始化接口
     * initType 初始化方式
     * dhcp 是否DHCP/静态
     * needSwitchBridge 是否需要切换网桥
     * isAuto 是否自动获取网络
     * */
    private void startInit(InitType initType, boolean dhcp, boolean needSwitchBridge, boolean isAuto, String ip, String gatway, String subMask, String dns1, String dns2) {

        // Common start of every init mode. It clears the addresses kept for error logs, and it
        // refuses to run if the device check fails, an init is already running or a speed test is
        // active. It then powers the right modules over serial port 1, creates or releases the
        // WiFi reader, and starts the switch wait and the init timer. The power command chosen per
        // mode is kept and resent by runInitTimer while the switch is unreachable.
        ipAddr = "";
        gatewayAddr = "";
        this.dns1 = "";
        this.dns2 = "";
        netmaskAddr = "";
        configName = "";
        dhcpLog = "";
        linkWifiCallBack = null;

        // A failed device check turns on file logging and reports 1001 before any state changes.
        if (!DeviceChecks.isAvailableAt(ConfigUtils.getSupportLocation())) {
            // 显示日志
            showLogAndSave();
            LogUtils.e(ErrorMessages.getDeviceErrorMessage());
            reportInitError(1001);
            return;
        }

        // speedNetworkInfo is cleared before the busy checks, so even a rejected call leaves it
        // null.
        this.speedNetworkInfo = null;

        // initializing is set by runInitTimer and cleared by resetState, so a second init is
        // ignored until the first succeeds, fails or times out.
        if (state != null && state.initializing) {
            LogUtils.e("初始化中，不可重复初始化！");
            return;
        }

        if (speedTesting) {
            LogUtils.e("测速中，不可初始化！");
            return;
        }

        // All three LEDs go dark and in-progress flags are cleared; initialized itself is cleared
        // later, in prepareInit.
        this.initType = initType;
        IBoxLedUtils.closeLED1();
        IBoxLedUtils.closeLED2();
        IBoxLedUtils.closeLED3();
        resetState();

        this.needSetup = needSwitchBridge;
        this.autoConnect = isAuto;
        this.dhcp = dhcp;

        if (networkInfo == null) {
            networkInfo = new IBoxNetworkInfo();
        }

        // Only the static modes keep the caller's addresses; onInitReady or watchWifiLink later
        // passes them to startNetworkConfig. Every other mode starts from an empty networkInfo.
        if (this.initType == InitType.SpeedStatic || this.initType == InitType.SpeedPublic || this.initType == InitType.SpeedWifiStatic) {
            this.networkInfo.setIP(ip);
            this.networkInfo.setGateway(gatway);
            this.networkInfo.setMask(subMask);
            this.networkInfo.setDNS1(dns1);
            this.networkInfo.setDNS2(dns2);
        } else {
            this.networkInfo.clear();
        }

        if (initListener != null) {
            initListener.onInitStart();
        }

        // Baseline for the fixed waits measured from init start: 30 s in watchDhcpTimeout, 50 s in
        // waitForWifiPing and 55 s in watchWifiLink.
        this.initStartTime = System.currentTimeMillis();

        // 启动模块的指令，初始化轮询中会重发
        String command;
        // SpeedONU wakes the MCU, waits the wake delay, then switches mode 4 on; this is the only
        // branch that does not switch mode 4 off.
        if (this.initType == InitType.SpeedONU) {
            runSerialCommand(HardwareConfig.wakeMcuCommand());
            SystemClock.sleep(HardwareConfig.getWakeDelay());
            command = HardwareConfig.mode4OnCommand();
            runSerialCommand(command);
            SystemClock.sleep(3);
        }
        else if (this.initType == InitType.ONU) {
            // ONU first disconnects any OnuHelper session; a failure there is only printed, so the
            // power sequence still runs.
            try {
                OnuHelper.getInstance().disconnect();
            }catch (Exception e){
                e.printStackTrace();
            }
            // 关闭4G
            runSerialCommand(HardwareConfig.mode4OffCommand());
            // 等待
            SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
            // 开ONU
            command = HardwareConfig.mode2OnCommand();
            runSerialCommand(command);
            SystemClock.sleep(3);
        }

        else if (this.initType == InitType.Eth) {

            // Eth: the same disconnect, then mode 4 off and mode 3 on.
            try {
                OnuHelper.getInstance().disconnect();
            }catch (Exception e){
                e.printStackTrace();
            }
            /* 关闭4G模块 */
            runSerialCommand(HardwareConfig.mode4OffCommand());
            SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
            command = HardwareConfig.mode3OnCommand();
            runSerialCommand(command);
            SystemClock.sleep(3);
        }

        else if (this.initType == InitType.SpeedWifi) {

            // SpeedWifi: mode 4 is switched off and later back on, with an HDMI off/on cycle in
            // between when useDhcpRetry is set.
            try {
                OnuHelper.getInstance().disconnect();
            }catch (Exception e){
                e.printStackTrace();
            }

            /* 关闭4G模块 */
            runSerialCommand(HardwareConfig.mode4OffCommand());

            if (this.useDhcpRetry) {
                SystemClock.sleep(HardwareConfig.getTimeoutSeconds());

                /* 关闭hdmi */
                runSerialCommand(HardwareConfig.hdmiOffCommand());

                SystemClock.sleep(HardwareConfig.getTimeoutSeconds());

                /* 开启hdmi */
                runSerialCommand(HardwareConfig.hdmiOnCommand());
            }

            SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
            command = HardwareConfig.mode4OnCommand();
            runSerialCommand(command);

            SystemClock.sleep(3);
        }
        else if (this.initType == InitType.SpeedBoxWifi) {
            // 关闭4G模块
            runSerialCommand(HardwareConfig.mode4OffCommand());
            // SpeedBoxWifi skips the OnuHelper disconnect and ends with mode 2 on.
            SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
            command = HardwareConfig.mode2OnCommand();
            runSerialCommand(command);
            SystemClock.sleep(3);
        }
        else {

            // Every remaining mode, including the DHCP, static, public and PPPoE speed modes, ends
            // with mode 3 on after an HDMI cycle when useDhcpRetry is set, or with mode 1 on
            // otherwise.
            try {
                OnuHelper.getInstance().disconnect();
            }catch (Exception e){
                e.printStackTrace();
            }

            /* 关闭4G模块 */
            runSerialCommand(HardwareConfig.mode4OffCommand());

            if (this.useDhcpRetry) {

                SystemClock.sleep(HardwareConfig.getTimeoutSeconds());

                /* 关闭hdmi */
                runSerialCommand(HardwareConfig.hdmiOffCommand());

                SystemClock.sleep(HardwareConfig.getTimeoutSeconds());

                /* 开启hdmi */
                runSerialCommand(HardwareConfig.hdmiOnCommand());

                SystemClock.sleep(HardwareConfig.getTimeoutSeconds());

                command = HardwareConfig.mode3OnCommand();
            } else {

                SystemClock.sleep(HardwareConfig.getTimeoutSeconds());

                command = HardwareConfig.mode1OnCommand();
            }

            runSerialCommand(command);
            SystemClock.sleep(3);
        }

        // The four WiFi modes get a fresh WifiBoard reader; every other mode releases any reader
        // left from an earlier run, which also clears the WiFi flags.
        if (this.initType != InitType.SpeedWifi && this.initType != InitType.SpeedWifiDHCP && this.initType != InitType.SpeedBoxWifi && this.initType != InitType.SpeedWifiStatic) {
            // 释放资源
            releaseResources();
        } else {
            this.wifiHelper = new WifiBoard();// 创建Wifi接口
        }
        // prepareInit must run first: it creates the executor and state object that runInitTimer
        // uses.
        prepareInit();
        runInitTimer(command);

        LogUtils.e(">>>init InitType = " + this.initType);
    }

    /**
     * Starts the SpeedONU flow; after the module checks, watchEthernet waits for the router ping,
     * and onInitReady then writes DNS to the module.
     */
    public void initSpeedONU() {
        startInit(InitType.SpeedONU, true, false, false, "", "", "", "", "");
    }

    /**
     * dhcp is passed as false even here; the lease is fetched later by onInitReady's SpeedDHCP
     * branch.
     */
    public void initRouteSpeedDHCP() {
        startInitSimple(InitType.SpeedDHCP, true, "", "", "", "", "");
    }

    /**
     * The five addresses are stored in networkInfo and applied by startNetworkConfig once the
     * module is ready.
     */
    public void initRouteSpeedStatic(String ip, String gatway, String subMask, String dns1, String dns2) {
        startInitSimple(InitType.SpeedStatic, false, ip, gatway, subMask, dns1, dns2);

    }

    /**
     * Without WiFi support the listener still sees onInitStart before the 4001 failure, giving the
     * same start/fail pair as any failed init.
     */
    public void initSpeedWifi() {
        // WiFi相关接口是否开启
        if (!ConfigUtils.isSupportWifi()) {
            LogUtils.e("WiFi not supported");
            if (this.initListener != null) {
                this.initListener.onInitStart();
            }
            reportInitError(4001);
            return;
        }
        startInit(InitType.SpeedWifi, false, false, true, "", "", "", "", "");
    }

    /**
     * PPPoE speed mode: when ready, onInitReady gives the module fixed addresses and DNS, after
     * which startPPPoE can dial.
     */
    public void initBridgePPPoESpeed() {
        startInit(InitType.SpeedPPPoE, false, true, false, "", "", "", "", "");
    }

    /**简单初始化，
     * isAuto 是否自动获取网络*/
    private void startInitSimple(InitType initType, boolean isAuto, String ip, String gatway, String subMask, String dns1, String dns2) {
        // Shorthand that fixes dhcp and needSwitchBridge to false.
        startInit(initType, false, false, isAuto, ip, gatway, subMask, dns1, dns2);
    }

    public void initONU() {
        startInit(InitType.ONU, true, false, false, "", "", "", "", "");
    }

    /**
     * SpeedBoxWifi completes through runInitTimer's tick-50 call to onInitReady rather than
     * through the switch callback.
     */
    public void initSpeedBoxWifi() {
        startInit(InitType.SpeedBoxWifi, false, false, false, "", "", "", "", "");
    }

    public void ssw() {
        ConfigUtils.ssw(true);
    }

    /**有线初始化*/
    public void initEth() {
        startInit(InitType.Eth, false, false, false, "", "", "", "", "");
    }

    /**
     * Needs a completed init and no DHCP poll in progress. DHCP reuses startDhcpLoop in host-only
     * mode, which answers through ipCallBack later from another thread. Static broadcasts the
     * addresses to the host Ethernet, copies them into networkInfo and answers at once. With no
     * context the caller gets a failure; with no callback nothing happens.
     */
    private void applyIp(boolean dhcp, String ip, String gatway, String subMask, String dns1, String dns2, OnSetIpStateCallBack callBack) {
        if (appContext != null && callBack != null) {
            if (state != null && state.initialized) {
                if (state.dhcpChecking) {
                    callBack.onFail("In DHCP");
                } else {
                    // Kept in a field because the DHCP loop answers on an executor thread.
                    ipCallBack = callBack;
                    if (dhcp) {
                        ensureExecutor();
                        startDhcpLoop(false);
                    } else {
                        EthernetBroadcaster.sendCustomStaticConfig(appContext, ip, subMask, gatway, dns1, dns2);
                        if (networkInfo == null) {
                            networkInfo = new IBoxNetworkInfo();
                        }
                        networkInfo.setIP(ip);
                        networkInfo.setGateway(gatway);
                        networkInfo.setMask(subMask);
                        networkInfo.setDNS1(dns1);
                        networkInfo.setDNS2(dns2);
                        ipCallBack.onSuccess(networkInfo);
                        ipCallBack = null;
                    }
                }
            } else {
                callBack.onFail("Please initialize first");
                ipCallBack = null;
            }
        } else if (callBack != null) {
            callBack.onFail("Context is null");
            ipCallBack = null;
        }
    }

    /**设置静态IP地址*/
    public void setEthStaticIp(String ip, String gatway, String subMask, String dns1, String dns2, OnSetIpStateCallBack callBack) {
        applyIp(false, ip, gatway, subMask, dns1, dns2, callBack);
    }

    /**设置DHCP方式*/
    public void setEthDHCP(OnSetIpStateCallBack callBack) {
        applyIp(true, "", "", "", "", "", callBack);
    }

    /**设置DHCP检查超时时间*/
    public void setDHCPTimeOut(int timeOutSec) {
        // Seconds; startDhcpLoop turns this into dhcpTimeoutSec * 2 polls of 500 ms, so 10 gives
        // 20 polls.
        dhcpTimeoutSec = timeOutSec;
    }

    /**
     * Has effect only after an Eth init: it drops the pending callback first, then clears
     * dhcpChecking so the poll loop ends without reporting anything.
     */
    public void stopDHCPCheck() {
        LogUtils.e("---stopDHCP---");
        if (initType != null && initType == InitType.Eth) {
            LogUtils.e("---stopDHCP--Do-");
            ipCallBack = null;
            if (state != null) {
                state.dhcpChecking = false;
            }
        }
    }

    /**设置初始化回调*/
    public void setInitListener(InitListener listener) {
        this.initListener = listener;
    }

    /**设置测速回调*/
    public void setSpeedListener(SpeedListener listener) {
        this.speedListener = listener;
    }

    /**PPPoE拨号回调*/
    public void setPPPoEListener(PPPoEListener listener) {
        this.pppoeListener = listener;
    }

    public void showLog() {
        this.logToFile = false;
        LogUtils.init(true, false, "IBoxSdk");
    }

    /**
     * File logging is also switched on by reportInitError and, when debugLog is set, by each speed
     * test start.
     */
    public void showLogAndSave() {
        this.logToFile = true;
        LogUtils.init(true, true, "IBoxSdk");
    }

    public void closeLogAndSave() {
        this.logToFile = false;
        LogUtils.init(false, false);
    }

    /**
     * Set by setInitSuccess; cleared by prepareInit at the next init, by offSpeedModulePower and
     * by exit().
     */
    public boolean getInitState() {
        return state == null ? false : state.initialized;
    }

    public boolean getSpeedTestState() {
        return speedTesting;
    }

    public IBoxNetworkInfo getIBoxNetworkInfo() {
        // For PPPoE with a dial result, networkInfo is rebuilt: the host's own IP and subnet come
        // from HardwareConfig, while the gateway is the PPPoE LAN IP and DNS come from the dial
        // status. Otherwise whatever init or the WiFi link stored is returned, possibly null.
        if (initType == InitType.SpeedPPPoE && pppoeManager != null && pppoeManager.getResult() != null) {
            PoeStatus status = pppoeManager.getResult();
            if (networkInfo == null) {
                networkInfo = new IBoxNetworkInfo();
            }
            networkInfo.setIP(HardwareConfig.getDeviceIp()); // 设置本地IP
            networkInfo.setGateway(status.getLanIp());
            networkInfo.setMask(HardwareConfig.getSubnetMask());
            networkInfo.setDNS1(status.getDns1());
            networkInfo.setDNS2(status.getDns2());
        }
        LogUtils.e("getIBoxNetworkInfo=" + (networkInfo == null ? "null" : networkInfo.getIP()));
        return networkInfo;
    }

    public IBoxNetworkInfo getSpeedNetworkInfo() {
        // The speed-side view of the same PPPoE result uses the dial's LAN IP as address and the
        // dial gateway as gateway.
        if (initType == InitType.SpeedPPPoE && pppoeManager != null && pppoeManager.getResult() != null) {
            PoeStatus status = pppoeManager.getResult();
            if (speedNetworkInfo == null) {
                speedNetworkInfo = new IBoxNetworkInfo();
            }
            speedNetworkInfo.setIP(status.getLanIp()); // 设置服务器测速IP
            speedNetworkInfo.setGateway(status.getGateway());
            speedNetworkInfo.setMask(HardwareConfig.getSubnetMask());
            speedNetworkInfo.setDNS1(status.getDns1());
            speedNetworkInfo.setDNS2(status.getDns2());
        }
        LogUtils.e("getSpeedNetworkInfo=" + (speedNetworkInfo == null ? "null" : speedNetworkInfo.getIP()));
        return speedNetworkInfo;
    }

    public IBoxNetworkInfo getWifiNetworkInfo() {
        return wifiNetworkInfo;
    }

    /**
     * Creates a four-thread pool when none exists or the old one was shut down by exit() or
     * offSpeedModulePower. Long-running loops each hold a thread, so a fifth task waits in the
     * queue until one of them ends.
     */
    private void ensureExecutor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(4);
        }
    }

    public void getEthState(final OnStateCallBack callBack) {
        if (callBack == null) {
            return;
        }
        ensureExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs ifconfig on the host and reports OPEN when the output mentions eth0,
                    // else CLOSE; any exception reports a failure. The callback runs on an
                    // executor thread.
                    String ifconfig = "/system/bin/ifconfig ";
                    Process pingProcess = Runtime.getRuntime().exec(ifconfig);
                    InputStream is = pingProcess.getInputStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int size;
                    // A read result of 0 or -1 ends the copy.
                    while ((size = is.read(buf)) > 0) {
                        baos.write(buf, 0, size);
                    }
                    String r = baos.toString();
                    if (r.contains("eth0")) {
                        callBack.onSuccess("OPEN");
                    } else {
                        callBack.onSuccess("CLOSE");
                    }
                    pingProcess.waitFor();
                    pingProcess.destroy();
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFail("获取失败");
                }
            }
        });
    }

    public void startPPPoE(String itemId, String itemPassword) {
        // 关闭传递指令
        closeSpeedCmd();
        // Any open speed-command serial port is closed first. The manager is created once: a known
        // versionCode below 20190722 selects LegacyPPPoEManager, while 0 (version not read) or
        // anything newer selects PPPoEManager; later calls reuse it even if versionCode has
        // changed.
        LogUtils.e("startPPPoE-->" + versionCode);
        if (pppoeManager == null) {
            if (versionCode < 20190722 && versionCode != 0) {
                pppoeManager = LegacyPPPoEManager.getInstance(appContext);
            } else {
                pppoeManager = PPPoEManager.getInstance(appContext, initType, versionCode);
            }
        }

        // The listener is reattached on every call, so one set after a previous dial still takes
        // effect.
        pppoeManager.setListener(pppoeListener);

        // Dialing needs a finished init; the speed server address is reset to the module's
        // alternate IP before start5. Otherwise the manager reports 1057 through its listener.
        if (state != null && state.initialized) {
            SpeedServerInfo.setSpeedServerAddr(appContext, HardwareConfig.getAltDeviceIp());
            pppoeManager.start5(itemId, itemPassword);
            return;
        }
        pppoeManager.notifyFail(1057);
    }

    public void stopPPPoE() {
        if (pppoeManager != null) {
            pppoeManager.hangUp();
        }
    }

    /**
     * 关闭测速模块电源
     */
    public void offSpeedModulePower() {

        // 恢复初始
        resetState();
        // 停止测速
        stopSpeedTest();

        // With the flags cleared and any test stopped above, initialized is dropped so later calls
        // need a new init. shutdownNow alone does not end the loops, since SystemClock.sleep
        // ignores interrupts; the InitState loops end because resetState cleared their flags.
        if (state != null) {
            state.initialized = false;
        }

        if (executor != null) {
            executor.shutdownNow();
        }

        IBoxLedUtils.closeLED3();
        // The MCU wake command and wake delay come before the module power-off, the same order
        // startInit uses for SpeedONU.
        runSerialCommand(HardwareConfig.wakeMcuCommand());
        SystemClock.sleep(HardwareConfig.getWakeDelay());
        runSerialCommand(HardwareConfig.piOffCommand());
    }

    /**打开测速相关指令 */
    public void openSpeedCmd() {

        // Opens serial port 2 for raw commands from the caller. The open listener gets BUSY when
        // the device check fails, init is not complete or a speed test is running.
        if (!DeviceChecks.isAvailableAt(ConfigUtils.getSupportLocation())) {
            Log.e("IBox", ErrorMessages.getDeviceErrorMessage());
            LogUtils.e(ErrorMessages.getDeviceErrorMessage());
            if (null != openSpeedCmdListener) {
                openSpeedCmdListener.onFail(null, CmdOpenStatus.BUSY);
            }
            return;
        }

        if (state == null || !state.initialized || speedTesting) {
            if (null != openSpeedCmdListener) {
                openSpeedCmdListener.onFail(null, CmdOpenStatus.BUSY);
            }
            return;
        }

        if (serialPort == null) {
            serialPort = SerialPortManager.getInstance();
        }
        // The shared manager is closed, the caller's listeners are attached, and only then is port
        // 2 reopened, so replies reach speedCmdDataListener.
        serialPort.closeSerialPort();
        serialPort.setOnOpenSerialPortListener(openSpeedCmdListener);
        serialPort.setOnSerialPortDataListener(speedCmdDataListener);
        SystemClock.sleep(3);
        // Port 2 is the same port the init steps use for module commands; opening it here replaces
        // their listeners.
        serialPort.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());
        SystemClock.sleep(3);
    }

    public void setOnOpenSpeedCmdListener(OnOpenSpeedCmdListener listener) {
        this.openSpeedCmdListener = listener;
    }

    public void setOnSpeedCmdDataListener(OnSpeedCmdDataListener listener) {
        this.speedCmdDataListener = listener;
    }

    /**
     * 发送测速串口命令
     *
     * @param cmd
     */
    public void sendSpeedCmd(String cmd) {
        // Before init completes, the data listener receives the text BUSY instead. After that,
        // non-empty commands are written as raw bytes, but only while openSpeedCmd has left a port
        // open.
        if (state == null || !state.initialized) {
            if (null != speedCmdDataListener) {
                speedCmdDataListener.onDataReceived("BUSY");
            }
            return;
        }
        if (serialPort != null) {
            if (!TextUtils.isEmpty(cmd))
                serialPort.sendBytes(cmd.getBytes());
        }
    }

    public void removeSpeedCmdListener() {
        this.openSpeedCmdListener = null;
        this.speedCmdDataListener = null;
    }

    /**
     * startPPPoE and exit call this, and speed test start does the same inline, so the caller's
     * command session ends at each of those points.
     */
    public void closeSpeedCmd() {
        if (serialPort != null) {
            serialPort.closeSerialPort();
            serialPort = null;
        }
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.exitListener = onExitListener;
    }

    public void exit() {
        // Teardown runs in a fixed order: host Ethernet close broadcast, then software state
        // (loops, speed test, fresh InitState, executor), then power-down commands on serial port
        // 1, then LEDs, PPPoE and listeners. The context and singleton are dropped near the end so
        // the next getInstance builds a new helper, and the exit listener is called last.
        EthernetBroadcaster.sendClose(appContext);
        SystemClock.sleep(40);
        // Stops the boot-window loops of watchDhcpTimeout and watchWifiLink, whose flag is not
        // part of InitState.
        dhcpRunning = false;
        try {
            OnuHelper.getInstance().exit();
            closeSpeedCmd();
        }catch (Exception e){
            e.printStackTrace();
        }
        resetState();
        stopSpeedTest();

        // A new InitState replaces the old one, so initialized reads false. Loops still running
        // read the state field on each pass, so they see the new all-false flags and exit.
        state = new InitState();

        if (executor != null) {
            executor.shutdownNow();
        }

        // The HDMI off step mirrors the optional HDMI cycle used at init.
        if (useDhcpRetry) {
            /* 关闭hdmi */
            runSerialCommand(HardwareConfig.hdmiOffCommand());
            SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
        }
        runSerialCommand(HardwareConfig.mode4OffCommand());
        SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
        runSerialCommand(HardwareConfig.sleepMcuCommand());
        IBoxLedUtils.closeLED1();
        IBoxLedUtils.closeLED2();
        IBoxLedUtils.closeLED3();
        if (pppoeManager != null) {
            pppoeManager.stop();
            pppoeManager = null;
        }

        removeSpeedCmdListener();
        executor = null;
        initListener = null;
        speedListener = null;
        saveLogCallBack = null;
        ipCallBack = null;
        appContext = null;
        // Clearing instance lets getInstance create a new helper with a new context.
        instance = null;
        wifiRateListener = null;
        releaseResources();
        if (exitListener != null) {
            exitListener.onExit();
            exitListener = null;
        }
    }

    public void exitPPPoE() {
        if (pppoeManager != null) {
            pppoeManager.stop();
            pppoeManager = null;
        }
    }

    /**恢复初始状态*/
    private void resetState() {
        // Clears every in-progress flag so the loops polling them exit, but leaves initialized
        // alone; setInitSuccess depends on this when it sets initialized and then calls here.
        if (state != null) {
            state.serverPolling = false;
            state.checkingWifi = false;
            state.linkChecking = false;
            state.ethChecking = false;
            state.initializing = false;
            state.dhcpChecking = false;
        } else {
            state = new InitState();
        }
        // Also drops the WiFi scan and link flags and the state callback.
        resetFlags();
    }

    /**执行串口命令*/
    private void runSerialCommand(String command) {
        // Every module power command takes this path. Port 1 is opened on the shared manager with
        // its listeners removed, the command bytes are written, and the port is closed again about
        // 12 ms later.
        SerialPortManager serialPortManager = SerialPortManager.getInstance();
        serialPortManager.removeSerialPortListener();
        serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort1Path()), HardwareConfig.getBaudRate());
        SystemClock.sleep(6);
        serialPortManager.sendBytes(command.getBytes());
        SystemClock.sleep(6);
        serialPortManager.closeSerialPort();
    }

    /**启动参数初始化*/
    private void prepareInit() {

        // Runs once per init before runInitTimer: executor and state exist, initialized is
        // cleared, LEDs go dark, the host Ethernet gets its static config, the speed server
        // address is set, and the switch wait begins.
        ensureExecutor();

        if (state == null) {
            state = new InitState();
        }

        state.initialized = false;

        IBoxLedUtils.closeLED1();
        IBoxLedUtils.closeLED2();
        IBoxLedUtils.closeLED3();

        EthernetBroadcaster.sendStaticConfig(appContext);
        // The speed server address starts as the module's alternate IP; applyNetworkConfig
        // overwrites it in the address-configured modes.
        SpeedServerInfo.setSpeedServerAddr(appContext, HardwareConfig.getAltDeviceIp());

        watchServer();
    }

    // 等待交换机可达后配置端口
    private void watchServer() {
        // Polls the switch every 100 ms until it answers a ping, then posts two configuration
        // requests. The loop clears its own flag on success. While the flag stays set,
        // runInitTimer keeps resending the power command, and a timeout reports 1012.
        state.serverPolling = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (state.serverPolling) {
                    SystemClock.sleep(100);// 间隔时间
                    // pingHost blocks for the whole ping run, so each round takes far longer than
                    // the 100 ms sleep.
                    if (pingHost(HardwareConfig.getServerIp())) {
                        state.serverPolling = false;
                        // 配置端口
                        String portUri = "http://" + HardwareConfig.getServerIp() + "/port.cgi";
                        // The port configuration post has no result listener; only the mirror
                        // deletion, posted 600 ms later, reports through postResultCallback, which
                        // drives the next stage.
                        String portConfigCommand = SwitchCommands.getPortConfigCmd();
                        HttpPostTask portTask = new HttpPostTask();
                        portTask.execute(portUri, portConfigCommand);
                        // 删除端口镜像
                        SystemClock.sleep(600);
                        String mirrorUri = "http://" + HardwareConfig.getServerIp() + "/port.cgi?page=delete_mirror";
                        String mirrorConfigCommand = SwitchCommands.getDeleteMirrorCmd();
                        HttpPostTask mirrorTask = new HttpPostTask();
                        mirrorTask.setListener(postResultCallback);
                        mirrorTask.execute(mirrorUri, mirrorConfigCommand);

                    }
                }
            }
        });
    }

    // 检查ONU是否工作正常
    private void watchEthernet() {
        // Pings the router back to back, with no sleep besides the ping's own duration, until it
        // answers; then LED2 lights and onInitReady runs after three seconds. A timeout while this
        // flag is set reports 1015.
        state.ethChecking = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (state.ethChecking) {
                    if (pingHost(HardwareConfig.getRouterIp())) {
                        state.ethChecking = false;
                        IBoxLedUtils.openLED2();
                        SystemClock.sleep(3000);
                        onInitReady();
                    }
                }
            }
        });
    }

    // 等待测速模块启动30秒后检查版本
    private void watchDhcpTimeout() {

        // Waits in 200 ms steps until 30 seconds have passed since initStartTime, then asks the
        // module for its version. checkingWifi stays set until finishSpeedInit, so a timeout in
        // this window reports 1014.
        if (state != null) {
            state.checkingWifi = true;
        }

        dhcpRunning = true;
        ensureExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (dhcpRunning) {
                    SystemClock.sleep(200);
                    // Example: if the switch answered 12 s after start, this waits roughly 18 more
                    // seconds; if it answered after 30 s, the version check starts on the first
                    // pass.
                    if (System.currentTimeMillis() - initStartTime > 30000L) {
                        dhcpRunning = false;
                        checkSpeedVersion(false, true);
                    }
                }
            }
        });
    }

    // 按WiFi模块状态选择启动方式
    private void checkWifiMode() {

        // Routes by the WiFi reader's state: 3 brings the module up over serial port 3, 1 waits
        // for the WiFi link, 2 pings the module from a temporary host address. Other values start
        // nothing, so runInitTimer eventually reports 3001 through linkChecking.
        if (state != null) {
            state.linkChecking = true;
        }

        if (wifiHelper.getState() == 3) {
            runWifiSetup();
        } else if (wifiHelper.getState() == 1) {
            watchWifiLink();
        } else if (wifiHelper.getState() == 2) {
            waitForWifiPing();
        }
    }

    /**开启WiFi*/
    private void runWifiSetup() {

        // Opens serial port 3 and sends 'ifconfig br0' every second until a reply carries the
        // HWaddr marker. Then polling stops, the WiFi module is disassociated and a scan started,
        // LED2 lights, init is marked ready and the port is closed.
        final SerialPortManager serialPortManager = SerialPortManager.getInstance();
        serialPortManager.removeSerialPortListener();
        serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort3Path()), HardwareConfig.getBaudRate());

        serialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {

            @Override
            public void onDataReceived(final String line) {

                LogUtils.e("--sendSpeedSetStatic----line---" + line);
                if (!TextUtils.isEmpty(line) && line.contains("Ethernet  HWaddr")) {
                    // Clearing linkChecking first ends the polling loop below before the scan
                    // commands are written.
                    state.linkChecking = false;
                    String mdowCommand = "call_qcsapi disassociate wifi0" + "\r";
                    serialPortManager.sendBytes(mdowCommand.getBytes());
                    SystemClock.sleep(500);
                    String startScanCommand = "call_qcsapi start_scan wifi0" + "\r";
                    serialPortManager.sendBytes(startScanCommand.getBytes());
                    SystemClock.sleep(500);

                    IBoxLedUtils.openLED2();

                    onInitReady();
                    serialPortManager.closeSerialPort();
                }
            }

            @Override
            public void onDataSent(byte[] bytes) {

            }
        });

        state.linkChecking = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (state.linkChecking) {
                    SystemClock.sleep(1000);
                    if (state.linkChecking) {
                        String ifConfigCommand = "ifconfig br0" + "\r";
                        serialPortManager.sendBytes(ifConfigCommand.getBytes());
                    }
                }
            }
        });
    }

    // 等待55秒后检查WiFi是否启动
    private void watchWifiLink() {

        // Waits 55 seconds from init start, then registers a state callback on the WiFi reader.
        // Its success lights LED3, selects br0 and continues by mode, while its failure reports
        // 1019. The loop registers only once because dhcpRunning is cleared first.
        if (state != null) {
            state.checkingWifi = true;
        }

        dhcpRunning = true;

        ensureExecutor();

        executor.execute(new Runnable() {

            @Override
            public void run() {

                while (dhcpRunning) {

                    SystemClock.sleep(200);

                    if (System.currentTimeMillis() - initStartTime < 55 * 1000) {
                        continue;
                    }

                    dhcpRunning = false;

                    // If the reader was released meanwhile, nothing is registered.
                    if (wifiHelper != null) {
                        wifiHelper.setStateCallback(new OnStateCallBack() {
                            @Override
                            public void onSuccess(String message) {
                                IBoxLedUtils.openLED3();
                                currentIface = "br0";
                                // SpeedWifiDHCP fetches a lease, SpeedWifiStatic applies its
                                // stored addresses on br0, and any other mode is ready at once.
                                if (initType == InitType.SpeedWifiDHCP) {
                                    startDhcpLoop(true);
                                } else if (initType == InitType.SpeedWifiStatic) {
                                    startNetworkConfig(networkInfo.getIP(), networkInfo.getGateway(), networkInfo.getDNS1(), networkInfo.getDNS2(), networkInfo.getMask(), false, currentIface);
                                } else {
                                    onInitReady();
                                }
                            }

                            @Override
                            public void onFail(String message) {
                                resetState();
                                LogUtils.e("--检查wifi启动失败--" + message);
                                reportInitError(1019);
                            }
                        });
                    }
                }
            }
        });
    }

    // 设置本机静态IP，等待WiFi模块可达
    private void waitForWifiPing() {

        // Gives the host a temporary static address on the WiFi module's fixed subnet, then, from
        // 50 seconds after init start, pings the module every 800 ms. linkChecking was already set
        // by checkWifiMode and keeps the loop running.
        EthernetBroadcaster.sendCustomStaticConfig(appContext, "192.168.111.160", "255.255.255.0", "192.168.111.1", "192.168.111.1", "");

        ensureExecutor();

        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (state.linkChecking) {
                    SystemClock.sleep(800);
                    if (System.currentTimeMillis() - initStartTime < 50 * 1000 || !state.linkChecking) {
                        continue;
                    }
                    if (pingHost("192.168.111.222")) {
                        IBoxLedUtils.openLED2();

                        state.linkChecking = false;

                        // The host returns to its normal static config before init is marked
                        // ready.
                        EthernetBroadcaster.sendStaticConfig(appContext);

                        onInitReady();
                        break;
                    }
                }
            }
        });
    }

    private void finishSpeedInit() {

        // Reached once the module's interface is up, either straight from checkSpeedEth or after
        // setStaticSpeed. It ends the boot-window phase and chooses what follows: SpeedONU waits
        // for the router, SpeedWifi inspects the WiFi module, and everything else goes to
        // onInitReady.
        if (state != null) {
            state.checkingWifi = false;
        }
        IBoxLedUtils.openLED3();
        if (initType == InitType.SpeedONU) {
            watchEthernet();
        } else if (initType == InitType.SpeedWifi) {
            // 查看工作模式
            checkWifiMode();
        } else {
            onInitReady();
        }
    }

    private void onInitReady() {

        // Final per-mode step of init. Fixed-address modes fill networkInfo from HardwareConfig,
        // and SpeedPPPoE and SpeedONU also push DNS to the module, which itself completes init.
        // SpeedDHCP fetches a lease first, SpeedStatic and SpeedPublic apply the caller's
        // addresses, and Eth and SpeedWifi complete at once. SpeedWifiDHCP and SpeedWifiStatic do
        // nothing here; watchWifiLink handles them.
        LogUtils.e("》》》》-----pingSuccess---" + initType);

        if (initType == InitType.SpeedPPPoE || initType == InitType.SpeedONU || initType == InitType.ONU || initType == InitType.SpeedBoxWifi) {

            if (networkInfo == null) {
                networkInfo = new IBoxNetworkInfo();
            }
            networkInfo.setIP(HardwareConfig.getDeviceIp()); // 设置本地IP
            networkInfo.setGateway(HardwareConfig.getDefaultGateway());
            networkInfo.setMask(HardwareConfig.getSubnetMask());
            networkInfo.setDNS1(HardwareConfig.getPrimaryDns());
            networkInfo.setDNS2(HardwareConfig.getSecondaryDns());

            if (initType == InitType.SpeedPPPoE || initType == InitType.SpeedONU) {

                // The module is described by its alternate IP; setDnsServers then writes DNS on it
                // and completes init.
                speedNetworkInfo = new IBoxNetworkInfo(HardwareConfig.getAltDeviceIp(), HardwareConfig.getDefaultGateway(), HardwareConfig.getSubnetMask(), HardwareConfig.getPrimaryDns(), HardwareConfig.getSecondaryDns());

                // 设置DNS
                setDnsServers(HardwareConfig.getPrimaryDns(), HardwareConfig.getSecondaryDns());

            } else {

                // ONU and SpeedBoxWifi complete without further module commands.
                setInitSuccess();

            }

        } else if (initType == InitType.SpeedDHCP) {

            // 获取DHCP地址
            startDhcpLoop(true);
        } else if (initType == InitType.Eth || initType == InitType.SpeedWifi) {
            if (networkInfo == null) {
                networkInfo = new IBoxNetworkInfo();
            }
            networkInfo.setIP(HardwareConfig.getDeviceIp()); // 设置本地IP
            networkInfo.setGateway(HardwareConfig.getDefaultGateway());
            networkInfo.setMask(HardwareConfig.getSubnetMask());
            networkInfo.setDNS1(HardwareConfig.getPrimaryDns());
            networkInfo.setDNS2(HardwareConfig.getSecondaryDns());

            setInitSuccess();

        } else if (initType == InitType.SpeedStatic || initType == InitType.SpeedPublic) {
            // Static and public modes apply the addresses stored by startInit on the interface
            // chosen by checkSpeedVersion.
            startNetworkConfig(networkInfo.getIP(), networkInfo.getGateway(), networkInfo.getDNS1(), networkInfo.getDNS2(), networkInfo.getMask(), false, currentIface);
        }
    }

    private void setInitSuccess() {
        // initialized must be set before resetState, which clears initializing and so ends
        // runInitTimer's loop; the listener hears of success last.
        state.initialized = true;
        resetState();
        LogUtils.e("》》》》-----initSuccess---" + initType);
        notifyInitSuccess();
    }

    private void notifyInitSuccess() {
        LogUtils.e("》》》》-----initSuccessDo---" + initType);
        // 设置速率回调
        if (wifiHelper != null) {
            // The WiFi rate listener is attached only at this point, so one set before init takes
            // effect at success.
            wifiHelper.setStringCallback(wifiRateListener);
        }
        if (initListener != null) {
            initListener.onInitSuccess(initType);
        }
    }

    private boolean pingHost(String ip) {
        // Runs the system ping for three packets and counts the host as reachable when any reply
        // line ('bytes from') appears. It blocks until ping exits and returns false on any
        // exception.
        boolean isSuccess = false;
        try {
            String pingCommand = "/system/bin/ping -c 3 " + ip;
            Process pingProcess = Runtime.getRuntime().exec(pingCommand);
            InputStream pingIs = pingProcess.getInputStream();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int pingDataLen;
            while ((pingDataLen = pingIs.read(buf)) != -1) {
                baos.write(buf, 0, pingDataLen);
            }
            String pingResult = baos.toString();
            if (pingResult.contains("bytes from")) {
                isSuccess = true;
            }
            pingProcess.waitFor();
            pingProcess.destroy();
            pingIs.close();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("--ping--" + e.toString());
        }
        return isSuccess;
    }

    // 轮询DHCP获取的IP
    private void startDhcpLoop(final boolean frimWiFi) {

        // Asks the host Ethernet for DHCP, empties networkInfo and polls readDhcpInfo every 500
        // ms. With frimWiFi true the lease goes on to startNetworkConfig as a DHCP config and no
        // own timeout applies; runInitTimer times out with 1016 instead. With false the result
        // goes to ipCallBack, and the loop gives up after dhcpTimeoutSec * 2 polls.
        EthernetBroadcaster.sendDhcp(appContext);

        if (networkInfo == null) {
            networkInfo = new IBoxNetworkInfo();
        }
        networkInfo.clear();

        SystemClock.sleep(100);
        dhcpCounter = 0;
        // dhcpChecking is set on the calling thread before the task is queued, so applyIp rejects
        // a second DHCP request right away.
        state.dhcpChecking = true;

        executor.execute(new Runnable() {

            @Override
            public void run() {
                while (state.dhcpChecking) {
                    dhcpCounter++;
                    SystemClock.sleep(500);
                    // The flag is checked again after the read, so a stop during the read skips
                    // the success report.
                    if (readDhcpInfo() && state.dhcpChecking) {
                        state.dhcpChecking = false;
                        // During init the lease is applied to the module as a DHCP config, so the
                        // module address uses HardwareConfig's host suffix.
                        if (frimWiFi) {
                            startNetworkConfig(networkInfo.getIP(), networkInfo.getGateway(), networkInfo.getDNS1(), networkInfo.getDNS2(), networkInfo.getMask(), true, currentIface);
                        } else {
                            if (ipCallBack != null) {
                                ipCallBack.onSuccess(networkInfo);
                                ipCallBack = null;
                            }
                        }
                    } else if (!frimWiFi && state.dhcpChecking && dhcpCounter >= dhcpTimeoutSec * 2) {

                        state.dhcpChecking = false;
                        if (ipCallBack != null) {
                            ipCallBack.onFail("DHCP time out");
                            ipCallBack = null;
                        }
                    }
                }
            }
        });
    }

    // 读取eth0的DHCP网络信息
    private boolean readDhcpInfo() {

        // Gathers a lease from four shell commands: the route table for gateway and address,
        // ifconfig eth0 for the netmask, and two system properties for DNS. Each command has its
        // own try block, so a failure in one leaves only its values empty. Success needs a valid
        // address and gateway; netmask and DNS may stay empty.
        String netDns1 = "";
        String netDns2 = "";
        String gatway = null;
        String ip = null;
        String netmask = "";

        // dhcpLog grows on every poll until startInit clears it; reportInitError prints it.
        dhcpLog += "------getDHCPIP------\n";

        try {
            String selectIP = "ip route list table 0";
            Process pingProcess = Runtime.getRuntime().exec(selectIP);
            InputStream pingIs = pingProcess.getInputStream();
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(pingIs));
            String line;
            while ((line = bufReader.readLine()) != null) {

                dhcpLog += line + "\n";

                // Only the first default route on eth0 counts. Example: 'default via G dev eth0
                // proto ...' gives the text between the two markers, 'default via G ', and
                // stripping the prefix and spaces leaves G.
                if (line.contains("default via") && line.contains("dev eth0") && TextUtils.isEmpty(gatway)) {
                    int start = line.indexOf("default via");
                    int end = line.indexOf("dev eth0");
                    gatway = line.substring(start, end).replace("default via", "").trim();
                }
                // The address comes from the local route line, read only after a gateway has been
                // found, so a local route listed before the default route is skipped.
                if (line.contains("dev eth0  table local  proto kernel  scope host  src") && TextUtils.isEmpty(ip) && !TextUtils.isEmpty(gatway)) {
                    int start = line.indexOf("src") + "src".length();
                    ip = line.substring(start).trim();
                }
            }
            LogUtils.e(">>>-----getDHCPIP----ip=" + ip + "   gatway=" + gatway + "---\n" + dhcpLog);
            pingProcess.waitFor();
            pingProcess.destroy();
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String netMaskIP = "ifconfig eth0";
            Process pingProcess = Runtime.getRuntime().exec(netMaskIP);
            InputStream pingIs = pingProcess.getInputStream();
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(pingIs));
            String line;
            String config = "";
            while ((line = bufReader.readLine()) != null) {
                config += line + "\n";
                // The mask is the text after 'Mask:' on the first inet line, to the end of that
                // line.
                if (line.contains("inet addr:") && line.contains("Mask:") && TextUtils.isEmpty(netmask)) {
                    int start = line.indexOf("Mask:");
                    int end = line.length();
                    netmask = line.substring(start, end).replace("Mask:", "").trim();
                    break;
                }
            }
            LogUtils.e(">>>-----getDHCPIP----netmask=" + netmask + "----\n" + config);
            pingProcess.waitFor();
            pingProcess.destroy();
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String dns1Command = "getprop net.dns1";
            Process pingProcess = Runtime.getRuntime().exec(dns1Command);
            InputStream pingIs = pingProcess.getInputStream();
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(pingIs));
            // Only the first output line counts; an empty property gives an empty DNS value.
            String line = bufReader.readLine();
            String config = "";
            if (line != null) {
                config += line + "\n";
                netDns1 = line;
            }
            LogUtils.e(">>>-----getDHCPIP----netDns1=" + netDns1 + "----\n" + config);
            pingProcess.waitFor();
            pingProcess.destroy();
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String dns2Command = "getprop net.dns2";
            Process pingProcess = Runtime.getRuntime().exec(dns2Command);
            InputStream pingIs = pingProcess.getInputStream();
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(pingIs));
            String line = bufReader.readLine();
            String config = "";
            if (line != null) {
                config += line + "\n";
                netDns2 = line;
            }
            LogUtils.e(">>>-----getDHCPIP----netDns2=" + netDns2 + "----\n" + config);
            pingProcess.waitFor();
            pingProcess.destroy();
            bufReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(gatway)) {
            // Both values must pass AddressValidator before networkInfo is touched; otherwise the
            // poll fails and the rejected values go to dhcpLog.
            if (AddressValidator.isValidIp(ip) && AddressValidator.isValidIp(gatway)) {

                if (networkInfo == null) {
                    networkInfo = new IBoxNetworkInfo();
                }
                networkInfo.setIP(ip);
                networkInfo.setGateway(gatway);
                networkInfo.setMask(netmask);
                networkInfo.setDNS1(netDns1);
                networkInfo.setDNS2(netDns2);

                return true;

            } else {
                dhcpLog += "DHCP null ip =" + ip + "  gatway=" + gatway + "\n";
            }

        }

        return false;
    }

    /**
     * 设置测速模块静态模式并重启拨号服务
     */
    private void setStaticSpeed() {

        // Sends 'lk_cmd set_static' on serial port 2 and resends it 120 ms after each reply that
        // is not the OK acknowledgement. On OK the module's server_pppoe is killed and restarted,
        // the port is closed and init continues in finishSpeedInit. checkSpeedEth calls this only
        // for module versions at or above 20190722.
        LogUtils.e("--sendSpeedSetStatic-----START---");

        final SerialPortManager serialPortManager = SerialPortManager.getInstance();
        serialPortManager.removeSerialPortListener();
        serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());

        serialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {

            @Override
            public void onDataReceived(final String line) {

                LogUtils.e("--sendSpeedSetStatic----line---" + line);
                if (line.contains("LK_CMD: OK")) {

                    // 先杀掉相关进程
                    String killCommand = "killall server_pppoe" + "\r";

                    serialPortManager.sendBytes(killCommand.getBytes());
                    SystemClock.sleep(3);
                    // 启动相关进程 server_pppoe &
                    String startCommand = "server_pppoe &" + "\r";
                    serialPortManager.sendBytes(startCommand.getBytes());
                    SystemClock.sleep(3);
                    serialPortManager.closeSerialPort();

                    LogUtils.e("--sendSpeedSetStatic----END---");

                    finishSpeedInit();

                } else {
                    SystemClock.sleep(120);
                    String lk_cmd = "lk_cmd set_static" + "\r";
                    serialPortManager.sendBytes(lk_cmd.getBytes());
                }
            }

            @Override
            public void onDataSent(byte[] bytes) {

            }
        });

        SystemClock.sleep(3);
        String lk_cmd = "lk_cmd set_static" + "\r";
        serialPortManager.sendBytes(lk_cmd.getBytes());

    }

    /**
     * 检查测速模块版本信息
     */
    private void checkSpeedVersion(final boolean isDHCP, final boolean isModifyNetwork) {

        // Asks the module for its version over serial port 2, picks the interface name from the
        // answer and hands on to checkSpeedEth. Replies are handled in two phases: lines are
        // skipped, with the command resent, until one contains 'version', and the line after it is
        // parsed.
        try {

            // Both are reset, so a failed read leaves versionCode at 0, which startPPPoE treats
            // like a newer module.
            currentIface = "";
            versionCode = 0;

            final SerialPortManager serialPortManager = SerialPortManager.getInstance();
            serialPortManager.removeSerialPortListener();
            serialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {

                private boolean checkversion = false;

                @Override
                public void onDataReceived(final String line) {
                    LogUtils.e("--checkSpeedVersion-----line---" + line);

                    if (checkversion) {
                        String iface = "";
                        if (TextUtils.isEmpty(iface)) {
                            if (!line.contains("version: not found")) {
                                try {
                                    // The prompt text is stripped and the rest parsed as an
                                    // integer. A version at or above 20190516 selects interface
                                    // eth0.1, a lower one br-lan, and a 'version: not found' reply
                                    // also selects br-lan.
                                    int val = Integer.valueOf(line.replace("root@OpenWrt:/#", "").trim());
                                    // Nine-digit values have their first '5' digit removed before
                                    // use, wherever it first occurs: 512345678 becomes 12345678.
                                    if (val > 100000000) {
                                        String vs = String.valueOf(val);
                                        val = Integer.valueOf(vs.replaceFirst("5", ""));
                                        vs = vs.substring(0, 1);
                                        if ("5".equals(vs)) {
                                        }
                                    }
                                    versionCode = val;
                                    if (val >= 20190516) {
                                        iface = "eth0.1";
                                    } else {
                                        iface = "br-lan";
                                    }
                                } catch (Exception e) {
                                    // An unparsable line drops back to phase one with versionCode
                                    // 0, so the command is resent below and the replies scanned
                                    // again.
                                    checkversion = false;
                                    versionCode = 0;
                                }
                            } else {
                                iface = "br-lan";
                            }
                        }

                        // With an interface chosen, the port is closed before checkSpeedEth
                        // reopens it with its own listener.
                        if (!TextUtils.isEmpty(iface)) {
                            // 相关版本获取到，则关闭串口
                            serialPortManager.closeSerialPort();
                            // 执行设置IP操作
                            currentIface = iface;
                            checkSpeedEth(isDHCP, iface, isModifyNetwork);
                        } else {
                            SystemClock.sleep(120);
                            String versionCommand = "version\r";
                            serialPortManager.sendBytes(versionCommand.getBytes());
                        }
                    } else {
                        if (line.contains("version")) {
                            checkversion = true;
                        } else {
                            SystemClock.sleep(120);
                            String versionCommand = "version\r";
                            serialPortManager.sendBytes(versionCommand.getBytes());
                        }
                    }
                }

                @Override
                public void onDataSent(byte[] bytes) {

                }
            });
            serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());
            SystemClock.sleep(10);
            String versionCommand = "version\r";
            serialPortManager.sendBytes(versionCommand.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
            // An exception while opening or writing the port ends init with 1019.
            resetState();
            LogUtils.e("--设置IP地址失败--" + e.toString());
            reportInitError(1019);
        }
    }

    /**
     * 等待测速模块网卡就绪
     *
     * @param isDHCP
     */
    private void checkSpeedEth(final boolean isDHCP, final String ifaceName, final boolean forSpeed) {

        // Sends 'ifconfig <iface>' on serial port 2, repeated after each reply, until a line
        // carries the HWaddr marker that shows the interface exists. On the speed path, modules at
        // or above 20190722 then switch to static mode through setStaticSpeed, while older ones go
        // straight to finishSpeedInit. Otherwise the stored addresses are applied with
        // startNetworkConfig.
        try {

            LogUtils.e("--checkSpeedEth--START------");

            final SerialPortManager serialPortManager = SerialPortManager.getInstance();
            serialPortManager.removeSerialPortListener();
            serialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {

                @Override
                public void onDataReceived(final String line) {
                    LogUtils.e("--checkSpeedEth-----line---" + line);

                    if (!TextUtils.isEmpty(line) && line.contains("Ethernet  HWaddr")) {

                        if (serialPortManager != null) {
                            serialPortManager.closeSerialPort();
                        }
                        if (forSpeed) {
                            LogUtils.e("--checkSpeedEth-----END---");
                            if (versionCode >= 20190722) {
                                setStaticSpeed();// 开启静态
                            } else {
                                finishSpeedInit();
                            }

                        } else {
                            LogUtils.e("--checkSpeedEth-----END---");

                            startNetworkConfig(networkInfo.getIP(), networkInfo.getGateway(), networkInfo.getDNS1(), networkInfo.getDNS2(), networkInfo.getMask(), isDHCP, ifaceName);// 设置网络
                        }

                    } else {
                        // Any other line, an echo or an error, triggers another ifconfig 120 ms
                        // later, so this repeats until the interface appears.
                        SystemClock.sleep(120);
                        String mdowCommand = "ifconfig " + ifaceName + "\r";
                        serialPortManager.sendBytes(mdowCommand.getBytes());
                    }
                }

                @Override
                public void onDataSent(byte[] bytes) {

                }
            });
            serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());
            SystemClock.sleep(10);
            String mdowCommand = "ifconfig " + ifaceName + "\r";
            serialPortManager.sendBytes(mdowCommand.getBytes());

        } catch (Exception e) {
            e.printStackTrace();

            resetState();
            LogUtils.e("--设置IP地址失败--" + e.toString());

            reportInitError(1020);
        }
    }

    private void setDnsServers(String dns1, String dns2) {

        // Writes the DNS servers into the module's resolver file over serial port 2, restarts the
        // speed-test server, then completes init. The first server written uses '>' to replace the
        // file and the second '>>' to append; with only DNS2 it replaces the file alone, and with
        // neither the file is untouched.
        SerialPortManager serialPortManager = SerialPortManager.getInstance();
        serialPortManager.removeSerialPortListener();

        SystemClock.sleep(30);

        serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());

        if (!TextUtils.isEmpty(dns1)) {

            // 设置DNS1
            SystemClock.sleep(100);
            String dns1Command = "echo nameserver " + dns1 + " > /etc/resolv.conf" + "\r";
            serialPortManager.sendBytes(dns1Command.getBytes());
            LogUtils.e(">>>setNetInfo  --- DNS1=" + dns1);

            if (!TextUtils.isEmpty(dns2)) {
                SystemClock.sleep(100);
                // 设置DNS2
                String dns2Command = "echo nameserver " + dns2 + " >> /etc/resolv.conf" + "\r";
                serialPortManager.sendBytes(dns2Command.getBytes());
                LogUtils.e(">>>setNetInfo  --- DNS2=" + dns2);
            }

        } else if (!TextUtils.isEmpty(dns2)) {

            // 设置DNS 没有DNS1
            SystemClock.sleep(100);
            String dns2Command = "echo nameserver " + dns2 + " > /etc/resolv.conf" + "\r";
            serialPortManager.sendBytes(dns2Command.getBytes());
            LogUtils.e(">>>setNetInfo  --- DNS22=" + dns2);

        }

        // 关闭测速服务
        SystemClock.sleep(100);
        String stopCMD = "killall " + HardwareConfig.getSpeedTestServer() + "\r";
        serialPortManager.sendBytes(stopCMD.getBytes());

        SystemClock.sleep(100);
        // 启动测速服务
        String startCMD = HardwareConfig.getSpeedTestServer() + " &" + "\r";
        serialPortManager.sendBytes(startCMD.getBytes());

        SystemClock.sleep(100);

        // 关闭串口
        serialPortManager.closeSerialPort();

        // setDnsServers itself completes init, so SpeedPPPoE and SpeedONU succeed here.
        setInitSuccess();

    }

    /***/
    private void startNetworkConfig(String ipAdd, String gateway,
                                    String dns1, String dns2,
                                    String netMask, final boolean isDHCP, String config) {
        // Entry point for address setup: it resets the counter that applyNetworkConfig's own
        // retries count up.
        retryCount = 0;
        applyNetworkConfig(ipAdd, gateway, dns1, dns2, netMask, isDHCP, config);
    }

    /**
     * ifaceName 测速模块网卡名，如 eth0.1
     */
    private void applyNetworkConfig(String ip, String gateway,
                                    String dns1, String dns2,
                                    String netMask, final boolean isDHCP, String ifaceName) {

        // Applies one address set. It validates the input, decides which address goes on the
        // module interface and which on the host, and writes the module's route, DNS and server
        // restart over serial port 2. It then stores the server settings in SpeedServerInfo for
        // the speed client and completes init or the pending WiFi link. Invalid input reports
        // 1017; an exception while writing is retried up to three times, and the fourth failure
        // reports 1018.
        String speedIP = ip;
        String ifaceMask = netMask;

        // The fields printed by reportInitError are cleared first and refilled only once
        // validation passes.
        ipAddr = "";
        gatewayAddr = "";
        this.dns1 = "";
        this.dns2 = "";
        netmaskAddr = "";
        configName = "";

        SystemClock.sleep(500);

        String log = "ip:" + ip + "  gatway:" + gateway + "  DNS1:" + dns1
                + "  DNS2:" + dns2 + "  netmask:" + netMask + "  dhcp:" + isDHCP;
        LogUtils.e(">>>---ipInfo1---" + log);
        // The address must be valid; gateway, DNS and mask may be empty or valid.
        if (AddressValidator.isValidIp(ip) && isEmptyOrValidIp(gateway)
                && isEmptyOrValidIp(dns1) && isEmptyOrValidIp(dns2)
                && isEmptyOrValidIp(netMask)) {

            String[] ips = ip.split("\\.");

            // For DHCP the module address is the host's subnet with HardwareConfig's host suffix;
            // for static input it is the given address itself. privateIP is the same subnet ending
            // in .160 and becomes the host's address in static mode.
            String origiIP = ips[0] + "." + ips[1] + "." + ips[2] + "."
                    + HardwareConfig.getDhcpHostSuffix();

            String privateIP = ips[0] + "." + ips[1] + "." + ips[2] + ".160";

            if (!isDHCP) {
                origiIP = speedIP;
            }

            int gatewayParts = gateway.split("\\.").length;

            String log2 = "ip:" + ip + "  gatway:" + gateway + "  DNS1:" + dns1
                    + "  DNS2:" + dns2 + "  netmask:" + netMask + "  dhcp:"
                    + isDHCP;
            LogUtils.e(">>>---ipInfo2---" + log2);

            // resolvedInitType is the mode actually applied; modules below version 20190516 cannot
            // take SpeedPublic and fall back to SpeedDHCP or SpeedStatic by the DHCP flag.
            resolvedInitType = initType;
            // 旧版本不支持外网模式
            if (versionCode < 20190516 && resolvedInitType == InitType.SpeedPublic) {
                resolvedInitType = isDHCP ? InitType.SpeedDHCP : InitType.SpeedStatic;
            }

            // 测速模块网卡上配置的IP
            String ifaceIp = null;
            // Static, non-WiFi input: an address outside the fixed private prefix checked below is
            // treated as public, and SpeedWifiStatic keeps its own mode.
            if (!isDHCP && resolvedInitType != InitType.SpeedWifi && resolvedInitType != InitType.SpeedBoxWifi) {

                try {
                    if (!origiIP.contains("192.168.1.")) {
                        resolvedInitType = InitType.SpeedPublic;
                    }

                    if (initType == InitType.SpeedWifiStatic) {
                        resolvedInitType = InitType.SpeedWifiStatic;
                    }

                    // Static modes leave the given address on the module while the host moves to
                    // the same subnet's .160; input ending .20 puts .20 on the module and .160 on
                    // the host.
                    if (resolvedInitType == InitType.SpeedStatic || resolvedInitType == InitType.SpeedWifiStatic) {
                        if (networkInfo != null) {
                            networkInfo.setIP(privateIP);
                        }
                        EthernetBroadcaster.sendCustomStaticConfig(appContext, privateIP, netMask, gateway, dns1, dns2);
                        ifaceIp = origiIP;
                    } else if (resolvedInitType != InitType.SpeedPublic) {
                        // Remaining non-public modes use the module address unchanged.
                        ifaceIp = origiIP;
                    } else {
                        // 外网IP配置在别名网卡上，主网卡使用固定内网地址
                        ifaceIp = "192.168.1.250";
                        // Public mode: the module's main interface and the host get fixed private
                        // addresses, and the public address goes on alias interface ':1' further
                        // down.
                        ifaceMask = "255.255.255.0";
                        if (networkInfo != null) {
                            networkInfo.setIP("192.168.1.160");
                            networkInfo.setMask("255.255.255.0");
                            networkInfo.setGateway("192.168.1.250");
                        }
                        EthernetBroadcaster.sendCustomStaticConfig(appContext, "192.168.1.160", "255.255.255.0", "192.168.1.250", dns1, dns2);
                    }
                } catch (Exception e) {
                    // If anything above throws, the module still gets the computed address.
                    if (ifaceIp == null) {
                        ifaceIp = origiIP;
                    }
                }
            } else {
                // DHCP and the WiFi modes use the computed address as it is.
                ifaceIp = origiIP;
            }

            if (resolvedInitType == InitType.SpeedWifi) {
                // With the WiFi reader in state 2, the host normally takes .244 on the subnet and
                // the module .250, shifting to avoid the input address. Input .244 gives host .253
                // and module .250; input .250 gives host .244 and module .253; any other ending,
                // say .100, gives host .244 and module .250.
                if (wifiHelper.getState() == 2) {

                    String wifiIP = ips[0] + "." + ips[1] + "." + ips[2] + ".244";
                    if ("244".equals(ips[3])) {
                        wifiIP = ips[0] + "." + ips[1] + "." + ips[2] + ".253";
                        ifaceIp = ips[0] + "." + ips[1] + "." + ips[2] + ".250";
                    } else {
                        ifaceIp = "250".equals(ips[3]) ? ips[0] + "." + ips[1] + "." + ips[2] + ".253"
                                : ips[0] + "." + ips[1] + "." + ips[2] + ".250";
                    }

                    if (networkInfo != null) {
                        networkInfo.setIP(wifiIP);
                        networkInfo.setMask(ifaceMask);
                        networkInfo.setGateway(gateway);
                        networkInfo.setDNS1(dns1);
                        networkInfo.setDNS2(dns2);
                    }
                    EthernetBroadcaster.sendCustomStaticConfig(appContext, wifiIP, netMask, gateway, dns1, dns2);

                } else {
                    wifiHelper.getState();
                }
            }

            // Kept for the error log written by reportInitError.
            ipAddr = origiIP;
            gatewayAddr = gateway;
            this.dns1 = dns1;
            this.dns2 = dns2;
            netmaskAddr = netMask;
            configName = ifaceName;

            final SerialPortManager serialPortManager = SerialPortManager.getInstance();
            serialPortManager.removeSerialPortListener();
            // Replies on port 2 are only logged; the commands below are written on a fixed timing
            // of about 100 ms each, without waiting for acknowledgements.
            serialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {
                @Override
                public void onDataReceived(final String line) {
                    LogUtils.e(">>>setNetInfo  ---line---" + line);
                }

                @Override
                public void onDataSent(byte[] bytes) {

                }
            });
            serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());

            try {

                SystemClock.sleep(100);
                // SpeedBoxWifi skips every module command and only stores the server settings
                // below.
                if (resolvedInitType != InitType.SpeedBoxWifi) {
                    // 删除默认路由
                    String router = "route del default " + "\r";
                    // Order on the module: drop the default route, set address and optional mask,
                    // add the gateway route, write DNS, then restart the speed-test server.
                    serialPortManager.sendBytes(router.getBytes());

                    String ifConfig = "";
                    // 设置目标IP
                    if (!TextUtils.isEmpty(ifaceMask)) {
                        SystemClock.sleep(100);
                        // Example: interface eth0.1, address A and mask M give 'ifconfig eth0.1 A
                        // netmask M'; with no mask the netmask part is left out.
                        ifConfig = "ifconfig " + ifaceName + " " + ifaceIp + " netmask " + ifaceMask + "\r";
                        serialPortManager.sendBytes(ifConfig.getBytes());
                        LogUtils.e(">>>setNetInfo  --- ip=" + ifaceIp + "  netmask=" + ifaceMask + "  ifconfig=" + ifaceName);

                    } else {
                        SystemClock.sleep(100);
                        ifConfig = "ifconfig " + ifaceName + " " + ifaceIp + "\r";
                        serialPortManager.sendBytes(ifConfig.getBytes());
                        LogUtils.e(">>>setNetInfo  --- ip=" + ifaceIp + "  ifconfig=" + ifaceName);
                    }

                    // 设置网关
                    SystemClock.sleep(100);
                    // The gateway route is bound to the module interface, as in 'route add default
                    // gw G dev eth0.1'.
                    String routeConfig = "route add default gw " + gateway + " dev " + ifaceName + "\r";
                    serialPortManager.sendBytes(routeConfig.getBytes());
                    LogUtils.e(">>>setNetInfo  --- gatway=" + gateway + "  ifconfig=" + ifaceName);

                    // 设置DNS
                    if (!TextUtils.isEmpty(dns1)) {
                        SystemClock.sleep(100);

                        // 设置DNS1
                        String dns1Command = "echo nameserver " + dns1 + " > /etc/resolv.conf" + "\r";
                        serialPortManager.sendBytes(dns1Command.getBytes());
                        LogUtils.e(">>>setNetInfo  --- DNS1=" + dns1);

                        if (!TextUtils.isEmpty(dns2)) {
                            SystemClock.sleep(100);
                            // 设置DNS2
                            String dns2Command = "echo nameserver " + dns2 + " >> /etc/resolv.conf" + "\r";
                            serialPortManager.sendBytes(dns2Command.getBytes());
                            LogUtils.e(">>>setNetInfo  --- DNS2=" + dns2);
                        }

                    } else if (!TextUtils.isEmpty(dns2)) {

                        // 设置DNS 没有DNS1
                        SystemClock.sleep(100);
                        String dns2Command = "echo nameserver " + dns2 + " > /etc/resolv.conf" + "\r";
                        serialPortManager.sendBytes(dns2Command.getBytes());
                        LogUtils.e(">>>setNetInfo  --- DNS22=" + dns2);

                    }

                    SystemClock.sleep(100);
                    // The server is killed twice before it is restarted in the background with
                    // '&'.
                    String psCommand = "killall " + HardwareConfig.getSpeedTestServer() + "\r";
                    serialPortManager.sendBytes(psCommand.getBytes());

                    SystemClock.sleep(100);
                    String stopCommand = "killall " + HardwareConfig.getSpeedTestServer() + "\r";
                    serialPortManager.sendBytes(stopCommand.getBytes());

                    SystemClock.sleep(100);
                    String startCommand = HardwareConfig.getSpeedTestServer() + " &" + "\r";
                    serialPortManager.sendBytes(startCommand.getBytes());

                    SystemClock.sleep(100);
                    // Public mode adds the public address on alias ':1', rewrites DNS, adds a
                    // default route through the alias, accepts forwarding from the alias to the
                    // main interface and turns on IPv4 forwarding.
                    if (resolvedInitType == InitType.SpeedPublic) {
                        // 外网IP配置到别名网卡
                        ifConfig = "ifconfig " + ifaceName + ":1 " + origiIP + " netmask " + netMask + "\r";
                        serialPortManager.sendBytes(ifConfig.getBytes());
                        // 设置DNS
                        if (!TextUtils.isEmpty(dns1)) {
                            SystemClock.sleep(100);
                            // 设置DNS1
                            String dns1Command = "echo nameserver " + dns1 + " > /etc/resolv.conf" + "\r";
                            serialPortManager.sendBytes(dns1Command.getBytes());
                            LogUtils.e(">>>setNetInfo2  --- DNS1=" + dns1);

                            if (!TextUtils.isEmpty(dns2)) {
                                SystemClock.sleep(100);
                                // 设置DNS2
                                String dns2Command = "echo nameserver " + dns2 + " >> /etc/resolv.conf" + "\r";
                                serialPortManager.sendBytes(dns2Command.getBytes());
                                LogUtils.e(">>>setNetInfo2  --- DNS2=" + dns2);
                            }

                        } else if (!TextUtils.isEmpty(dns2)) {

                            // 设置DNS 没有DNS1
                            SystemClock.sleep(100);
                            String dns2Command = "echo nameserver " + dns2 + " > /etc/resolv.conf" + "\r";
                            serialPortManager.sendBytes(dns2Command.getBytes());
                            LogUtils.e(">>>setNetInfo2  --- DNS22=" + dns2);

                        }
                        // 设置别名网卡网关
                        SystemClock.sleep(100);
                        String routeConfig2 = "route add default gw " + gateway + " dev " + ifaceName + ":1 " + "\r";
                        serialPortManager.sendBytes(routeConfig2.getBytes());
                        // 设置转发
                        SystemClock.sleep(100);
                        String forwardIP = "iptables -A FORWARD -i " + ifaceName + ":1 -o " + ifaceName + " -j ACCEPT" + "\r";
                        serialPortManager.sendBytes(forwardIP.getBytes());
                        SystemClock.sleep(100);
                        serialPortManager.sendBytes(("echo 1 > /proc/sys/net/ipv4/ip_forward" + "\r").getBytes());
                        SystemClock.sleep(100);
                    }

                    serialPortManager.closeSerialPort();
                }

                // startSpeedTestInternal connects to the address stored here, which is the module
                // address origiIP.
                if (appContext != null) {
                    // 设置服务器IP
                    SpeedServerInfo.setSpeedServerAddr(appContext, origiIP);
                    SpeedServerInfo.setSpeedServerGateway(appContext, gateway);
                    SpeedServerInfo.setSpeedServerDNS1(appContext, dns1);
                    SpeedServerInfo.setSpeedServerDNS2(appContext, dns2);
                    SpeedServerInfo.setSpeedServerNetmask(appContext, netMask);
                }

                // speedNetworkInfo pairs the module address with the gateway, mask and DNS held in
                // networkInfo, which must be non-null by now.
                speedNetworkInfo = new IBoxNetworkInfo(origiIP, networkInfo.getGateway(), networkInfo.getMask(), networkInfo.getDNS1(), networkInfo.getDNS2());

                LogUtils.e(">>>VS  --- config: " + ifaceName);
                // resetState clears all in-progress flags, ending runInitTimer's loop before
                // success is reported.
                resetState();
                SystemClock.sleep(500);

                // Reads as (not SpeedWifi and not SpeedBoxWifi) or no link callback: a WiFi mode
                // with a pending linkWifi callback reports link success, and every other case
                // completes init.
                if (initType != InitType.SpeedWifi && initType != InitType.SpeedBoxWifi || linkWifiCallBack == null) {
                    setInitSuccess();
                } else {
                    notifyLinkSuccess();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e(retryCount + "_--设置IP地址失败--e--" + e.toString());
                // Retries recurse with the same input; attempts are made at retryCount 0 through
                // 3, so four failures in a row are needed before 1018 is reported.
                retryCount++;
                if (retryCount > 3) {
                    reportInitError(1018);
                } else {
                    applyNetworkConfig(ip, gateway, dns1, dns2, netMask, isDHCP, ifaceName);// 重试设置
                }
            }
        } else {
            // Invalid addresses end the attempt with 1017 before any serial write.
            reportInitError(1017);
        }
    }

    /**
     * Empty counts as valid, so optional gateway, DNS and mask may be blank.
     */
    private static boolean isEmptyOrValidIp(String value) {
        return TextUtils.isEmpty(value) || AddressValidator.isValidIp(value);
    }

    private void reportInitError(int error) {

        // Every init failure passes here: in-progress flags are cleared, which stops the loops,
        // file logging is turned on, and the error text, the last attempted addresses and the DHCP
        // log are written before the listener is told.
        resetState();

        showLogAndSave();
        LogUtils.e("》》》》------" + ErrorMessages.getErrorMessage(appContext, error));// 错误信息

        String log = "ip:" + ipAddr + "  gatway:" + gatewayAddr + "  DNS1:" + dns1 + "  DNS2:" + dns2 + "  netmask:" + netmaskAddr + "  Config:" + configName;
        LogUtils.e(">>>---ipInfo3---" + log);

        LogUtils.e(">>>---DHCP---line---" + dhcpLog);

        notifyInitFail(error, "");
    }

    private void notifyInitFail(int error, String extra) {
        if (initListener != null) {
            initListener.onInitFail(error, ErrorMessages.getErrorMessage(appContext, error) + extra);
        }
    }

    /** 初始化轮询：重发启动指令、上报进度、超时报错 */
    private void runInitTimer(final String command) {

        // Watchdog for the whole init, one tick per retryIntervalMs. While the switch is still
        // unreachable it resends the host static config and the power command at the ticks
        // HardwareConfig marks. It also reports progress, and after maxRetry ticks (about 66 s by
        // default) fails with a code chosen by the first stage still pending. It stops when
        // initializing is cleared by success, failure or exit.
        retryIndex = 0;
        state.initializing = true;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (state != null && state.initializing) {

                    if (state.serverPolling && HardwareConfig.isResendPoint(retryIndex) && appContext != null) {
                        EthernetBroadcaster.sendStaticConfig(appContext);
                        runSerialCommand(command);
                        if (useDhcpRetry) {
                            SystemClock.sleep(HardwareConfig.getTimeoutSeconds());
                            runSerialCommand(HardwareConfig.hdmiOnCommand());
                        }
                    }

                    if (initListener != null) {
                        NumberFormat format = NumberFormat.getInstance();
                        format.setMaximumFractionDigits(0);
                        // Progress tops out at 97: tick 33 gives 33 / 68 * 100 = 48.5, formatted
                        // without decimals as 49, and the last tick, 66, gives 97.
                        String progress = format.format((float) retryIndex / (maxRetry + 2) * 100.0F);
                        initListener.onInitProgress(Integer.valueOf(progress));
                    }

                    if (retryIndex >= maxRetry) {
                        state.initializing = false;
                        // Priority when several stages are pending: switch wait 1012, module boot
                        // window 1014, WiFi link 3001, router wait 1015, DHCP 1016; with none
                        // pending the code is 1011.
                        int errormsg = 1011;
                        if (state.serverPolling) {
                            errormsg = 1012;
                        } else if (state.checkingWifi) {
                            errormsg = 1014;
                        } else if (state.linkChecking) {
                            errormsg = 3001;
                        } else if (state.ethChecking) {
                            errormsg = 1015;
                        } else if (state.dhcpChecking) {
                            errormsg = 1016;
                        }
                        reportInitError(errormsg);
                    }

                    retryIndex++;
                    SystemClock.sleep(retryIntervalMs);

                    // SpeedBoxWifi gets no completion from the switch callback, so it is declared
                    // ready at tick 50, about 50 seconds in.
                    if (initType == InitType.SpeedBoxWifi && retryIndex == 50) {
                        onInitReady();
                    }
                }
            }

        });
    }

    /**
     * Hands the callback straight to the WiFi reader without checking init state or scan progress;
     * scanWifiList does those checks first.
     */
    public void scanWifiList2(OnWifiListCallBack callback) {
        if (callback == null) {
            return;
        }

        if (!ConfigUtils.isSupportWifi()) {
            if (callback != null) {
                callback.onFail(ErrorMessages.getErrorMessage(appContext, 4001));
            }
            return;
        }
        if (wifiHelper == null) {
            callback.onFail(ErrorMessages.getErrorMessage(appContext, 1040));
            return;
        }
        wifiHelper.setContext(appContext);
        wifiHelper.setWifiListCallback(callback);
    }

    /**
     * Joins an access point through the WiFi reader. In state 2 only errors are handled here. In
     * state 3 a successful join stores the AP and both address sets, picks a free module address
     * on the device subnet and applies it with startNetworkConfig, which ends in
     * notifyLinkSuccess. A null callback clears any pending one and returns.
     */
    public void linkWifi(ApItemEntity item, String pwd, final OnLinkWifiCallBack callback) {
        if (callback == null) {
            linkWifiCallBack = null;
            return;
        }

        if (!ConfigUtils.isSupportWifi()) {
            callback.onFail(ErrorMessages.getErrorMessage(appContext, 4001));
            return;
        }

        // The callback is kept in a field so applyNetworkConfig and the failure paths can answer
        // it once and then drop it.
        linkWifiCallBack = callback;
        if (wifiHelper == null) {
            notifyLinkFail("Link wifi fail,try again");
            return;
        }

        // Only states 2 and 3 start a join; for any other state the callback stays stored but
        // nothing answers it here.
        if (wifiHelper.getState() == 2) {
            wifiHelper.connectWifi(item, pwd, new NetworkCallback() {

                @Override
                public void onError(String error) {
                    notifyLinkFail(error);
                }

                @Override
                public void onConnected(IBoxNetworkInfo device, IBoxNetworkInfo server, ApItemEntity item) {

                }
            });
        }
        else if (wifiHelper.getState() == 3) {
            wifiHelper.setContext(appContext);
            wifiHelper.connectWifi(item, pwd, new NetworkCallback() {
                @Override
                public void onConnected(IBoxNetworkInfo device, IBoxNetworkInfo server, ApItemEntity item) {
                    // networkInfo now holds the device side of the link and wifiNetworkInfo the
                    // server side, which getWifiNetworkInfo returns.
                    apItem = item;
                    networkInfo = device;
                    wifiNetworkInfo = server;

                    String deviceIP = networkInfo.getIP();
                    String serverIP = wifiNetworkInfo.getIP();

                    try {
                        String[] iParr = deviceIP.split("\\.");
                        String[] sParr = serverIP.split("\\.");
                        // Module address choice: .250 unless the device or server already ends in
                        // .250; then .253 unless either ends in .253, else .249. Device .250 with
                        // server .253 gives .249; device .250 with server .100 gives .253.
                        String tips = iParr[0] + "." + iParr[1] + "." + iParr[2] + ".250";
                        // 避开已被占用的地址
                        if ("250".equals(iParr[3]) || "250".equals(sParr[3])) {

                            if ("253".equals(iParr[3]) || "253".equals(sParr[3])) {
                                tips = iParr[0] + "." + iParr[1] + "." + iParr[2] + ".249";
                            } else {
                                tips = iParr[0] + "." + iParr[1] + "." + iParr[2] + ".253";
                            }
                        }
                        startNetworkConfig(tips, networkInfo.getGateway(),
                                networkInfo.getDNS1(), networkInfo.getDNS2(),
                                networkInfo.getMask(), false, currentIface);
                    } catch (Exception e) {
                        // An address from either side that does not split into four parts fails
                        // the link with the exception text.
                        notifyLinkFail(e.toString());
                    }
                }

                @Override
                public void onError(String error) {
                    notifyLinkFail(error);
                }

            });
        }
    }

    /**
     * Answers the pending link callback at most once, then clears it; notifyLinkSuccess follows
     * the same rule.
     */
    private void notifyLinkFail(String message) {
        if (linkWifiCallBack != null) {
            linkWifiCallBack.onFail(message);
            linkWifiCallBack = null;
        }
    }

    private void notifyLinkSuccess() {
        if (linkWifiCallBack != null) {
            linkWifiCallBack.onSuccess(apItem);
            linkWifiCallBack = null;
        }
    }

    private void resetFlags() {
        scanning = false;
        linkFlag = false;
        wifiFlag = false;
        scanFlag = false;
        wifiRelation = false;
        stateCallBack = null;
    }

    /**
     * 释放
     */
    private void releaseResources() {
        // Releases the WiFi reader; startInit calls this for non-WiFi modes and exit calls it in
        // all cases.
        resetFlags();
        if (wifiHelper != null) {
            wifiHelper.release();
            wifiHelper = null;
        }
    }

    /**
     * Checked entry for WiFi scanning: it needs WiFi support, a finished init and a reader, and it
     * is ignored while scanWifiList1's loop runs. A reader in state 1 gets nothing, and the
     * callback is not called.
     */
    public void scanWifiList(OnWifiListCallBack callback) {

        if (callback == null) {
            return;
        }

        if (!ConfigUtils.isSupportWifi()) {
            callback.onFail(ErrorMessages.getErrorMessage(appContext, 4001));
            return;
        }

        if (state == null || !state.initialized || wifiHelper == null) {
            callback.onFail(ErrorMessages.getErrorMessage(appContext, 1040));
            return;
        }

        if (scanning) {
            LogUtils.e("Scanning");
            return;
        }

        if (wifiHelper.getState() != 1) {
            scanWifiList2(callback);
        }
    }

    /**
     * Starts a scan and, from five seconds on, re-registers a list callback once per second. A
     * non-empty list is delivered at once, and an empty list or a failure is delivered once
     * scanCount reaches 5. At ten registrations the scan gives up with 'Scan time out'. scanning
     * blocks scanWifiList meanwhile.
     */
    public void scanWifiList1(final OnWifiListCallBack callback) {

        if (wifiHelper == null) {
            if (callback != null) {
                callback.onFail(ErrorMessages.getErrorMessage(appContext, 1040));
            }
            return;
        }
        // The scan starts immediately; results are first requested about five seconds later.
        wifiHelper.startScan();
        scanStartTime = System.currentTimeMillis();
        scanning = true;
        scanCount = 0;

        ensureExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (scanning) {
                    SystemClock.sleep(1000);
                    if ((System.currentTimeMillis() - scanStartTime < 5000)
                            || !scanning || wifiHelper == null) {
                        continue;
                    }

                    wifiHelper.setWifiListCallback(new OnWifiListCallBack() {
                        @Override
                        public void onSuccess(List<ApItemEntity> apList) {
                            if (!apList.isEmpty() || scanCount >= 5) {
                                scanning = false;
                                callback.onSuccess(apList);
                            }
                        }

                        @Override
                        public void onFail(String error) {
                            if (scanCount >= 5) {
                                scanning = false;
                                callback.onFail(error);
                            }
                        }
                    });

                    scanCount++;
                    if (scanCount >= 10) {// 直到10次为止
                        scanning = false;
                        callback.onFail("Scan time out");
                    }
                }
            }
        });
    }

    public void scanWifi() {
        if (wifiHelper != null) {
            wifiHelper.startScan();
        }
    }

    public void getScanWifiResult(OnWifiListCallBack callback) {
        if (wifiHelper != null) {
            wifiHelper.setWifiListCallback(callback);
        }
    }

    public void relationWifi() {
        if (wifiHelper != null) {
            wifiHelper.relateWifi();
        }
    }

    public void checkWifiLink(OnStateCallBack callBack) {
        if (wifiHelper != null) {
            wifiHelper.registerStateCallback(callBack);
        }
    }

    public void getWifiBoxIp(OnSetIpStateCallBack callBack) {
        if (wifiHelper != null) {
            wifiHelper.setIpStateCallback(callBack);
        }
    }

    public void setOnWifiRateListener(OnStringCallBack callBack) {
        this.wifiRateListener = callBack;
    }

    public void startSpeedServer() {
        if (wifiHelper != null) {
            wifiHelper.startSpeedServer();
        }
    }

    /**启动测速*/
    public void startSpeedTest(List<String> nodeUrlDown, List<String> nodeUrlUpload)
    {
        // Mode 100: download and upload by URL.
        speedMode = 100;
        startSpeedTestInternal(nodeUrlDown, nodeUrlUpload, false);
    }

    /**启动测速*/
    public void startSpeedTestByWebURL(List<String> nodeUrlDown, List<String> nodeUrlUpload)
    {
        // Mode 101: both directions use the web-IP client calls.
        speedMode = 101;
        startSpeedTestInternal(nodeUrlDown, nodeUrlUpload, false);
    }

    public void startSpeedTestByPost(List<String> nodeUrlDown, List<String> nodeUrlUpload)
    {
        // Mode 102: download by URL, upload by POST.
        speedMode = 102;
        startSpeedTestInternal(nodeUrlDown, nodeUrlUpload, false);
    }

    /**
     * Validates and normalizes the URL lists, then connects the speed client to the server address
     * stored during init; the rest of the test runs in speedClientHandler's callbacks.
     */
    private void startSpeedTestInternal(List<String> nodeUrlDown, List<String> nodeUrlUpload, boolean isIpMode) {

        LogUtils.e("startSpeedTest");

        // An open command serial session is closed before the test.
        if (serialPort != null) {
            serialPort.closeSerialPort();
            serialPort = null;
        }

        // Not initialized: the listener gets 1040 without onSpeedStart; with both lists empty it
        // gets onSpeedStart and then 1036.
        if (state == null || !state.initialized) {
            onSpeedError(1040, false);
            return;
        }

        // A second start during a test is ignored without any callback.
        if (speedTesting) {
            LogUtils.e("正在测速中…");
            return;
        }

        if (speedListener != null) {
            speedListener.onSpeedStart();
        }

        // At least one list must be non-empty; empty lists are turned into null below so later
        // code tests for null only.
        if (!((nodeUrlUpload != null && nodeUrlUpload.size() > 0) || (nodeUrlDown != null && nodeUrlDown.size() > 0))) {
            onSpeedError(1036, false);
            return;
        }

        // progressStep is 3 when both directions run and 6 when only one does, so a single phase
        // advances twice as fast.
        progressStep = 3;
        if (nodeUrlDown == null || nodeUrlDown.size() <= 0) {
            progressStep = 6;
            nodeUrlDown = null;
        }

        if (nodeUrlUpload == null || nodeUrlUpload.size() <= 0) {
            progressStep = 6;
            nodeUrlUpload = null;
        }

        // Results, URL arrays and progress from any previous test are cleared.
        uploadSpeeds = null;
        downloadSpeeds = null;
        downloadUrls = null;
        uploadUrls = null;
        speedProgress = 0;
        useIpMode = isIpMode;

        // With debugLog set, each test start also turns on file logging.
        if (debugLog) {
            showLogAndSave();
        }

        // 下载
        if (nodeUrlDown != null) {
            // Lists are forced to exactly four entries by repeating the first URL or dropping from
            // the end: [a] becomes [a, a, a, a] and [a, b, c, d, e, f] becomes [a, b, c, d]. The
            // caller's list is changed in place, so it must be mutable.
            if (nodeUrlDown.size() < nodeCountDown) {
                String add = nodeUrlDown.get(0);
                int len = nodeUrlDown.size();
                for (int i = 0; i < (nodeCountDown - len); i++) {
                    nodeUrlDown.add(add);
                }
            } else {
                while (nodeUrlDown.size() > nodeCountDown) {
                    nodeUrlDown.remove(nodeUrlDown.size() - 1);
                }
            }

            downloadUrls = nodeUrlDown.toArray(new String[nodeCountDown]);

            for (String item : downloadUrls) {
                LogUtils.e(">>>>--nodeUrlDown--= " + item);
            }
        }

        // 上传
        if (nodeUrlUpload != null) {
            if (nodeUrlUpload.size() < nodeCountUpload) {
                String add = nodeUrlUpload.get(0);
                int len = nodeUrlUpload.size();
                for (int i = 0; i < (nodeCountUpload - len); i++) {
                    nodeUrlUpload.add(add);
                }
            } else {
                while (nodeUrlUpload.size() > nodeCountUpload) {
                    nodeUrlUpload.remove(nodeUrlUpload.size() - 1);
                }
            }

            uploadUrls = nodeUrlUpload.toArray(new String[nodeCountUpload]);
            for (String item : uploadUrls) {
                LogUtils.e(">>>>--nodeUrlUpload--= " + item);
            }
        }

        // 1.设置测速客户端
        ensureExecutor();

        // A client is created once and reused; an existing one is disconnected and given 20 ms
        // before the new connection.
        if (speedTestClient == null) {
            speedTestClient = SpeedTestClient.createSpeedTestClient(speedClientHandler);
        } else {
            speedTestClient.disconnectServer();
            SystemClock.sleep(20);// 等待执行断开操作，释放资源
        }

        // 2.连接测速服务器
        String serverAddr = SpeedServerInfo.getSpeedServerAddr(appContext);
        // Address and port come from SpeedServerInfo, written by prepareInit, startPPPoE or
        // applyNetworkConfig.
        int serverPort = SpeedServerInfo.getSpeedServerPort(appContext);
        speedTestClient.connectServer(serverAddr, serverPort);

        // The test counts as running once connectServer has been called; stopSpeedTest and
        // onSpeedError clear the flag.
        speedTesting = true;// 正在测速中

        LogUtils.e(">>>Connect " + serverAddr);
    }

    /**
     * Chooses the client call from speedMode and useIpMode: 100 uses startUploadIP or
     * startUploadURL, 101 uses startUploadWebIP in both cases, and 102 uses startUploadPost
     * outside IP mode.
     */
    private void startUploadThreads(int threadNum) {
        if (useIpMode) {
            if (speedMode == 100)
                speedTestClient.startUploadIP(uploadUrls, threadNum);
            else if (speedMode == 101)
                speedTestClient.startUploadWebIP(uploadUrls, threadNum);
        } else {
            if (speedMode == 100)
                speedTestClient.startUploadURL(uploadUrls, threadNum);
            else if (speedMode == 101)
                speedTestClient.startUploadWebIP(uploadUrls, threadNum);
            else if (speedMode == 102)
                speedTestClient.startUploadPost(uploadUrls, threadNum);
        }
    }

    private void startDownloadTest(int threadNum, int reqSize) {

        // Outside IP mode, 100 and 102 download by URL and 101 uses startDownloadWebIP; in IP mode
        // 100 uses startDownloadIP and 101 startDownloadWebIP.
        if (useIpMode) {
            if (speedMode == 100)
                speedTestClient.startDownloadIP(downloadUrls, threadNum, reqSize);
            else if (speedMode == 101)
                speedTestClient.startDownloadWebIP(downloadUrls, threadNum, reqSize);
        } else {
            if (speedMode == 100 || speedMode == 102) {
                speedTestClient.startDownloadURL(downloadUrls, threadNum, reqSize);
            } else if (speedMode == 101) {
                speedTestClient.startDownloadWebIP(downloadUrls, threadNum, reqSize);
            }
        }

    }

    /**
     * Ends the test and lights LED3. When a listener is set, it corrects the stored samples with
     * adjustSpeed, computes maxima and averages, and reports them after progress 100.
     */
    private void finishSpeedTest() {

        stopSpeedTest();

        IBoxLedUtils.openLED3();

        LogUtils.e(">>>>>>onSpeedFinish--1--");

        if (speedListener != null) {

            // The arrays hold raw samples until here; the correction happens in place, so the
            // arrays passed to onSpeedFinish carry corrected values.
            if (useCSxx) {
                if (downloadSpeeds != null && downloadSpeeds.length > 0) {
                    int len = downloadSpeeds.length;
                    for (int i = 0; i < len; i++) {
                        float value = downloadSpeeds[i];
                        downloadSpeeds[i] = adjustSpeed(value, true);
                    }
                }
                if (uploadSpeeds != null && uploadSpeeds.length > 0) {
                    int len = uploadSpeeds.length;
                    for (int i = 0; i < len; i++) {
                        float speed = uploadSpeeds[i];
                        uploadSpeeds[i] = adjustSpeed(speed, false);
                    }
                }
            }

            float maxDown = 0;
            float avgDown = 0;

            float maxUpload = 0;
            float avgUpload = 0;

            speedProgress = 100;
            speedListener.onSpeedProgress(speedProgress);// 进度提示

            // 平均值取第4到第13个采样
            if (downloadSpeeds != null && downloadSpeeds.length > 0) {
                maxDown = 0;
                float totalDown = 0;
                // The average covers samples 4 to 13 (indexes 3 to 12) divided by 10, so each
                // non-empty array must hold at least 13 samples; the maximum covers all samples.
                for (int i = 3; i < 13; i++) {
                    totalDown += downloadSpeeds[i];
                }
                // If samples 4 to 13 sum to 950, the average is 95.0.
                avgDown = totalDown / 10;
                for (float item : downloadSpeeds) {
                    if (item > maxDown) {
                        maxDown = item;
                    }
                }
            }

            if (uploadSpeeds != null && uploadSpeeds.length > 0) {
                maxUpload = 0;
                float totalUpload = 0;
                for (int i = 3; i < 13; i++) {
                    totalUpload += uploadSpeeds[i];
                }
                avgUpload = totalUpload / 10;
                for (float item : uploadSpeeds) {
                    if (item > maxUpload) {
                        maxUpload = item;
                    }
                }
            }

            // Two-decimal rounding: 98.956 * 100 = 9895.6, rounded to 9896, divided by 100 gives
            // 98.96.
            maxDown = (float) Math.round(maxDown * 100) / 100;
            avgDown = (float) Math.round(avgDown * 100) / 100;

            maxUpload = (float) Math.round(maxUpload * 100) / 100;
            avgUpload = (float) Math.round(avgUpload * 100) / 100;

            speedListener.onSpeedFinish(downloadSpeeds, uploadSpeeds, maxDown, avgDown, maxUpload, avgUpload);

            LogUtils.e(">>>>>>onSpeedFinish  avgUpload=" + avgUpload + " avgDown=" + avgDown + " maxDown=" + maxDown + " maxUpload=" + maxUpload);

            String down = "";
            if (downloadSpeeds != null && downloadSpeeds.length > 0) {
                int len = downloadSpeeds.length;
                for (int i = 0; i < len; i++) {
                    down += "," + downloadSpeeds[i];
                }
            }
            LogUtils.e(">>>>>>onSpeedFinish  down=" + down);

            String upload = "";
            if (uploadSpeeds != null && uploadSpeeds.length > 0) {
                int len = uploadSpeeds.length;
                for (int i = 0; i < len; i++) {
                    upload += "," + uploadSpeeds[i];
                }
            }
            LogUtils.e(">>>>>>onSpeedFinish  Upload=" + upload);
        }

    }

    /**
     * Switches adjustSpeed on or off for both live and final values.
     */
    public void setCSxx(boolean useSxx) {
        useCSxx = useSxx;
    }

    private float adjustSpeed(float speed, boolean isDown) {

        if (!useCSxx) {
            return speed;
        }

        // WiFi mode uses 1.1 instead: 95.7 gives a = 105 and b = '.95', so 105.95.
        float scale = 1.03f;
        if (initType != null && initType == InitType.SpeedWifi) {
            scale = 1.1f;
        }

        float retVal = 0F;

        if (isDown) {
            // Download speeds become a compound value: the integer part of the scaled speed, then
            // the integer part of the raw speed as the decimals. With scale 1.03 and 95.7, a is 98
            // and b is ".95", giving 98.95. With 250.4, a is 257 and b is ".250", giving 257.25
            // after rounding.
            int a = (int) (scale * speed);
            String b = "." + (int) speed;
            retVal = Float.valueOf(a + b);
        } else {
            // Upload values are not scaled, only rounded to two decimals below.
            retVal = speed;
        }

        return (float) Math.round(retVal * 100) / 100;
    }

    /**
     * Stops the test and reports the code with its message. isPcMode lights LED3 again; the
     * callback-driven failures pass true and the pre-start checks pass false.
     */
    private void onSpeedError(int code, boolean isPcMode) {

        stopSpeedTest();

        if (isPcMode) {
            IBoxLedUtils.openLED3();
        }
        LogUtils.e(">>>>>>onSpeedFail---1---  code=" + code);

        if (speedListener != null) {
            speedListener.onSpeedFail(code, ErrorMessages.getErrorMessage(appContext, code));
            LogUtils.e(">>>>>>onSpeedFail---2---  code=" + code);
        }
    }

    /**
     * Clearing speedRunning ends the LED blink loop, and the client disconnect ends the server
     * session; it is also called on completion, failure, power-off and exit.
     */
    public void stopSpeedTest() {
        speedRunning = false;
        speedTesting = false;// 设置为没有在测速中
        if (speedTestClient != null) {
            speedTestClient.disconnectServer();
        }
    }

    /**
     * The value is passed unchanged to SystemClock.sleep, which takes milliseconds, before the
     * upload starts; 0 disables the wait.
     */
    public void enableUploadTestWait(int sec) {
        uploadWaitMs = sec;
    }

    /**
     * Collects module diagnostics over serial port 2 by running ifconfig, version, route -n, a
     * five-packet ping to a public host, the resolver file and uptime in turn. Each command starts
     * when the prompt returns after the previous one. Host details are then appended and the whole
     * buffer logged. A watchdog fails the save if the module sends nothing at first.
     */
    public void saveSpeedLogInfo(OnStateCallBack callBack) {
        saveLogCallBack = callBack;
        logRunning = true;
        logWaitCount = 0;
        speedLog = new StringBuffer("\n\n-----------Speed-S-----------\n\n");
        logStage = 0;
        // 打开串口
        final SerialPortManager serialPortManager = SerialPortManager.getInstance();
        serialPortManager.removeSerialPortListener();
        serialPortManager.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());
        serialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {
            @Override
            public void onDataReceived(String line) {
                // Any line shows the module answers and stops the watchdog; later stalls are not
                // timed.
                logRunning = false;
                Log.e("CMD", "--onDataReceived--" + line);
                speedLog.append(line + "\n");
                // Echoed command lines set the stage, and a bare prompt line then sends the next
                // command for that stage. The specific checks come before the generic prompt
                // check, so an echo is not taken for a bare prompt.
                if (line.contains("root@OpenWrt:/# ifconfig")) {
                    logStage = 1;
                } else if (line.contains("root@OpenWrt:/# version")) {
                    logStage = 2;
                } else if (line.contains("root@OpenWrt:/# route -n")) {
                    logStage = 3;
                } else if (line.contains("root@OpenWrt:/# ping www.baidu.com")) {
                    logStage = 4;
                } else if (line.contains("root@OpenWrt:/# cat /etc/resolv.conf")) {
                    logStage = 5;
                } else if (line.contains("root@OpenWrt:/# uptime")) {
                    logStage = 6;
                } else if (line.contains("root@OpenWrt:/#")) {
                    if (logStage == 1) {
                        SystemClock.sleep(3);
                        String lk_cmd = "version" + "\r\n";
                        serialPortManager.sendBytes(lk_cmd.getBytes());
                    } else if (logStage == 2) {
                        SystemClock.sleep(3);
                        String lk_cmd = "route -n" + "\r\n";
                        serialPortManager.sendBytes(lk_cmd.getBytes());
                    } else if (logStage == 3) {
                        speedLog.append("\n\n-----------PING-S-----------\n\n");
                        SystemClock.sleep(3);
                        String lk_cmd = "ping www.baidu.com -c 5" + "\r\n";
                        serialPortManager.sendBytes(lk_cmd.getBytes());
                    } else if (logStage == 4) {
                        speedLog.append("\n\n-----------PING-E-----------\n\n");
                        SystemClock.sleep(3);
                        String lk_cmd = "cat /etc/resolv.conf" + "\r\n";
                        serialPortManager.sendBytes(lk_cmd.getBytes());
                    } else if (logStage == 5) {
                        speedLog.append("\n\n-----------Speed-E-----------\n\n");
                        SystemClock.sleep(3);
                        String lk_cmd = "uptime" + "\r\n";
                        serialPortManager.sendBytes(lk_cmd.getBytes());
                    } else if (logStage == 6) {
                        speedLog.append("\n\n-----------uptime-E-----------\n\n");
                        SystemClock.sleep(3);
                        serialPortManager.closeSerialPort();
                        appendSaveLog();
                    }
                }
            }

            @Override
            public void onDataSent(byte[] bytes) {

            }
        });
        // A bare carriage return goes first, then ifconfig starts the sequence.
        SystemClock.sleep(3);
        String line = "\r";
        serialPortManager.sendBytes(line.getBytes());
        SystemClock.sleep(3);
        // 开始执行指令
        String configCommand = "ifconfig" + "\r\n";
        serialPortManager.sendBytes(configCommand.getBytes());

        ensureExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                while (logRunning) {
                    SystemClock.sleep(500);

                    // Fails after four 500 ms ticks with no reply, about two seconds; the callback
                    // is answered once and cleared.
                    if (logWaitCount >= 4) {
                        logRunning = false;
                        if (saveLogCallBack != null) {
                            LogUtils.e("-----saveLog-----保存失败，无响应");
                            saveLogCallBack.onFail("CMD无响应");
                            saveLogCallBack = null;
                        }
                    }
                    logWaitCount++;
                }
            }
        });
    }

    /**
     * Adds the serial number, app version and code, init mode, Android release and kernel version
     * to the buffer, logs it, requests a media scan and reports success once.
     */
    private void appendSaveLog() {
        speedLog.append("\n\n-----------APP-S-----------\n\n");
        speedLog.append("SN: " + DeviceChecks.getSerial() + "\n");
        speedLog.append("APP VERSION: " + APP_VERSION + "\n");
        speedLog.append("APP CODE: " + VERSION_CODE + "\n");
        speedLog.append("MODE: " + initType + "\n");
        speedLog.append("System VERSION: " + Build.VERSION.RELEASE + "\n");
        speedLog.append("Linux VERSION: " + KernelVersion.readKernelVersion() + "\n");
        speedLog.append("\n\n-----------APP-E-----------\n\n");
        LogUtils.e(speedLog.toString());
        LogUtils.e("\n");
        LogUtils.e("\n");
        LogUtils.e("\n");
        LogUtils.e("\n");

        doMediaScan();
        if (saveLogCallBack != null) {
            saveLogCallBack.onSuccess("保存成功");
            saveLogCallBack = null;
        }
    }

    public void doMediaScan() {

        // Starts the media provider's scanner service for the external volume; does nothing after
        // exit() has cleared the context.
        if (appContext != null) {
            Bundle args = new Bundle();
            args.putString("volume", "external");
            // 扫描存储卡
            Intent intent = new Intent();
            intent.putExtras(args);
            intent.setComponent(new ComponentName("com.android.providers.media", "com.android.providers.media.MediaScannerService"));
            appContext.startService(intent);
        }
    }

    public static String getVersion() {
        return APP_VERSION;
    }

    /**
     * 异步状态控制
     */
    static class InitState {

        /**
         * Flags shared by the init loops; each is read in its loop on an executor thread and
         * cleared by resetState. serverPolling marks watchServer's wait for the switch.
         */
        boolean serverPolling = false;
        /**
         * Set during the module boot window and the version and interface checks, until
         * finishSpeedInit.
         */
        boolean checkingWifi = false;
        /**
         * Set by checkWifiMode and read by the WiFi polling loops.
         */
        boolean linkChecking = false;
        /**
         * Marks watchEthernet's wait for the router.
         */
        boolean ethChecking = false;
        /**
         * runInitTimer runs while this is set; it also blocks a second startInit.
         */
        boolean initializing = false;
        /**
         * Marks DHCP polling in startDhcpLoop; applyIp rejects requests while it is set.
         */
        boolean dhcpChecking = false;
        /**
         * The only flag resetState leaves alone; set by setInitSuccess and cleared by prepareInit,
         * offSpeedModulePower and the fresh InitState in exit.
         */
        boolean initialized = false;

        private InitState() {}
    }
}
