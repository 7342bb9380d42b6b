/*
 * Dials PPPoE with a routine chosen by the device's product model, and starts PPPoE on a named
 * node for ST113-style hardware. Two of the dial routines drive DeviceProfile step by step: they
 * save eth0 settings, reset Ethernet, set credentials, open and poll the dial state. On failure
 * they read an error status and put the gateway and DNS back. The other two make a single
 * queryParameter call and turn its integer result into a PppoeExitCode. The node path keeps one
 * DhcpWorkerThread per serial in NetCardManager.netSetCountMap, and every non-private method is
 * static synchronized, so they all share the class lock.
 */
package com.ralvivan;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.AmCommands;
import com.ralvivan.support.util.SenterLog;

/**
 * Keeps no state of its own; the shared state lives in NCardManager, NetCardManager and the
 * DeviceProfile singleton.
 */
class PppoeConnector {


    private static final String TAG = "LOGICPPPOE";
    /**
     * 按当前平台型号进行pppoe拨号
     */
    synchronized static NCardManager.PppoeExitCode  dialPppoe(String user,String pass)throws InterruptedException, NCardException {
        // Only the model picks the routine, and the credentials pass through unchanged. For
        // example, ST307 goes to dialSt306 and ST327 alone goes to dialGeneric. A model with no
        // case falls to default, which logs and returns EXIT_PEER_AUTH_FAILED without dialing.
        // While a dial runs it holds the class lock, and dialGeneric can poll for up to 60 s.
        // Until it returns, disconnect and the other synchronized methods wait.
        switch (DeviceProfile.getInstance().getProductModel()) {
            case ST317:
            case ST306B:
            case ST307:
                return dialSt306(user, pass);
            case ST327:
                return dialGeneric(user, pass);
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
                return dialSt327A(user, pass);
            case S337V5:
            case ST327V5:
            case ST327V6:
                return dialSt327V5(user, pass);
            default:
                Log.e(TAG, "pppoe: \u8bf7\u68c0\u67e5\u662f\u5426\u8c03\u9519\u63a5\u53e3\uff0c\u672a\u627e\u5230\u5408\u9002\u7684\u5e73\u53f0\u7528\u4e8e\u8fd4\u56de");
                break;
        }
        return NCardManager.PppoeExitCode.EXIT_PEER_AUTH_FAILED;
    }

    /**
     * ST113系列的pppoe设置
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    synchronized static int dialSt113(String devSerial,String user,String pass,INetCardCallback callback) throws Exception {
        //读取平台型号，未取到时抛出异常
        DeviceProfile.getInstance().getProductModel().ordinal();
        // The ordinal above is discarded; a null model makes that call throw NullPointerException
        // before startSt113 runs.
        return startSt113(devSerial,user, pass,callback);
    }

    /**
     * The steps must run in this order: ensureReady, snapshot, resetEthernet, setParameter, open,
     * then polling. The snapshot comes before resetEthernet so the earlier gateway and DNS are
     * still available to restore if dialing fails.
     */
    private static NCardManager.PppoeExitCode dialGeneric(String user, String pass) throws InterruptedException, NCardException {
        try {
            // The NCardException is printed and rethrown unchanged, so it propagates before any
            // network setting has been changed.
            NCardManager.ensureReady();
        } catch (NCardException e) {
            e.printStackTrace();
            throw e;
        }
        //保存初始的网络配置信息，用于在pppoe失败后还原
        StNetCfgInfo stNetCfgInfo = new StNetCfgInfo();
        stNetCfgInfo.setIP(NCardManager.eth0Config.getIp());
        stNetCfgInfo.setNetmask(NCardManager.eth0Config.getNetmask());
        stNetCfgInfo.setDNS1(NCardManager.getDns1());
        stNetCfgInfo.setDNS2(NCardManager.getDns2());
        stNetCfgInfo.setGateway(NCardManager.eth0Config.getGateway());

        DeviceProfile.getInstance().resetEthernet();
        SenterLog.info(TAG, "\u5173\u95ed\u5f53\u524d\u7f51\u5173");

        DeviceProfile.getInstance().setParameter(user, pass);
        SenterLog.info(TAG, "\u8bbe\u7f6e\u7528\u6237\u540d\u5bc6\u7801");

        // open starts the dial; from here on, getDialState is polled.
        DeviceProfile.getInstance().open();

        boolean ok = false;
        SenterLog.info(TAG, "\u542f\u52a8\u5e95\u5c42PPPoE\u62e8\u53f7");
        DeviceProfile.DialState lastState = null;
        // elapsedRealtime is monotonic and ignores wall-clock changes, so the 40 s limit, checked
        // every 300 ms, cannot be stretched or cut short by a clock update.
        long t = SystemClock.elapsedRealtime();
        while (SystemClock.elapsedRealtime() - t < 40000) {
            {
                DeviceProfile.DialState dialState = DeviceProfile.getInstance().getDialState();
                SenterLog.info(TAG, "PPPoE checked" + dialState.getValue());
                if (dialState == DeviceProfile.DialState.DialSuc) {
                    ok = true;
                    break;
                } else if (dialState == DeviceProfile.DialState.NoDial) {
                    // NoDial ends the wait early only once an earlier poll exists. It breaks at
                    // once if that poll saw Dialing, otherwise only after 5 s. Example: NoDial at
                    // 0, 300, 600 ms keeps looping until the first poll past 5000 ms, while
                    // Dialing at 900 ms followed by NoDial at 1200 ms breaks at 1200 ms.
                    if (lastState != null && (lastState == DeviceProfile.DialState.Dialing || SystemClock.elapsedRealtime() - t > 5000)) {
                        break;
                    }

                }
                lastState = dialState;
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
            }

        }
        if (ok) {
            SenterLog.info(TAG, "PPPoE OK");
            // On success, the DNS servers reported for the PPP link are applied through setDns.
            String dns1 = NCardManager.pppConfig.getDns1();
            String dns2 = NCardManager.pppConfig.getDns2();
            SenterLog.info(TAG, "DNS1 -" + dns1);
            SenterLog.info(TAG, "DNS2 -" + dns2);
            NCardManager.pppConfig.setGateway(NCardManager.pppConfig.getGateway());
            NCardManager.setDns(dns1, dns2);
            SenterLog.info(TAG, "PPPoE OKed");
            return NCardManager.PppoeExitCode.EXIT_OK;
        }
        SenterLog.info(TAG, "pppoe---------failed");
        //轮询底层错误码，20秒内未取到，判为超时，之后还原原始网关和DNS
        t = SystemClock.elapsedRealtime();
        int errorCode = 0;
        while (SystemClock.elapsedRealtime() - t < 20000) {
            SenterLog.info(TAG, "pppoe failed,checking for error code:" + (errorCode));
            errorCode = DeviceProfile.getInstance().getStatus();
            if (errorCode == 0) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                SenterLog.info(TAG, "pppoe failed,checked error code " + (errorCode));
                break;
            }
        }

        SenterLog.info(TAG, "pppoe---------\u8bbe\u7f6e\u9519\u8bef\u539f\u56e0");
        // Only the gateway and the two DNS servers are written back from the snapshot.
        NCardManager.eth0Config.setGateway(stNetCfgInfo.getGateway());
        NCardManager.setDns(stNetCfgInfo.getDNS1(), stNetCfgInfo.getDNS2());
        if (errorCode == 0) {
            // The stack trace only logs where the timeout was reached; nothing is thrown.
            new Exception().printStackTrace();
            return NCardManager.PppoeExitCode.EXIT_CONNECT_TIME;
        }
        // getStatus is read again instead of reusing errorCode, and its value is used as a
        // PppoeExitCode ordinal. It must therefore lie in 0..values().length-1, or the array
        // access throws ArrayIndexOutOfBoundsException.
        return NCardManager.PppoeExitCode.values()[DeviceProfile.getInstance().getStatus()];
    }


    /**
     * Uses the same save, reset, credentials, open and restore sequence as dialGeneric. It waits
     * up to 20 s for DialSuc with no early exit on NoDial, and leaves the PPP gateway untouched
     * after success.
     */
    private static NCardManager.PppoeExitCode dialSt306(String user, String pass) throws InterruptedException, NCardException {
        // isSupported is read first because, for ST306B, it decides which closelan extra is
        // broadcast before ensureReady.
        final boolean needHavePppoeSetting = DeviceProfile.getInstance().isSupported();
        {
            DeviceProfile.ProductModel model = null;
            if (DeviceProfile.getInstance() != null) {
                model = DeviceProfile.getInstance().getProductModel();
            }
            // Only ST306B sends the com.ralvivan.lanoper broadcast: closelan "no" when isSupported
            // is true, "yes" when it is false.
            if (model != null && model == DeviceProfile.ProductModel.ST306B) {

                if (needHavePppoeSetting) {
                    //广播通知不关闭LAN口
                    AmCommands.sendBroadcast(new AmCommands.Builder()
                            .setAction("com.ralvivan.lanoper")
                            .putExtra("closelan", "no"));

                } else {
                    //广播通知关闭LAN口
                    AmCommands.sendBroadcast(new AmCommands.Builder()
                            .setAction("com.ralvivan.lanoper")
                            .putExtra("closelan", "yes"));
                }
            } else {
                // Every other model skips the broadcast and just waits 1 s before ensureReady.
                SystemClock.sleep(1000);
            }
        }

        try {
            NCardManager.ensureReady();
        } catch (NCardException e) {
            e.printStackTrace();
            throw e;
        }

        //保存初始的网络配置信息，用于在pppoe失败后还原
        StNetCfgInfo stNetCfgInfo = new StNetCfgInfo();
        stNetCfgInfo.setIP(NCardManager.eth0Config.getIp());
        stNetCfgInfo.setNetmask(NCardManager.eth0Config.getNetmask());
        stNetCfgInfo.setDNS1(NCardManager.getDns1());
        stNetCfgInfo.setDNS2(NCardManager.getDns2());
        stNetCfgInfo.setGateway(NCardManager.eth0Config.getGateway());

        DeviceProfile.getInstance().resetEthernet();
        SenterLog.info(TAG, "\u5173\u95ed\u5f53\u524d\u7f51\u5173");

        DeviceProfile.getInstance().setParameter(user, pass);
        SenterLog.info(TAG, "\u8bbe\u7f6e\u7528\u6237\u540d\u5bc6\u7801");

        DeviceProfile.getInstance().open();
        SenterLog.info(TAG, "\u542f\u52a8\u5e95\u5c42PPPoE\u62e8\u53f7");

        long t = SystemClock.elapsedRealtime();
        boolean ok = false;
        // Any state other than DialSuc, NoDial included, just waits 300 ms and polls again until
        // the 20 s limit.
        while (SystemClock.elapsedRealtime() - t < 20000) {
            DeviceProfile.DialState dialState = DeviceProfile.getInstance().getDialState();
            SenterLog.info(TAG, "PPPoE checked" + dialState.getValue());
            if (dialState == DeviceProfile.DialState.DialSuc) {
                ok = true;
                break;
            } else {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
        if (ok) {
            SenterLog.info(TAG, "PPPoE OK");
            String dns1 = NCardManager.pppConfig.getDns1();
            String dns2 = NCardManager.pppConfig.getDns2();
            SenterLog.info(TAG, "DNS1 -" + dns1);
            SenterLog.info(TAG, "DNS2 -" + dns2);
            NCardManager.setDns(dns1, dns2);
            SenterLog.info(TAG, "PPPoE OKed");
            return NCardManager.PppoeExitCode.EXIT_OK;
        }
        //轮询底层错误码，20秒内未取到，判为超时，之后还原原始网关和DNS
        SenterLog.info(TAG, "pppoe---------failed");
        t = SystemClock.elapsedRealtime();
        int errorCode = 0;
        while (SystemClock.elapsedRealtime() - t < 20000) {
            SenterLog.info(TAG, "pppoe failed,checking for error code:" + (errorCode));
            errorCode = DeviceProfile.getInstance().getStatus();
            if (errorCode == 0) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    throw e;
                }
            } else {
                SenterLog.info(TAG, "pppoe failed,checked error code " + (errorCode));
                break;
            }
        }
        SenterLog.info(TAG, "pppoe---------\u8bbe\u7f6e\u9519\u8bef\u539f\u56e0");
        NCardManager.eth0Config.setGateway(stNetCfgInfo.getGateway());
        NCardManager.setDns(stNetCfgInfo.getDNS1(), stNetCfgInfo.getDNS2());
        if (errorCode == 0) {
            new Exception().printStackTrace();
            return NCardManager.PppoeExitCode.EXIT_CONNECT_TIME;
        }
        // As in dialGeneric, the status is read again and must be a valid PppoeExitCode ordinal.
        return NCardManager.PppoeExitCode.values()[DeviceProfile.getInstance().getStatus()];
    }

    /**
     * ST327A系列平台的pppoe拨号
     */
    private static NCardManager.PppoeExitCode dialSt327A(String user, String pass) throws InterruptedException, NCardException {
        try {
            NCardManager.ensureReady();
        } catch (NCardException e) {
            e.printStackTrace();
            throw e;
        }

        // These are final locals with constant initialisers, which makes them compile-time
        // constants that Java accepts as switch case labels.
        final int Tag_PppoeExitCodeConverted_Asc = 0;
        final int Tag_PppoeExitCodeConverted_NoError = 1;
        final int Tag_PppoeExitCodeConverted_UserOut = 2;
        final int Tag_PppoeExitCodeConverted_Upinsist = 3;
        final int Tag_PppoeExitCodeConverted_MacRsp = 4;
        final int Tag_PppoeExitCodePlus_ConnectTimeOut = -239;
        final int Tag_PppoeExitCodePlus_AccountWriteError = -226;     // 写入PPPoE账号失败
        final int Tag_PppoeExitCodePlus_AccountSeekError = -227;
        final int Tag_PppoeExitCodePlus_NetError = -225;

        int codeIndex = 0;
        int resultValue;
        SenterLog.info(TAG, "\u542f\u52a8\u5e95\u5c42PPPoE\u62e8\u53f7");
        // One queryParameter call with the credentials yields the whole outcome as an int. This
        // path does no dial-state polling and no gateway or DNS restore.
        resultValue = DeviceProfile.getInstance().queryParameter(user, pass);

        if (resultValue < 0) {
            // toHexString prints the two's-complement form, so -239 is logged as ffffff11.
            SenterLog.error(TAG, "\u5185\u90e8\u9519\u8bef-->" + Integer.toHexString(resultValue));
            switch (resultValue) {
                case Tag_PppoeExitCodePlus_ConnectTimeOut:
                    codeIndex = NCardManager.PppoeExitCode.EXIT_CONNECT_TIME.ordinal();
                    break;
                // -226, -227 and -225 only log a message; codeIndex stays 0 for them.
                case Tag_PppoeExitCodePlus_AccountWriteError:
                    SenterLog.error(TAG, "\u5199\u5165PPPoE\u8d26\u53f7\u5931\u8d25");
                    break;
                case Tag_PppoeExitCodePlus_AccountSeekError:
                    SenterLog.error(TAG, "\u5f00\u59cbPPPoE\u8d26\u53f7\u5931\u8d25");
                    break;
                case Tag_PppoeExitCodePlus_NetError:
                    SenterLog.error(TAG, "\u7f51\u5361\u6ca1\u5f00");
                    break;
                default:
                    break;

            }

        } else if (resultValue >= 0 && resultValue < 600) {
            // 0 returns EXIT_OK and 4 returns EXIT_CONNECT_FAILED at once, without going through
            // the range check below.
            SenterLog.info(TAG, "\u81ea\u5b9a\u4e49\u534f\u8bae-->" + (resultValue));
            switch (resultValue) {
                case Tag_PppoeExitCodeConverted_Asc:
                    return NCardManager.PppoeExitCode.EXIT_OK;
                case Tag_PppoeExitCodeConverted_NoError:
                case Tag_PppoeExitCodeConverted_UserOut:
                case Tag_PppoeExitCodeConverted_Upinsist:
                    break;
                case Tag_PppoeExitCodeConverted_MacRsp:
                    return NCardManager.PppoeExitCode.EXIT_CONNECT_FAILED;
                default:
                    break;
            }
        } else {
            // Values of 600 and above are copied as the index, but they reach values()[codeIndex]
            // only when they are below values().length.
            codeIndex = resultValue;
        }
        // Only a result in 0..values().length-1, or -239, reaches this index. Every other negative
        // result ends as EXIT_CONNECT_FAILED, while -239 ends as EXIT_CONNECT_TIME. Codes 1–3
        // and unlisted codes below 600 keep codeIndex 0.
        if ((resultValue < NCardManager.PppoeExitCode.values().length && resultValue >= 0)
                || resultValue == Tag_PppoeExitCodePlus_ConnectTimeOut) {
            return NCardManager.PppoeExitCode.values()[codeIndex];
        }
        return NCardManager.PppoeExitCode.EXIT_CONNECT_FAILED;
    }


    /**
     * ensureReady and a fixed 3 s wait run only when isSupported is false; otherwise
     * queryParameter is called straight away. Every branch below assigns retCode, so each result
     * maps to some code.
     */
    private static NCardManager.PppoeExitCode dialSt327V5(String user, String pass) throws InterruptedException, NCardException {
        DeviceProfile deviceProfile = DeviceProfile.getInstance();
        if (!deviceProfile.isSupported()) {
            try {
                NCardManager.ensureReady();
            } catch (NCardException e) {
                e.printStackTrace();
                throw e;
            }
            Thread.sleep(3000);
        }

        int resultValue;
        SenterLog.info(TAG, "\u542f\u52a8\u5e95\u5c42PPPoE\u62e8\u53f7");
        resultValue = deviceProfile.queryParameter(user, pass);

        NCardManager.PppoeExitCode retCode;
        SenterLog.debug(TAG, "pppoe result-->" + resultValue);
        if (resultValue < 0) {
            SenterLog.error(TAG, "\u5185\u90e8\u9519\u8bef-->" + Integer.toHexString(resultValue));
            // Here -239 becomes EXIT_LOCK_FAILED, while dialSt327A maps the same value to
            // EXIT_CONNECT_TIME.
            switch (resultValue) {
                case -239:
                    SenterLog.error(TAG, "\u5185\u90e8\u8fde\u63a5\u8d85\u65f6");
                    retCode = NCardManager.PppoeExitCode.EXIT_LOCK_FAILED;
                    break;
                case -226:
                    SenterLog.error(TAG, "\u5199\u5165PPPoE\u8d26\u53f7\u5931\u8d25");
                    retCode = NCardManager.PppoeExitCode.EXIT_LOCK_FAILED;
                    break;
                case -227:
                    SenterLog.error(TAG, "\u5f00\u59cbPPPoE\u8d26\u53f7\u5931\u8d25");
                    retCode = NCardManager.PppoeExitCode.EXIT_LOCK_FAILED;
                    break;
                case -225:
                    SenterLog.error(TAG, "\u7f51\u5361\u6ca1\u5f00");
                    retCode = NCardManager.PppoeExitCode.EXIT_OPEN_FAILED;
                    break;
                default:
                    retCode = NCardManager.PppoeExitCode.EXIT_FATAL_ERROR;
                    SenterLog.error(TAG, "\u672a\u77e5\u5185\u90e8\u9519\u8bef-->" + resultValue);
                    break;
            }

        } else if (resultValue == 3 || resultValue >= NCardManager.PppoeExitCode.values().length) {
            // 3 is checked ahead of the ordinal path, so it gives EXIT_PEER_AUTH_FAILED rather
            // than values()[3]. Values at or above the enum size use the numeric table, where 648
            // and 691 both give EXIT_AUTH_TOPEER_FAILED and 649 matches 3. Any unlisted large
            // value gives EXIT_FATAL_ERROR.
            if (resultValue == 3) {
                retCode = NCardManager.PppoeExitCode.EXIT_PEER_AUTH_FAILED;
            } else {
                switch (resultValue) {
                    case 646:
                        retCode = NCardManager.PppoeExitCode.EXIT_TRAFFIC_LIMIT;
                        break;
                    case 647:
                        retCode = NCardManager.PppoeExitCode.EXIT_CNID_AUTH_FAILED;
                        break;
                    case 648:
                        retCode = NCardManager.PppoeExitCode.EXIT_AUTH_TOPEER_FAILED;
                        break;
                    case 649:
                        retCode = NCardManager.PppoeExitCode.EXIT_PEER_AUTH_FAILED;
                        break;
                    case 678:
                        retCode = NCardManager.PppoeExitCode.EXIT_NEGOTIATION_FAILED;
                        break;
                    case 691:
                        retCode = NCardManager.PppoeExitCode.EXIT_AUTH_TOPEER_FAILED;
                        break;
                    case 709:
                        retCode = NCardManager.PppoeExitCode.EXIT_PEER_DEAD;
                        break;
                    default:
                        retCode = NCardManager.PppoeExitCode.EXIT_FATAL_ERROR;
                        break;
                }
            }
        } else {
            // The remaining values 0..values().length-1, except 3, are used directly as ordinals;
            // for example, 0 gives values()[0].
            retCode = NCardManager.PppoeExitCode.values()[resultValue];
        }
        return retCode;
    }


    /**
     * 启动pppoe，设置账号密码，成功后启动倒计时线程
     * @param s                 节点名字
     * @param user              用户名
     * @param pass              密码
     * @return 返回操作的结果，-1表示该节点正在设置中，0-成功
     * @throws Exception
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static int startSt113(String devSerial,String user, String pass, INetCardCallback callback) throws Exception {
        Log.d(TAG, "pppoeST113Serials: pppoeST113Serials");
        // At most one worker per serial is kept in netSetCountMap. An entry whose worker is still
        // active rejects the call with -1 before the service is contacted. An inactive entry is
        // removed so the node can be started again.
        if (NetCardManager.netSetCountMap.containsKey(devSerial)){
            DhcpWorkerThread worker = NetCardManager.netSetCountMap.get(devSerial);
            if(worker.isActive()){
                Log.e(TAG, "pppoeST113Serials: \u8282\u70b9\u6b63\u5728\u8bbe\u7f6e\u4e2d\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5"+devSerial);
                return -1;
            }else{
                NetCardManager.netSetCountMap.remove(devSerial);
                Log.e(TAG, "pppoeST113Serials: \u8282\u70b9\u4e0a\u6b21\u5931\u8d25\uff0c\u8fd9\u6b21\u518d\u6765"+devSerial);
            }
        }
        // Only errNo 0 leads to a countdown worker. A non-zero code is returned to the caller and,
        // when a callback is given, is also reported through onNotify with 162, -1, the serial and
        // errNo.
        int errNo = NetCardManager.getService().startPppoe(devSerial,user,pass);
        Log.d(TAG,"startPppoe errNo -->"+ errNo);
        if(errNo == 0){
            // The callback is stored in NetCardManager before the worker is created.
            NetCardManager.setCallback(callback);
            // startCountdown runs on the main looper. From any other thread, including one without
            // a Looper where myLooper() is null, it is posted through postNetSetting. In that case
            // the worker and its map entry exist only once the main thread runs the task, after
            // this method has returned.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(
                        ()->{
                            postNetSetting(devSerial,callback);
                        }
                );
            }else{
               startCountdown(devSerial,callback);
            }
        }else{
            if(callback != null){
                callback.onNotify(162,-1,devSerial,errNo,null);
            }else{
                Log.e(TAG, "pppoeST113Serials: pppoe fail");
            }
        }
        return errNo;
    }

    /**
     * Forwards to startCountdown; it is called only from the main-thread task posted by
     * startSt113.
     */
    private static void postNetSetting(String devSerial, INetCardCallback callback) {
        startCountdown(devSerial,callback);
    }


    /**
     * The worker is started and then put into netSetCountMap, replacing any earlier entry for the
     * serial. That entry is what startSt113 later checks with isActive.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void startCountdown(String devSerial,INetCardCallback callback){
        DhcpWorkerThread worker = new DhcpWorkerThread(devSerial,3, callback,60000L,1000L);
        worker.start();
        NetCardManager.netSetCountMap.put(devSerial,worker);
        Log.d(TAG, "pppoeST113Serials: netSetCountDTMap.size put"+NetCardManager.netSetCountMap.size());
    }

    /**
     * Delegates to the NetCardManager service; being synchronized, it waits on the same class lock
     * as the dialing methods.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static synchronized boolean isSetting(String serialNo) throws Exception {
        return NetCardManager.getService().isSetting(serialNo);
    }


    /**
     * Delegates to the service under the same class lock as isSetting.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static synchronized int getSettingState(String serialNo) throws Exception {
        return NetCardManager.getService().getSettingState(serialNo);
    }


    /**
     * Copies the service's InnerStNetCfgInfo into a new StNetCfgInfo. It passes ip, netmask,
     * gateway, dns1 and dns2 in that order, which must match that constructor's parameter order.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static synchronized StNetCfgInfo getNetCfg(String serialNo) throws Exception {
        InnerStNetCfgInfo innerStNetCfgInfo = NetCardManager.getService().getNetCfgInfo(serialNo);
        return new StNetCfgInfo(
                innerStNetCfgInfo.getIp(),
                innerStNetCfgInfo.getNetmask(),
                innerStNetCfgInfo.getGateway(),
                innerStNetCfgInfo.getDns1(),
                innerStNetCfgInfo.getDns2()
        );
    }

    /**
     * Closes DeviceProfile, which dialGeneric and dialSt306 opened. Because it takes the class
     * lock, it waits until any dialPppoe call in progress has returned.
     */
    synchronized static void  disconnect() {
        DeviceProfile.getInstance().close();
    }
}
