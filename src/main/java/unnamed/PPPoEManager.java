package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.valvovo.sdk.callback.PPPoEListener;
import com.valvovo.sdk.entity.InitType;
import com.valvovo.sdk.entity.PPPoEEntity;
import com.valvovo.sdk.serialport.OnSerialPortDataListener;
import com.valvovo.sdk.serialport.SerialPortManager;
import com.valvovo.sdk.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Drives PPPoE dialing over the second serial port with lk_cmd lines and parses PPPOE_STATUS
 * replies. Phases: 20/30 request start/stop, 21/31 wait for a reply, 23 connected, 0 idle. Replies
 * are parsed only in 21 and 31.
 */
public class PPPoEManager
        extends PPPoEBase {

    private static InitType initType = null;
    private static int firmwareDate;

    private static PPPoEManager instance = null;
    private Context context;

    private SerialPortManager serialPort = null;
    private PPPoEListener listener;

    private PoeHandler handler;
    private HandlerThread handlerThread;
    /**
     * Epoch seconds of the last PPPOE_STATUS line; the watchdog measures silence from here.
     */
    private long lastActivity;

    private String username;
    private String password;

    private int phase;
    private boolean statusSeen;
    private boolean errorSeen;
    private int retryCount;
    /**
     * 1 after start5, 2 after hangUp. A "none" status counts as a normal stop only in mode 2.
     */
    private int mode;

    @Override
    public void setListener(PPPoEListener callback){
        this.listener = callback;
    }

    /**
     * Cancels the pending watchdog (10004 equals 0x2714), so a later timeout cannot report a
     * second failure. The handler must exist, so start5 or hangUp must have run since the last
     * stop.
     */
    @Override
    public void notifyFail(int code) {
        handler.removeMessages(10004);
        if(listener != null) {
            listener.onPPPoEFail(code,ErrorMessages.getErrorMessage(context,code));
        }
    }

    /**
     * Only the first call's context, type and date are kept; later arguments are ignored.
     */
    public static PPPoEManager getInstance(Context ctx, InitType type, int date) {
        synchronized (PPPoEManager.class) {
            if (instance == null) {
                initType = type;
                firmwareDate = date;
                instance = new PPPoEManager(ctx);
            }
        }
        return instance;
    }

    private PPPoEManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Must not run on the PoeHandler thread, because stopHandler joins that thread and would wait
     * on itself. The listener is cleared, so no callback fires afterwards.
     */
    @Override
    public void stop() {
        sendDhcpdCommand("stop_dhcpd");
        closeSerial();
        listener = null;
        LogUtils.e("poe exit");
    }

    private void closeSerial(){
        if (null != serialPort) {
            serialPort.closeSerialPort();
            serialPort = null;
        }
        // Phase 0 makes the data listener ignore anything still arriving.
        phase = 0x00;
        stopHandler();
    }

    /**
     * 开始拨号
     * @param password ppp密码
     * @param userName ppp账号
     */
    @Override
    public void start5(String userName , String password) {
        // The 500 ms delayed message runs the dial on the handler thread rather than the caller's.
        result = null;
        this.username = userName;
        this.password = password;
        mode = 0x01;
        startHandler();
        handler.sendEmptyMessageDelayed(0x2712, 500);
    }

    @Override
    public void hangUp() {
        // Mode 2 makes a later "none" status report onPPPoEStop instead of a failure.
        mode = 0x02;
        startHandler();
        handler.sendEmptyMessageDelayed(0x2713, 500);
    }

    private void queryStatus(){
        if (null != serialPort) {
            serialPort.sendBytes(("lk_cmd poe_status \r").getBytes());
        }
    }
    /**
     * The port is opened lazily. An open failure is only logged, and runPhase still sends.
     */
    private void startPhase(int phs) {
        this.phase = phs;
        if (this.serialPort == null) {
            boolean valid = openSerial();
            if(!valid) {
                LogUtils.e("openSerial "+valid);
            }
        }
        runPhase();
    }

    private boolean openSerial() {
        serialPort = SerialPortManager.getInstance();
        serialPort.removeSerialPortListener();
        serialPort.setOnSerialPortDataListener(new OnSerialPortDataListener() {
            @Override
            public void onDataReceived(String data) {
                // Any data in 21 or 31 marks the port as alive, even lines without a status.
                if (phase == 21 || phase == 31) {
                    if (!statusSeen) {
                        statusSeen = true;
                    }
                    if (data.contains("PPPOE_STATUS:")) {
                        // Only status lines refresh the watchdog clock.
                        lastActivity = nowSeconds();
                        int indexstart = data.indexOf("PPPOE_STATUS:");
                        String status = data.substring(indexstart);
                        status = status.replace("PPPOE_STATUS:", "");

                        if (status.contains("connected")) {
                            // Needs at least six comma fields, e.g.
                            // "connected,wan,lan,gw,dns1,dns2". With fewer fields nothing is
                            // reported and the watchdog keeps running.
                            String[] statusitems = status.split(",");
                            if (statusitems.length > 5) {
                                PoeStatus st = new PoeStatus();
                                st.setStatus("on");
                                try {
                                    st.setWanIp(statusitems[1]);
                                    st.setLanIp(statusitems[2]);
                                    st.setGateway(statusitems[3]);
                                    st.setDns1(statusitems[4]);
                                    st.setDns2(statusitems[5]);
                                } catch (Exception e) {
                                    // keep going on malformed fields
                                }
                                sendDhcpdCommand("start_dhcpd");
                                // Sent only for the firmware values checked here. onStatus sends
                                // the same line again after 2 s.
                                if (null != serialPort && (firmwareDate == 20190910 || firmwareDate >= 20191202)) {
                                    SystemClock.sleep(20);
                                    LogUtils.e("pppoe--1--iptables");
                                    serialPort.sendBytes(("iptables -F && iptables -P INPUT ACCEPT && iptables -P FORWARD ACCEPT && iptables -t nat -A POSTROUTING -o pppoe-wan -j MASQUERADE \r").getBytes());
                                }
                                onStatus(st);
                            }
                        } else if (status.contains("dialing")) {
                            if (status.contains("errcode")) {
                                if (!errorSeen) {
                                    errorSeen = true;
                                }
                                int idx = data.indexOf("retry:");
                                // Everything after "retry:" must be a bare number, e.g. "retry:3"
                                // gives 3.
                                if (idx != -1 && Integer.valueOf(data.substring(idx).replace("retry:", "")) > 1) {
                                    PoeStatus poeStatus = new PoeStatus();
                                    parseErrorCode(poeStatus, data);
                                    String rcode = poeStatus.getRcode();
                                    if (rcode != null) {
                                        int c = Integer.valueOf(rcode);
                                        // Codes 635 and 691 end the dial early, but only after
                                        // more than one retry. Other codes wait for the watchdog
                                        // or a "none".
                                        if (c == 635 || c == 691) {
                                            LogUtils.e("poe fail auth");
                                            notifyFail(c);
                                            phase = 0;
                                        }
                                    }
                                }
                            }
                        } else if (status.contains("none")) {
                            PoeStatus st = new PoeStatus();
                            st.setStatus("none");
                            if (status.contains("errcode")) {
                                if (!errorSeen) {
                                    errorSeen = true;
                                }
                                parseErrorCode(st, data);
                            }
                            onStatus(st);
                        } else if (status.contains("timeout")) {
                        } else if (status.contains("failed")) {
                        }
                    }
                }
                if (data.contains("root@OpenWrt")) {
                }
            }

            @Override
            public void onDataSent(byte[] bytes) {

            }
        });
        return serialPort.openSerialPort(new File(HardwareConfig.getSerialPort2Path()), HardwareConfig.getBaudRate());
    }

    private void applyNetwork(PoeStatus poeStatus) {
        if (context == null) {
            return;
        }
        EthernetBroadcaster.sendCustomStaticConfig(context, HardwareConfig.getDeviceIp(),"255.255.255.0",poeStatus.getLanIp(), poeStatus.getDns1(), poeStatus.getDns2());
    }

    /**
     * Sleeps up to 3 s on success, holding the thread that delivered the data.
     */
    private void onStatus(PoeStatus poeStatus) {
        if (poeStatus.getStatus().equalsIgnoreCase("on")) {
            // Phase 23 stops reply parsing and lets the watchdog lapse, because it only
            // reschedules in 21 or 31.
            phase = 23;
            result = poeStatus;
            applyNetwork(poeStatus);
            if (null != serialPort && (firmwareDate == 20190910 || firmwareDate >= 20191202)) {
                SystemClock.sleep(2000);
                LogUtils.e("pppoe--2--iptables");
                serialPort.sendBytes(("iptables -F && iptables -P INPUT ACCEPT && iptables -P FORWARD ACCEPT && iptables -t nat -A POSTROUTING -o pppoe-wan -j MASQUERADE \r").getBytes());
            }
            if(null != listener){
                SystemClock.sleep(1000);
                // Checked again after the sleep because stop may clear the listener meanwhile.
                if(listener != null) {
                    PPPoEEntity poEEntity =  new PPPoEEntity();
                    poEEntity.setLanIp(poeStatus.getLanIp());
                    poEEntity.setWanIp(poeStatus.getWanIp());
                    poEEntity.setGateway(poeStatus.getGateway());
                    poEEntity.setDns1(poeStatus.getDns1());
                    poEEntity.setDns2(poeStatus.getDns2());
                    listener.onPPPoESuccess(poEEntity);
                }
            }
        } else if (poeStatus.getStatus().equalsIgnoreCase("none")) {
            if (mode == 0x02) {
                if(null != listener){
                    listener.onPPPoEStop();
                }
            } else {
                String rcode = poeStatus.getRcode();
                // Codes above 600 are passed through. Otherwise 608 is used if an errcode was seen
                // during this dial, else 1050. A non-numeric rcode throws here.
                if (rcode != null && Integer.valueOf(rcode) > 600) {
                    notifyFail(Integer.valueOf(rcode));
                } else {
                    if(errorSeen) {
                        notifyFail(608);
                    } else {
                        notifyFail(1050);
                    }
                }
            }
            // Any "none" ends the dial, whether it is a stop or a failure.
            phase = 0;
        } else {
            LogUtils.e("拨号中…");
        }
    }

    /**
     * Moves 20 to 21 or 30 to 31 before sending, so replies are accepted from then on. Other
     * phases send nothing.
     */
    private void runPhase() {
        if (phase == 0x14) {
            phase = 0x15;
            sendDhcpdCommand("stop_dhcpd");
            String cmd = "lk_cmd poe_start " + shellQuote(username) + " " + shellQuote(password) + " 60\r";
            serialPort.sendBytes((cmd).getBytes());
        } else if (phase == 0x1e) {
            phase = 0x1f;
            sendDhcpdCommand("stop_dhcpd");
            serialPort.sendBytes(("lk_cmd poe_stop \r").getBytes());
        }
    }

    /**
     * Takes comma fields of exactly "errcode:<value>"; the last match wins. With no match rcode
     * stays null. " errcode:5" with a leading space does not match.
     */
    private void parseErrorCode(PoeStatus st, String status) {
        String[] items = status.split(",");
        for (String i : items) {
            String[] element = i.split(":");
            if (element != null && element.length == 2 && element[0].equals("errcode")) {
                st.setRcode(element[1]);
            }
        }
    }

    private static long nowSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    /**
     * Keeps each credential one shell word, e.g. ab'c becomes 'ab'\''c'. Control characters and
     * DEL are dropped, so an embedded \r cannot end the command early. Null becomes 'null'.
     */
    private static String shellQuote(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '\'') {
                sb.append("'\\''");
            } else if (c >= 0x20 && c != 0x7f) {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private void sendDhcpdCommand(String cmd) {
        // no-op
    }

    static class PoeHandler
            extends Handler {
        /**
         * Weak reference, so queued messages don't keep the manager alive; messages for a
         * collected manager are dropped.
         */
        private WeakReference<PPPoEManager> wr;
        public PoeHandler(PPPoEManager kpoe, Looper looper) {
            super(looper);
            this.wr = new WeakReference<PPPoEManager>(kpoe);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PPPoEManager poe = wr.get();
            String str = "" + msg.obj;
            if (poe == null) {
                return;
            }
            long p;
            switch (msg.what) {
                case 0x2712: //ON
                {
                    // Only one watchdog loop runs per dial.
                    removeMessages(0x2714);
                    poe.onDialStart();
                    // The first check comes after 5 s when starting and after 1 s when stopping.
                    sendEmptyMessageDelayed(0x2714, 5000);
                    break;
                }
                case 0x2713: //OFF
                {
                    removeMessages(0x2714);
                    poe.onDialStop();
                    sendEmptyMessageDelayed(0x2714, 1000);
                    break;
                }
                case 0x2714: // TIMEOUT
                {
                    if (poe.phase == 21 || poe.phase == 31) {
                        p = nowSeconds() - poe.lastActivity;
                        // Example: last status at 100 s, now 137 s, gives 37 > 35, so the dial
                        // fails.
                        if (p > 35) {
                            LogUtils.e("Poe Fail TO=" + p);
                            poe.onDialTimeout();
                        } else {
                            // With 10 to 35 s of silence: if nothing arrived yet, the command is
                            // resent at most twice; otherwise status is queried.
                            if (p > 10) {
                                if (!poe.statusSeen) {
                                    if (poe.retryCount < 2) {
                                        poe.reopenSerial();
                                        poe.retryCount++;
                                    }
                                } else {
                                    LogUtils.e("send getStatus TO=" + p);
                                    poe.queryStatus();
                                }
                            }
                            // Rechecks every 3 s until timeout, success or failure.
                            sendEmptyMessageDelayed(0x2714, 3000);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void onDialStart() {
        LogUtils.e("doPoeStart");
        retryCount = 0;
        statusSeen = false;
        errorSeen = false;
        startPhase(20);
        if(listener != null) {
            listener.onPPPoEStart();
        }
        // Set after sending, so the 35 s window starts from the send.
        lastActivity = nowSeconds();
    }

    private void onDialStop() {
        LogUtils.e("doPoeStop");
        retryCount = 0;
        // statusSeen is kept unless idle, so a stop during a dial does not trigger reopens.
        if (phase == 0) {
            statusSeen = false;
        }
        startPhase(30);
        if (phase != 21) {
            lastActivity = nowSeconds();
        }
    }

    /**
     * Always reports 608. poe_stop is sent only while a start is pending, and the port must be
     * open.
     */
    private void onDialTimeout() {
        notifyFail(608);
        if (phase == 21) {
            sendStopCommand();
        }
        phase = 0;
    }

    private void reopenSerial() {
        // Only the first retry reopens the port; the second resends the pending command on it. The
        // phase stays 21 or 31.
        if (retryCount == 0) {
            boolean valid = openSerial();
            if(!valid) {
                LogUtils.e("Re OpenSerial "+valid);
            }
        }
        if (phase == 0x15) {
            sendDhcpdCommand("stop_dhcpd");
            String cmd = "lk_cmd poe_start " + shellQuote(username) + " " + shellQuote(password) + " 60\r";
            serialPort.sendBytes((cmd).getBytes());
        } else if (phase == 0x1f) {
            sendDhcpdCommand("stop_dhcpd");
            serialPort.sendBytes(("lk_cmd poe_stop \r").getBytes());
        }
    }

    private void sendStopCommand() {
        serialPort.sendBytes(("lk_cmd poe_stop \r").getBytes());
    }

    private void startHandler() {
        // One thread, created lazily and reused until stopHandler.
        if (handler == null) {
            // 1. 创建HandlerThread实例对象
            handlerThread = new HandlerThread("PoeHandler");
            // 2. 启动线程
            handlerThread.start();
            handler = new PoeHandler(this,handlerThread.getLooper());
        }
    }

    private void stopHandler() {
        if (handler == null){
            return;
        }
        // quitSafely lets already-due messages finish before join returns. If interrupted, the
        // fields stay set and the old handler is reused.
        handlerThread.quitSafely();
        try {
            handlerThread.join();
            handlerThread = null;
            handler = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
