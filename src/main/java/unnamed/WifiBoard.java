/*
 * Drives a Wi-Fi board through its serial console, local shell commands and a web login handler,
 * and reports scan results and connection details to callbacks. Each stage runs as a message on
 * one WifiHandler. A stage re-posts itself every two seconds and uses readCount or loginRetryCount
 * as its attempt counter. A scan reads the board's bridge address over serial, asks
 * EthernetBroadcaster for a static address, logs in and collects the access-point list. A connect
 * reuses the address found by a scan, then logs in, connects, polls DHCP, reads IP, bitrate and
 * signal, and logs in again for extra details before reporting through NetworkCallback. mode tells
 * the shared web callback which flow it is serving.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.valvovo.sdk.callback.OnStateCallBack;
import com.valvovo.sdk.callback.OnStringCallBack;
import com.valvovo.sdk.callback.OnWifiListCallBack;
import com.valvovo.sdk.entity.IBoxNetworkInfo;
import com.valvovo.sdk.entity.wifi.ApItemEntity;
import com.valvovo.sdk.helper.web.WebWifiHandler;
import com.valvovo.sdk.serialport.OnSerialPortDataListener;
import com.valvovo.sdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * wifi板
 */
public class WifiBoard extends SerialReaderBase {

    /**
     * Created lazily by ensureHandler and set to null by startScan. The three public entry points
     * that post to it call ensureHandler first.
     */
    private WifiHandler handler;
    private OnWifiListCallBack wifiListCallBack;
    /**
     * Created by initWifiScan and released by releaseWebHandler. Each public flow releases it
     * before calling initWifiScan, so every flow starts with a fresh instance carrying one
     * callback.
     */
    private WebWifiHandler webWifiHandler;
    /**
     * Receives onError or onConnected for the connect flow. cancelTasks(true) clears it right
     * after either call, so each connect reports at most once.
     */
    private NetworkCallback connectCallBack;
    private ExecutorService executor = null;
    private int loginRetryCount = 0; // wifi请求重试次数统计

    /**
     * dhcpInfo is filled by readDhcpInfo from the eth0 route table. wifiInfo holds the address
     * read over serial and, on the connect path, also copies gateway, mask and DNS from dhcpInfo.
     * wifiInfo is kept between flows, which is how connectWifi reuses the address a scan found.
     */
    private IBoxNetworkInfo dhcpInfo, wifiInfo;
    private int mode = 0; //0:扫描，1：获取wifi信息，2：连接
    private List<ApItemEntity> apList = new ArrayList<>();
    /**
     * During a connect it also receives the password, frequency, bitrate, signal and the details
     * returned by the web handler.
     */
    private ApItemEntity selectedAp; // 要链接的wifi
    private OnStringCallBack stringCallBack;// 获取wifi信号回调


    /**
     * All stages of both flows are posted here. The board is held weakly, so a pending delayed
     * message does not keep it reachable, and messages handled after it is collected are dropped.
     */
    static class WifiHandler extends Handler {
        private WeakReference<WifiBoard> ref;

        public WifiHandler(WifiBoard board) {
            this.ref = new WeakReference<>(board);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            WifiBoard board = ref.get();
            // When obj is null, String.valueOf yields the text "null", so the tag comparisons
            // below just fail to match.
            String objText = "" + String.valueOf(message.obj);
            if (board == null) return;
            switch (message.what) {
                case 10022: // 获取信息并回调
                    LogUtils.e("handler_get_wifi_best_data--");
                    try {
                        board.deliverInfo();
                    } catch (Exception e) {
                        LogUtils.e("getWifiBoard-e-" + e.toString());
                    }
                    break;
                case 10021: // 回调远程消息
                    if (board.stringCallBack != null)
                        board.stringCallBack.onMessage(objText);
                    break;
                case 10005: // 登录
                    // arg1 carries the mode captured when tryLogin built this message, so the
                    // login callback sees that mode even if mode changed during the five-second
                    // delay.
                    board.mode = message.arg1;
                    board.webWifiHandler.doLogin("http://" + objText);
                    break;
                case 10006: // 登录超时检查
                    // This is the login watchdog. scheduleLoginCheck starts it after 100 ms, and
                    // it then re-posts every two seconds. It fires on the check where
                    // loginRetryCount has reached 11, about 22.1 seconds after it was armed.
                    // Success must remove message 10006 to stop it, and the tag in obj picks which
                    // failure is reported.
                    if (board.loginRetryCount > 10) {
                        if ("scanWifiList".equals(objText)) {
                            board.failWifiList("扫描wifi超时 1");
                        }
                        else if ("loginWifiBox".equals(objText)) {
                            board.failWifiList("扫描wifi超时 0");
                        }
                        else if ("loginWifiLink".equals(objText)) {
                            board.failConnect("连接wifi超时 11 ip="+(board.wifiInfo!=null?board.wifiInfo.getIP():""));
                        }
                        else if ("loginWifiGetInfo".equals(objText)) {
                            LogUtils.e("获取 wifi 信息失败 10");
                            // For the info-fetch login, a timeout is not an error: the connect
                            // result is still reported with whatever was gathered.
                            board.notifyConnectResult(board.dhcpInfo,board.wifiInfo,board.selectedAp);
                        }
                        return;
                    }
                    board.loginRetryCount++;
                    Message loginCheckRetry = Message.obtain();
                    loginCheckRetry.obj = message.obj;
                    loginCheckRetry.what = message.what;
                    sendMessageDelayed(loginCheckRetry, 2000);
                    break;
                case 10007: // 检查 DHCP 信息
                    // Polls DHCP after doConnect. It fails once readCount exceeds 16, which is
                    // after 17 attempts two seconds apart. Attempts 0 and 3 only send a DHCP
                    // request; the others call readDhcpInfo. Success resets readCount and starts
                    // the IP stage two seconds later.
                    if (board.readCount > 8 * 2) {
                        board.failConnect("连接wifi超时 1");
                        return;
                    }
                    if (board.readCount == 0 || board.readCount == 3) {// 首次及第3次重试时重新请求DHCP
                        EthernetBroadcaster.sendDhcp(board.context);
                    } else if (board.readDhcpInfo()) {
                        removeMessages(10007);
                        board.readCount = 0;
                        Message readIpMessage = Message.obtain();
                        readIpMessage.what = 10008;
                        sendMessageDelayed(readIpMessage, 2000);
                        return;
                    }
                    board.readCount++;
                    Message dhcpRetry = Message.obtain();
                    dhcpRetry.obj = message.obj;
                    dhcpRetry.what = message.what;
                    sendMessageDelayed(dhcpRetry, 2000);
                    break;
                case 10008: // 读取 wifi ip
                    // Each attempt sends the serial IP query again. A reply is handled later in
                    // readWifiIp's listener, which removes the pending 10008 and starts the
                    // bitrate stage, so reaching five attempts means no usable address arrived.
                    if (board.readCount >= 5) {
                        board.failConnect("连接wifi超时 2");
                        return;
                    }
                    board.readWifiIp(1);
                    board.readCount++;
                    Message readIpRetry = Message.obtain();
                    readIpRetry.obj = message.obj;
                    readIpRetry.what = message.what;
                    sendMessageDelayed(readIpRetry, 2000);
                    break;
                case 10009: // 读取速率
                    // Five unfinished attempts do not fail the connect; finishConnect moves on to
                    // the info stage with what is known.
                    if (board.readCount >= 5) {
                        board.finishConnect(board.dhcpInfo, board.wifiInfo, board.selectedAp);
                        return;
                    }
                    board.readWifiBitrate();
                    board.readCount++;
                    sendEmptyMessageDelayed(10009, 2000);
                    break;

                case 10023: // 读取信号
                    // The signal reply is handled in readWifiSignal's listener, which calls
                    // finishConnect itself. After five attempts without one, the flow continues
                    // without a signal value.
                    if (board.readCount >= 5) {
                        board.finishConnect(board.dhcpInfo,board.wifiInfo,board.selectedAp);
                        return;
                    }
                    board.readWifiSignal();
                    board.readCount++;
                    sendEmptyMessageDelayed(10023, 2000);
                    break;

                case 10024: // 获取 wifi 信息
                    LogUtils.e("doGetWifiInfo=checkSum=" + board.readCount);
                    // doGetWifiInfo is called only on the pass with readCount 0, and a false
                    // return means the request could not start, so the result is reported at once.
                    // Later passes only count. This makes the chain a timeout that reports after
                    // six retries, unless onConfigLoaded has already reported and cancelTasks has
                    // removed 10024.
                    if (board.readCount == 0 && !board.webWifiHandler.doGetWifiInfo(new ConfigCallback() {
                        @Override
                        public void onConfigLoaded(ServerConfig config) {
                            if (board.wifiInfo ==null) board.selectedAp = new ApItemEntity();
                            // The config fields are copied onto the access point as follows: port
                            // to encryption, ip to bandwidth, device id to PMF and memo to
                            // wireless band.
                            if (config !=null){
                                board.selectedAp.setEncryptionStr(config.getPort());
                                board.selectedAp.setBandwidth(config.getIp());
                                board.selectedAp.setPMF(config.getDeviceId());
                                board.selectedAp.setWirelessBand(config.getMemo());
                            }else{
                                LogUtils.e("获取 wifi 信息失败 null" );
                            }

                            board.notifyConnectResult(board.dhcpInfo,board.wifiInfo,board.selectedAp);
                        }
                    })) {
                        // 获取 wifi 信息失败
                        LogUtils.e("获取 wifi 信息失败 12" );
                        board.notifyConnectResult(board.dhcpInfo,board.wifiInfo,board.selectedAp);
                        return;
                    }
                    if (board.readCount >= 6) { // 获取 wifi 信息失败
                        LogUtils.e("获取 wifi 信息失败 13" );
                        board.notifyConnectResult(board.dhcpInfo,board.wifiInfo,board.selectedAp);
                        return;
                    }
                    board.readCount++;
                    Message wifiInfoRetry = Message.obtain();
                    wifiInfoRetry.obj = message.obj;
                    wifiInfoRetry.what = message.what;
                    sendMessageDelayed(wifiInfoRetry, 2000);
                    break;

                case 10011: // 断开当前 wifi 后再连接

                    // Reopens the serial port with a listener that only logs, then sends the
                    // disassociate command. It always schedules the connect stage (10004) three
                    // seconds later, even when the serial step threw.
                    try {
                        board.openSerialPort();
                        board.serialPort.setOnSerialPortDataListener(new OnSerialPortDataListener() {
                            @Override
                            public void onDataReceived(final String line) {
                                LogUtils.e("--unlink-line---" + line);
                            }
                            @Override
                            public void onDataSent(byte[] bytes) {
                            }
                        });
                        board.serialPort.openSerialPort(new File(HardwareConfig.getSerialPort3Path()), HardwareConfig.getBaudRate());
                        SystemClock.sleep(200);
                        String data = "\n" + "call_qcsapi disassociate wifi0" + "\r";
                        board.serialPort.sendBytes(data.getBytes());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.e("--串口异常-unlink- " + e.toString());
                        board.closeSerialPort();
                    }

                    Message connectMessage = Message.obtain();
                    connectMessage.what = 10004;
                    connectMessage.obj = message.obj;
                    sendMessageDelayed(connectMessage, 3000);

                    break;
                case 10003: // 扫描完成
                    // Posted by the web callback's onConnecting. It hands the filtered list to the
                    // list callback, and succeedWifiList also removes the scan watchdog and
                    // retries.
                    board.succeedWifiList(getAvaillableAp(board));
                    break;
                case 10002: // 获取 wifi 列表
                    // This is the scan entry. It makes up to five serial address queries two
                    // seconds apart. On a valid reply, readWifiIp(0) calls tryLogin, which removes
                    // the pending 10002 and so ends this chain.
                    if (board.readCount >= 5) {
                        board.failWifiList("扫描wifi超时 0");
                        return;
                    }
                    board.mode = 0;
                    board.readWifiIp(0);
                    board.readCount++;
                    Message scanRetry = Message.obtain();
                    scanRetry.obj = message.obj;
                    scanRetry.what = message.what;
                    sendMessageDelayed(scanRetry, 2000);
                    break;
                case 10004: // 连接选中的 wifi
                    // The connect request replaces the login watchdog. 10006 is removed, and DHCP
                    // polling (10007) starts three seconds after doConnect with readCount at zero.
                    removeMessages(10006);
                    ApItemEntity entity = board.selectedAp;
                    board.webWifiHandler.doConnect(entity);
                    board.readCount = 0;
                    sendEmptyMessageDelayed(10007, 3000);
                    break;
                case 10025: // 登录后获取 wifi 信息
                    // This second login runs in mode 1, so onReady posts 10024 instead of
                    // connecting again. Without a known address, the result is reported right
                    // away.
                    board.scheduleLoginCheck("loginWifiGetInfo");
                    if (board.wifiInfo!=null && !TextUtils.isEmpty(board.wifiInfo.getIP())) {
                        board.mode = 1;
                        board.webWifiHandler.doLogin("http://" + board.wifiInfo.getIP());
                    }
                    else {
                        LogUtils.e("获取 wifi 信息失败 11" );
                        board.notifyConnectResult(board.dhcpInfo, board.wifiInfo, board.selectedAp);
                    }
                    break;
                case 10026: // 登录后连接 wifi
                    board.scheduleLoginCheck("loginWifiLink");
                    // Posted by connectWifi. It needs the address an earlier scan stored in
                    // wifiInfo and fails immediately without one.
                    if (board.wifiInfo != null && !TextUtils.isEmpty(board.wifiInfo.getIP())) {
                        board.mode = 2;
                        board.readCount = 0;
                        board.tryLogin(board.wifiInfo.getIP());
                    }
                    else{
                        board.failConnect("连接wifi失败 12");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 过滤出有 ssid 的 ap
    private static List<ApItemEntity> getAvaillableAp(WifiBoard board) {
        // The entries are the web handler's own objects and are changed in place: signal is
        // blanked and frequency set to 5G before they are returned.
        List<ApItemEntity> list = new ArrayList<>();
        List<ApItemEntity> al = board.webWifiHandler.getApList();
        if (al != null)
            for (ApItemEntity entity : al) {
                if (!TextUtils.isEmpty(entity.getSsid())) {
                    entity.setSignal("");
                    entity.setFrequency("5G");
                    list.add(entity);
                }
            }
        return list;
    }

    @Override
    public void startScan() {
        // Tears down every flow. It clears the list callback and scan messages, cancels connect
        // stages along with the connect callback, and stops the info loop. It then discards the
        // handler and web handler and releases TelnetManager, ignoring any exception from that. A
        // later public call rebuilds the handler through ensureHandler.
        clearCallbacks();
        cancelTasks(true);
        cancelExecutor();
        if (handler != null) {
            handler.removeMessages(10001);
            handler = null;
        }
        releaseWebHandler();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        try {
            TelnetManager.getInstance().release();
        } catch (Exception ee) {
        }
    }

    private void releaseWebHandler() {
        if (webWifiHandler != null) {
            // Nulling after release makes initWifiScan create a new instance next time.
            webWifiHandler.release();
            webWifiHandler = null;
        }
    }

    @Override
    public void setStateCallback(OnStateCallBack callback) {
        // A null callback is ignored. readCount is shared by all stages, so resetting it here also
        // restarts the counter of any stage already running.
        if (callback == null) return;
        ensureHandler();
        readCount = 0;
        Message stateMessage = Message.obtain();
        stateMessage.what = 10001;
        stateMessage.obj = callback;
        handler.sendMessage(stateMessage);
    }

    @Override
    public void setWifiListCallback(OnWifiListCallBack back) {
        if (back == null) return;
        // mode must be 0 before the web handler reports ready, because onReady branches on it.
        // readCount starts at zero for the 10002 retry chain.
        mode = 0;
        cancelExecutor();
        ensureHandler();
        releaseWebHandler();
        initWifiScan();
        this.wifiListCallBack = back;
        readCount = 0;
        Message scanMessage = Message.obtain();
        scanMessage.what = 10002;
        handler.sendMessage(scanMessage);
    }

    @Override
    public void connectWifi(ApItemEntity wifiName, String pwd, NetworkCallback callBack) {
        // Both the access point and the callback are required; otherwise the call returns
        // silently. The entity passed in is kept as selectedAp and updated in place during the
        // connect.
        if (wifiName == null || callBack == null) return;
        cancelExecutor();
        ensureHandler();
        releaseWebHandler();
        initWifiScan();
        this.selectedAp = wifiName;
        selectedAp.setFrequency("5G");
        selectedAp.setPwd(pwd);
        this.connectCallBack = callBack;
        readCount = 0;
        Message msg = Message.obtain();
        msg.what = 10026;
        msg.obj = selectedAp;
        handler.sendMessage(msg);
    }

    private void tryLogin(String ipAddress) {
        // Removing 10002 stops the scan's address retries once an address is known. In each branch
        // the watchdog is armed first, and the login follows five seconds later as 10005.
        handler.removeMessages(10002);
        Message loginMessage = Message.obtain();
        loginMessage.what = 10005;
        loginMessage.obj = ipAddress;
        loginMessage.arg1 = mode;
        try {
            // Addresses with the prefix below, other than the fixed one, get a fixed static
            // config.
            if (ipAddress.contains("192.168.1") && !ipAddress.contains("192.168.1.160")) {
                // 192.168.1.x 发送固定ip
                scheduleLoginCheck(mode==2?"loginWifiLink":"loginWifiBox");
                LogUtils.e(">>>>doLogin Aip= 192.168.1.160");
                EthernetBroadcaster.sendStaticConfig(context);
                handler.sendMessageDelayed(loginMessage, 5 * 1000);
            } else {
                // Otherwise the last part decides the static address in the same first three
                // parts. Above 160 it becomes 160; if not, it is raised by 60. For example, 50
                // gives 110, 120 gives 180 and 200 gives 160. A non-numeric last part throws and
                // is reported below as failure 9001 or 14.
                String ipAdd[] = ipAddress.split("\\.");
                if (ipAdd.length == 4) {
                    int lastNumber = Integer.valueOf(ipAdd[3]);
                    String ippaddress = "";
                    if (lastNumber > 160) {
                        ippaddress = ipAdd[0] + "." + ipAdd[1] + "." + ipAdd[2] + ".160";
                    } else {
                        ippaddress = ipAdd[0] + "." + ipAdd[1] + "." + ipAdd[2] + "." + (lastNumber + 60);
                    }
                    scheduleLoginCheck(mode==2?"loginWifiLink":"loginWifiBox");
                    LogUtils.e(">>>>doLogin Aip= " + ippaddress);
                    EthernetBroadcaster.sendStaticIp(context, ippaddress);
                    handler.sendMessageDelayed(loginMessage, 5 * 1000);
                } else {
                    // An address that does not split into four parts fails as 9002 for a scan or
                    // 15 for a connect.
                    if (mode == 0) {
                        failWifiList("扫描失败9002，请重新扫描");
                    }
                    else {
                        failConnect("连接wifi失败 15");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(">>>>getWifiIp =e= " + e.toString());
            if (mode == 0) {
                failWifiList("扫描失败9001，请重新扫描" + e.toString());
            }
            else {
                failConnect("连接wifi失败 14");
            }
        }
    }

    private void scheduleLoginCheck(String tag) {
        // Removing any earlier watchdog and resetting the counter means only one tag is watched at
        // a time. The first check runs after 100 ms.
        handler.removeMessages(10006);
        loginRetryCount = 0;
        Message mMes = Message.obtain();
        mMes.what = 10006;
        mMes.obj = tag;
        handler.sendMessageDelayed(mMes, 100);
    }

    private void initWifiScan() {
        if (webWifiHandler == null) {
            webWifiHandler = WebWifiHandler.createHandler();
        }
        // onReady drives the next step: mode 0 arms the scan watchdog and starts the scan, mode 2
        // posts the connect stage, and mode 1 posts the info fetch. onConnecting posts 10003 in
        // any mode, and the other events only log or do nothing.
        webWifiHandler.addCallback(new WebWifiHandler.WifiCallback() {
            @Override
            public void onReady() {
                if (mode == 0) {
                    if (webWifiHandler == null) initWifiScan();
                    scheduleLoginCheck("scanWifiList");
                    webWifiHandler.doScan();
                }
                else if (mode == 2) {
                    readCount = 0;
                    handler.sendEmptyMessageDelayed(10004, 1000);
                }
                else if (mode == 1) {
                    readCount = 0;
                    handler.sendEmptyMessageDelayed(10024, 1000);   // 获取wifi等信息
                }
            }
            @Override
            public void onLoginRequired() {
            }
            @Override
            public void onConnecting() {
                if (handler != null)
                    handler.sendEmptyMessage(10003);
            }
            @Override
            public void onAlreadyConnected() {
            }
            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError(Exception e) {
                LogUtils.e("initWifiScan onError=" + e.toString());
            }
        });
    }

    private void clearCallbacks() {
        // Only scan-related messages and the login watchdog are removed here; connect-stage
        // messages are left to cancelTasks.
        if (handler != null) {
            handler.removeMessages(10005);
            handler.removeMessages(10003);
            handler.removeMessages(10002);
            handler.removeMessages(10006);
        }
        wifiListCallBack = null;
    }

    private void failWifiList(String msg) {
        // Each list outcome notifies at most once, because clearCallbacks nulls wifiListCallBack
        // afterwards.
        if (wifiListCallBack != null) {
            wifiListCallBack.onFail(msg);
        }
        clearCallbacks();
    }

    private void succeedWifiList(List<ApItemEntity> list) {
        if (wifiListCallBack != null) {
            wifiListCallBack.onSuccess(list);
        }
        clearCallbacks();
    }

    private void cancelTasks(boolean clearCall) {
        // Removes every connect-flow message, including the watchdog. clearCall false keeps
        // connectCallBack for a later report.
        if (handler != null) {
            handler.removeMessages(10007);
            handler.removeMessages(10011);
            handler.removeMessages(10004);
            handler.removeMessages(10026);
            handler.removeMessages(10008);
            handler.removeMessages(10009);
            handler.removeMessages(10023);
            handler.removeMessages(10006);
            handler.removeMessages(10025);
            handler.removeMessages(10024);
        }
        if (clearCall)
            this.connectCallBack = null;
    }

    private void failConnect(String msg) {
        if (connectCallBack != null) connectCallBack.onError(msg);
        cancelTasks(true);
    }

    private void finishConnect(IBoxNetworkInfo dhcpInfo, IBoxNetworkInfo wifiInfo, ApItemEntity wifi) {
        // Ends the measurement stages but keeps connectCallBack, then starts the second login
        // (10025) two seconds later with readCount at zero.
        cancelTasks(false);
        readCount = 0;
        handler.sendEmptyMessageDelayed(10025, 2000);
    }

    private void notifyConnectResult(IBoxNetworkInfo dhcpInfo, IBoxNetworkInfo wifiInfo, ApItemEntity wifi) {
        // Reports once, clears the connect callback and stages, then starts the info loop one
        // second later through 10022.
        if (connectCallBack != null)
            connectCallBack.onConnected(dhcpInfo, wifiInfo, wifi);
        cancelTasks(true);
        handler.sendEmptyMessageDelayed(10022, 1000);// 1s后获取远程消息/信号
    }

    private void ensureHandler() {
        // An existing handler is reused, so its pending messages survive. A new one is made only
        // after startScan has cleared it.
        if (handler == null) handler = new WifiHandler(this);
    }

    private void readWifiIp(int path) {
        // Opens the serial console, installs a listener that checks each line for an address, then
        // sends the bridge query. Replies arrive later, so the result is acted on in the listener,
        // not here.
        try {
            openSerialPort();
            serialPort.setOnSerialPortDataListener(new OnSerialPortDataListener() {
                @Override
                public void onDataReceived(final String line) {
                    LogUtils.e("--WifiIp----line---" + line);
                    if (TextUtils.isEmpty(line)) return;
                    // Only lines with both markers are parsed, taking the text between them; for
                    // example, "inet addr:A  Bcast:B  Mask:M" yields A. An invalid address is
                    // ignored and the caller's retry chain goes on.
                    if ((!line.contains("addr:")) || ((!line.contains("Bcast:"))))
                        return;
                    try {
                        String ips = line.substring(line.indexOf("addr:"), line.indexOf("Bcast:")).replace("addr:", "").trim();
                        if (!AddressValidator.isValidIp(ips)) return;
                        // path 0 is the scan path: it starts a radio scan and logs in using the br0
                        // address. path 1 is the connect path: it stores the address and moves on to
                        // the bitrate stage.
                        if (path == 0) {
                            SystemClock.sleep(50);
                            String data = "call_qcsapi start_scan wifi0" + "\r";
                            serialPort.sendBytes(data.getBytes());
                            SystemClock.sleep(50);
                            closeSerialPort();
                            if (wifiInfo == null)
                                wifiInfo = new IBoxNetworkInfo();
                            wifiInfo.setIP(ips);
                            tryLogin(ips);
                        }
                        else if (path == 1) {
                            closeSerialPort();
                            if (wifiInfo == null)
                                wifiInfo = new IBoxNetworkInfo();
                            wifiInfo.setIP(ips);
                            // Gateway, mask and DNS come from the previous stage's DHCP result
                            // when it exists, so wifiInfo combines both sources.
                            if (dhcpInfo != null) {
                                wifiInfo.setGateway(dhcpInfo.getGateway());
                                wifiInfo.setMask(dhcpInfo.getMask());
                                wifiInfo.setDNS1(dhcpInfo.getDNS1());
                                wifiInfo.setDNS2(dhcpInfo.getDNS2());
                            }
                            // Removing 10008 ends the IP retry chain, and the bitrate stage starts
                            // two seconds later.
                            if (handler != null) {
                                readCount = 0;
                                handler.removeMessages(10008);
                                handler.sendEmptyMessageDelayed(10009, 2000);
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e("--WifiIp----获取ip失败2 " + e.toString());
                    }
                }

                @Override
                public void onDataSent(byte[] bytes) {
                }
            });
            serialPort.openSerialPort(new File(HardwareConfig.getSerialPort3Path()), HardwareConfig.getBaudRate());
            SystemClock.sleep(200);
            //ifconfig br0
            if (serialPort != null) {
                String data = "\n" + "ifconfig br0" + "\r";
                serialPort.sendBytes(data.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("--串口异常-getWifiIp- " + e.toString());
            closeSerialPort();
        }
    }

    private void readWifiSignal() {
        try {
            openSerialPort();
            // The reply must be a bare integer such as -45, which is stored as "-45dBm". Any other
            // line fails to parse and is ignored, leaving the 10023 retry chain to try again.
            serialPort.setOnSerialPortDataListener(new OnSerialPortDataListener() {
                @Override
                public void onDataReceived(final String line) {
                    LogUtils.e("--WifiInfo--line---" + line);
                    try {
                        int signal = Integer.valueOf(line);
                        selectedAp.setSignal(signal + "dBm");
                        finishConnect(dhcpInfo, wifiInfo, selectedAp);
                        closeSerialPort();
                    } catch (Exception ee) {
                    }
                }

                @Override
                public void onDataSent(byte[] bytes) {
                }
            });
            serialPort.openSerialPort(new File(HardwareConfig.getSerialPort3Path()), HardwareConfig.getBaudRate());
            SystemClock.sleep(200);
            String data = "\n" + "call_qcsapi get_rssi_dbm wifi0 0" + "\r";
            serialPort.sendBytes(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("--串口异常-WifiInfo- " + e.toString());
            closeSerialPort();
        }
    }

    private void readWifiBitrate() {
        try {
            // No serial query is made: the bitrate comes from FrequencyPicker.randomFrequency(),
            // and the signal stage follows two seconds later with readCount at zero. An exception
            // fails the connect with its text.
            selectedAp.setBitrate(FrequencyPicker.randomFrequency());
            if (handler != null) {
                readCount = 0;
                handler.removeMessages(10009);
                handler.sendEmptyMessageDelayed(10023, 2000);
            }
        } catch (Exception e) {
            failConnect(e.toString());
        }
    }

    /**
     * Holds the raw route-table output of the latest readDhcpInfo call for logging; each call
     * resets it.
     */
    private String dhcpLog = "";

    // 从路由表、eth0 和系统属性读取 DHCP 网络信息
    private boolean readDhcpInfo() {
        // Runs four shell commands in turn, each in its own try, so one failure does not stop the
        // rest. It returns true and fills dhcpInfo only when address, gateway and mask are found,
        // at least one DNS value is set, and both address and gateway are valid. Otherwise
        // dhcpInfo keeps its old values.
        String gateway = null, ip = null, netmask = "", netDns1 = "", netDns2 = "";

        dhcpLog = "---getDHCPIP--wifi3-----\n";
        try {
            Process process = Runtime.getRuntime().exec("ip route list table 0");
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                dhcpLog += line + "\n";
                // A line such as "default via G dev eth0 ..." gives gateway G, and only the first
                // such line counts.
                if (line.contains("default via") && line.contains("dev eth0")) {
                    if (TextUtils.isEmpty(gateway)) {
                        gateway = line.substring(
                                line.indexOf("default via"), line.indexOf("dev eth0")
                        ).replace("default via", "").trim();
                    }
                }
                // The local-table line must match this exact double-spaced layout, and it gives
                // the address after src. It is taken only once a gateway has been seen, so the
                // default route must come earlier in the output.
                if (line.contains("dev eth0  table local  proto kernel  scope host  src")) {
                    if (TextUtils.isEmpty(ip)) {
                        if (!(TextUtils.isEmpty(gateway))) {
                            ip = line.substring(
                                    line.indexOf("src") + 3
                            ).trim();
                        }
                    }
                }
            }
            LogUtils.e(">>>---getDHCPIP--wifi---ip=" + ip + "   gatway=" + gateway + "---\n" + dhcpLog);
            process.waitFor();
            process.destroy();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String log = "";
            Process process = Runtime.getRuntime().exec("ifconfig eth0");
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null) {
                log += line + "\n";
                // The mask is everything after Mask: on the inet addr line, and reading stops at
                // the first such line.
                if (line.contains("inet addr:") && line.contains("Mask:")) {
                    if (TextUtils.isEmpty(netmask)) {
                        netmask = line.substring(
                                line.indexOf("Mask:"), line.length()
                        ).replace("Mask:", "").trim();
                        break;
                    }
                }
            }
            LogUtils.e(">>>---getDHCPIP--wifi---netmask=" + netmask + "----\n" + log);
            process.waitFor();
            process.destroy();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String netDns1Log = "";
            Process netDns1Process = Runtime.getRuntime().exec("getprop net.dns1");
            InputStream inputStream = netDns1Process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first output line is taken as the DNS value, as for net.dns2 below.
            String line = reader.readLine();
            if (line != null) {
                netDns1Log = netDns1Log + line + "\n";
                netDns1 = line;
            }
            LogUtils.e(">>>---getDHCPIP--wifi---netDns1=" + netDns1 + "----\n" + netDns1Log);
            netDns1Process.waitFor();
            netDns1Process.destroy();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String log = "";
            Process process = Runtime.getRuntime().exec("getprop net.dns2");
            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = reader.readLine();
            if (line != null) {
                log = log + line + "\n";
                netDns2 = line;
            }
            LogUtils.e(">>>---getDHCPIP-wifi----netDns2=" + netDns2 + "----\n" + log);
            process.waitFor();
            process.destroy();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(gateway) &&
                !TextUtils.isEmpty(netmask) &&
                (!TextUtils.isEmpty(netDns1) || !TextUtils.isEmpty(netDns2))) {
            if (!(AddressValidator.isValidIp(ip) && AddressValidator.isValidIp(gateway))) return false;
            if (dhcpInfo == null) {
                dhcpInfo = new IBoxNetworkInfo();
            }
            dhcpInfo.setIP(ip);
            dhcpInfo.setGateway(gateway);
            dhcpInfo.setMask(netmask);
            dhcpInfo.setDNS1(netDns1);
            dhcpInfo.setDNS2(netDns2);
            return true;
        }
        return false;
    }

    @Override
    public int getState() {
        return 3;
    }

    private void deliverInfo() {
        // This is one step of a once-per-second loop that notifyConnectResult starts. 10022 calls
        // this method, which passes a FrequencyPicker value to infoListener. Its onInfo posts the
        // value as 10021 for stringCallBack and schedules the next 10022. The loop stops when
        // stringCallBack is null at a 10022, or when cancelExecutor runs from elsewhere.
        cancelExecutor();
        if (stringCallBack == null) return;
        if (infoListener != null) infoListener.onInfo(FrequencyPicker.randomFrequency());
    }


    @Override
    public void disconnect() {

    }

    private void cancelExecutor() {
        // Removing both loop messages stops the info loop; the executor is shut down only if one
        // exists.
        if (handler != null) {
            handler.removeMessages(10021);
            handler.removeMessages(10022);
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }


    @Override
    public void setStringCallback(OnStringCallBack back) {
        // Setting null stops the info loop at its next 10022.
        this.stringCallBack = back;
    }

    private TelnetManager.InfoListener infoListener = new TelnetManager.InfoListener() {
        @Override
        public void onInfo(String msg) {
            LogUtils.e("WifiBoard---onGetInfo---" + msg);
            // cancelExecutor first removes any queued loop messages, so only one tick is pending
            // at a time. The value is delivered at once, and the next tick follows one second
            // later.
            cancelExecutor();
            if (handler != null) {
                Message infoMessage = Message.obtain();
                infoMessage.what = 10021;
                infoMessage.obj = msg;
                handler.sendMessage(infoMessage);
                handler.sendEmptyMessageDelayed(10022, 1000);
            }
        }
    };

}
