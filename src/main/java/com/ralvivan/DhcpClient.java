/*
 * Brings up a DHCP address on the device's network card, choosing a routine by the product model
 * from DeviceProfile. runDhcp blocks its caller: each branch hands the card to DHCP, then polls
 * once a second until a valid IP appears or a count runs out. Two of the three branches also store
 * the obtained values through NetCfgUtils. startDhcp returns at once instead: it refuses a serial
 * whose worker is pending or active, makes sure the interface exists and is up or enables it, and
 * starts a DhcpWorkerThread that is recorded in NetCardManager.netSetCountMap. Both entry points
 * are static synchronized, so they share the class lock.
 */
package com.ralvivan;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvivan.NCardManager.DialResult;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

class DhcpClient {
    private static final String TAG = "NetCardAidlClientDHCP"; // 日志标签

    // Serials whose worker start has been posted to the main looper but has not run yet.
    private static final Set<String> pendingSerials = Collections.synchronizedSet(new HashSet<>());

    public static synchronized DialResult runDhcp() throws InterruptedException, NCardException {
        final DeviceProfile so = DeviceProfile.getInstance();
        switch (so.getProductModel()) {
            case ST306B:
            case ST307:
            case ST317:
                return runDhcpLegacy();
            case ST327:
                return runDhcpST327();
            case ST327V6:
            case ST327V5:
            case S337V5:
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
                return runDhcpST327Plus();
            // Models outside the lists above are reported as a timeout rather than through an
            // exception.
            default:
                Log.e(TAG, "dhcp: 请检查是否调错接口，未找到合适的平台用于返回");
                return DialResult.Error_Timeout;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static synchronized boolean startDhcp(String serial, INetCardCallback callback) throws Exception {

        final DeviceProfile so = DeviceProfile.getInstance();
        switch (so.getProductModel()) {
            // Every model takes this branch, since the switch has no other case.
            default:
                return startDhcpST113(serial, callback);
        }
    }

    /**
     * 用于老一代的 ST306B、ST307、ST317 初始化。这三款设备目前代码是通用的
     */
    private static DialResult runDhcpLegacy() throws InterruptedException, NCardException {

        try {
            NCardManager.ensureReady();
        } catch (NCardException e) {
            e.printStackTrace();
            throw e;
        }

        // The loop below accepts a result only once a DNS value longer than five characters
        // appears, so clearing DNS first keeps a stale value from passing.
        NCardManager.netConfig.clearDns();

        DeviceProfile so = DeviceProfile.getInstance();
        so.prepare();
        so.resetEthernet();

        // 等待网卡地址分配结果，判断等待是否成功
        for (int i = 0; ; i++) {
            try {
                // Each pass sleeps before checking and tests the limit only after a failed check,
                // so checks run for i = 0 to 6. That gives seven tries over about seven seconds
                // before Error_Timeout.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw e;
            }

            String dns1 = NCardManager.netConfig.getDns1();
            String dns2 = NCardManager.netConfig.getDns2();

            String ip = NCardManager.eth0Config.getIp();
            // Success needs a valid eth0 IP and at least one DNS string longer than five
            // characters; for example, a lease with an IP but empty DNS keeps waiting.
            if (null != ip && StringUtils.isValid(ip) && (dns1.length() > 5 || dns2.length() > 5)) {
                if (StringUtils.isValid(dns1) || StringUtils.isValid(dns2)) {
                    NCardManager.setDns(dns1, dns2);
                }
                // The stored values come from a fresh NetCardInfoReader read, not from the
                // eth0Config values tested above.
                StNetCfgInfo netCfg = NetCardInfoReader.getNetInfoOrEmpty();

                // 成功后，将记录设置
                NetCfgUtils.setIp(netCfg.getIP());
                NetCfgUtils.setNetmask(netCfg.getNetmask());
                NetCfgUtils.setGateway(netCfg.getGateway());
                NetCfgUtils.setDns1(netCfg.getDNS1());
                NetCfgUtils.setDns2(netCfg.getDNS2());

                return DialResult.Success;
            }

            if (i > 5) {
                return DialResult.Error_Timeout;
            }
        }
    }

    private static DialResult runDhcpST327() throws InterruptedException, NCardException {

        // 停止并关闭系统赋予网卡的管理
        DeviceProfile so = DeviceProfile.getInstance();
        // Unlike the legacy path, this one first releases the card, then stops and clears eth0 and
        // resets Ethernet before calling prepare again.
        so.unprepare();

        try {
            NCardManager.ensureReady();
        } catch (NCardException e) {
            e.printStackTrace();
            throw e;
        }

        // 停止系统对网卡的管理
        NCardManager.eth0Config.stop();
        NCardManager.eth0Config.clear();

        NCardManager.netConfig.clearDns();

        // 设置系统移交网卡管理权
        so.resetEthernet();
        so.prepare();

        // 等待网卡地址分配结果，判断等待是否成功
        for (int i = 0; ; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                throw e;
            }

            // Only a valid IP is required here; whatever DNS values are present are applied and
            // stored as they are.
            if (IpUtils.isValidIp(NCardManager.eth0Config.getIp())) {
                String dns1 = NCardManager.netConfig.getDns1();
                String dns2 = NCardManager.netConfig.getDns2();

                NCardManager.setDns(dns1, dns2);

                // 成功后，将记录设置
                NetCfgUtils.setIp(NCardManager.eth0Config.getIp());
                NetCfgUtils.setNetmask(NCardManager.eth0Config.getNetmask());
                NetCfgUtils.setGateway(NCardManager.eth0Config.getGateway());
                NetCfgUtils.setDns1(dns1);
                NetCfgUtils.setDns2(dns2);

                return DialResult.Success;
            }
            if (i > 5) {
                return DialResult.Error_Timeout;
            }
        }
    }

    private static DialResult runDhcpST327Plus() throws InterruptedException, NCardException {
        // 停止并关闭系统赋予网卡的管理
        DeviceProfile so = DeviceProfile.getInstance();
        so.unprepare();
        // Unlike the other paths, a failure here propagates without being logged.
        NCardManager.ensureReady();
        so.prepare();
        // 等待网卡地址分配结果，判断等待是否成功
        for (int i = 0; ; i++) {
            Thread.sleep(1000);
            StNetCfgInfo curInfo = new StNetCfgInfo();
            // When getCurrentNetInfo returns false the IP becomes "", which fails the check below,
            // so the loop keeps waiting.
            String curIP = NetCardOperUtil.getCurrentNetInfo(curInfo) ? curInfo.getIP() : "";
            if (null != curIP && IpUtils.isValidIp(curIP) && !"0.0.0.0".equals(curIP)) {
                return DialResult.Success;
            }
            // This limit allows i = 0 to 31, up to 32 one-second checks; nothing is stored through
            // NetCfgUtils on success.
            if (i > 30) {
                return DialResult.Error_Timeout;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static boolean startDhcpST113(String serial, INetCardCallback callback) throws Exception {

        Log.d(TAG, "dhcp_ST113Serials: dhcp_ST113Serials入口");
        // A serial whose worker start is still queued on the main looper is refused, so two calls
        // in that gap cannot both start a worker.
        if (pendingSerials.contains(serial)) {
            Log.e(TAG, "dhcp_ST113Serials: 节点正在设置中，请稍候再试" + serial);
            return false;
        }
        if (NetCardManager.netSetCountMap.containsKey(serial)) {
            DhcpWorkerThread netCardMultiSetForST113 = NetCardManager.netSetCountMap.get(serial);
            // An active worker blocks a new start; an inactive one is dropped from the map so a
            // fresh worker can replace it.
            if (netCardMultiSetForST113.isActive()) {
                // 判断当前这个节点是否正在设置中
                Log.e(TAG, "dhcp_ST113Serials: 节点正在设置中，请稍候再试" + serial);
                return false;
            } else {// 非正在设置中，移除已有缓存
                NetCardManager.netSetCountMap.remove(serial);
                Log.e(TAG, "dhcp_ST113Serials: 节点上次失败，这次再来" + serial);
            }
        }

        EthernetBinder service = NetCardManager.getService();

        // Refreshes the interface state and waits 100 ms before exists and getState are queried.
        service.refresh(serial);
        Thread.sleep(100);

        // 网卡已存在且未关闭，或者能够成功启用
        if (service.exists(serial) && !"down".equals(service.getState(serial))
                || service.setEnabled(serial, true)) {
            NetCardManager.setCallback(callback);

            // Off the main thread, the start is posted to the main looper and the method returns
            // true before the worker exists. On the main thread, the worker starts at once.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                pendingSerials.add(serial);
                new Handler(Looper.getMainLooper()).post(
                        () -> startDhcpOnMain(serial, callback)
                );
            } else {
                startDhcpThread(serial, callback);
            }

            return true;
        }

        // Reached when the card is missing or down and cannot be enabled: the callback is notified
        // and the method returns false.
        callback.onNotify(1, -1, serial, 276, null);
        return false;
    }

    private static void startDhcpOnMain(String serial, INetCardCallback callback) {
        startDhcpThread(serial, callback);
        // The serial leaves pendingSerials only after startDhcpThread has put the worker in
        // netSetCountMap, so there is no moment when neither check in startDhcpST113 sees it.
        pendingSerials.remove(serial);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void startDhcpThread(String serial, INetCardCallback callback) {
        // 调用dhcp
        DhcpWorkerThread netCardMultiSetForST113 = new DhcpWorkerThread(serial, 1, callback, 30000L, 1000L);
        netCardMultiSetForST113.start();
        // The worker is registered under its serial so later calls can find it and test isActive.
        NetCardManager.netSetCountMap.put(serial, netCardMultiSetForST113);
        Log.d(TAG, "dhcp_ST113Serials: netSetCountDTMap.size put" + NetCardManager.netSetCountMap.size());
    }



}
