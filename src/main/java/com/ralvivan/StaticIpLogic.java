/*
 * Applies static IPv4 settings along one of three routes chosen by DeviceProfile product model.
 * Four models write directly through NCardManager.eth0Config, NCardManager.netConfig and
 * NetCfgUtils. The ST327-family models send one setStatic command over the local socket. The
 * callback API starts a DhcpWorkerThread per interface and records it in
 * NetCardManager.netSetCountMap. The non-private entry points are static synchronized, so they run
 * one at a time on the class lock. Both synchronous routes validate the addresses in the same
 * order and return the first failing IpConfigResult, then call NCardManager.ensureReady and
 * DeviceProfile.unprepare before changing anything. The callback route refuses a new request for
 * an interface while an earlier one is still queued or its worker is active.
 */
package com.ralvivan;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.netmanage.localsocketlib.LocalSocketClient;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateResultBean;
import com.ralvivan.support.netmanage.localsocketlib.Protocol.OperateType;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.util.ExecutorUtils;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.LogUtil2;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Internal logic for configuring static IP.
 * Delegates to platform-specific modules based on device type.
 */
class StaticIpLogic {

    private static final String LOG_TAG = "LogicStaticIP";

    // Interfaces whose worker start has been posted to the main looper but has not run yet.
    private static final Set<String> pendingInterfaces = Collections.synchronizedSet(new HashSet<>());

    /**
     * Set static IP address.
     */
    static synchronized NCardManager.IpConfigResult setStaticIp(String ip, String netmask,
                                                                 String gateway, String dns1, String dns2) throws NCardException {
        DeviceProfile.ProductModel productModel = DeviceProfile.getInstance().getProductModel();

        // Comparison by == means a null model falls through to the final else rather than
        // throwing.
        if (productModel == DeviceProfile.ProductModel.ST306B
                || productModel == DeviceProfile.ProductModel.ST307
                || productModel == DeviceProfile.ProductModel.ST317
                || productModel == DeviceProfile.ProductModel.ST327) {
            return applyStaticIpLocal(ip, netmask, gateway, dns1, dns2);
        } else if (productModel == DeviceProfile.ProductModel.ST327A
                || productModel == DeviceProfile.ProductModel.ST327V2
                || productModel == DeviceProfile.ProductModel.ST327V3
                || productModel == DeviceProfile.ProductModel.ST327V4
                || productModel == DeviceProfile.ProductModel.ST327V5
                || productModel == DeviceProfile.ProductModel.ST327V6
                || productModel == DeviceProfile.ProductModel.S337V5) {
            return applyStaticIpSt327(ip, netmask, gateway, dns1, dns2);
        } else {
            Log.e(LOG_TAG, "dhcp: 请检查是否调错接口，未找到合适的平台用于返回");
            // An unlisted model never touches the network and gets the generic IP/netmask failure
            // code.
            return NCardManager.IpConfigResult.Error_Process_Eth0IPAndOrNetmaskCannotSet;
        }
    }

    /**
     * Set static IP with callback (SDK >= 7.0).
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    static synchronized boolean setStaticIpWithCallback(String devSerial, INetCardCallback callback,
                                                        String ip, String netmask, String gateway, String dns1, String dns2)
            throws Exception {
        DeviceProfile.ProductModel productModel = DeviceProfile.getInstance().getProductModel();

        // Every model goes to setStaticIpSt113Serials, including those setStaticIp routes
        // elsewhere; a null model makes this enum switch throw NullPointerException.
        switch (productModel) {
            default:
                return setStaticIpSt113Serials(devSerial, callback, ip, netmask, gateway, dns1, dns2);
        }
    }

    /**
     * Local static IP configuration.
     */
    private static NCardManager.IpConfigResult applyStaticIpLocal(String ip, String netmask,
                                                                   String gateway, String dns1, String dns2) throws NCardException {
        // Validate parameters
        if (ip == null || !IpUtils.isValidIp(ip)) {
            // Validation order fixes which error wins. A null netmask passes here and is defaulted
            // later, but an empty one reaches isValidIp. An empty gateway or DNS skips the check,
            // so gateway "" passes and is still handed to setGateway below because it is non-null.
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidIp;
        } else if (netmask != null && !IpUtils.isValidIp(netmask)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidNetmask;
        } else if (gateway != null && !gateway.isEmpty() && !IpUtils.isValidIp(gateway)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidGateway;
        } else if (dns1 != null && !dns1.isEmpty() && !IpUtils.isValidIp(dns1)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidDns1;
        } else if (dns2 != null && !dns2.isEmpty() && !IpUtils.isValidIp(dns2)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidDns2;
        } else {
            try {
                // Rethrown so the caller's NCardException handling runs; nothing has been changed
                // yet at this point.
                NCardManager.ensureReady();
            } catch (NCardException e) {
                e.printStackTrace();
                throw e;
            }

            DeviceProfile systemOperator = DeviceProfile.getInstance();
            // Runs on every path that got past validation, including the failure returns below it.
            systemOperator.unprepare();

            // Set IP address
            if (!NCardManager.eth0Config.setIpAddress(ip, netmask)) {
                // eth0Config gets the netmask as given, possibly null; only the NetCfgUtils step
                // below applies the default.
                return NCardManager.IpConfigResult.Error_Process_Eth0IPAndOrNetmaskCannotSet;
            }

            // Set gateway if specified
            if (gateway != null && !NCardManager.eth0Config.setGateway(gateway)) {
                return NCardManager.IpConfigResult.Error_Process_GatewayCannotSet;
            }

            // Set DNS
            AtomicReference dns1Ref = new AtomicReference<>(dns1);
            AtomicReference dns2Ref = new AtomicReference<>(dns2);

            // Both DNS values null skips this block entirely. The runnables write through
            // AtomicReference because captured locals must be effectively final. A null entry is
            // replaced by NCardManager's current value instead of being set.
            if (dns1Ref.get() != null || dns2Ref.get() != null) {
                ExecutorUtils.runAllAndWait(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (dns1Ref.get() != null) {
                                    NCardManager.netConfig.setDns1((String) dns1Ref.get());
                                } else {
                                    dns1Ref.set(NCardManager.getDns1());
                                }
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                if (dns2Ref.get() != null) {
                                    NCardManager.netConfig.setDns2((String) dns2Ref.get());
                                } else {
                                    dns2Ref.set(NCardManager.getDns2());
                                }
                            }
                        }
                );

                // Fall back to DNS2 when DNS1 is not a valid address
                if (!IpUtils.isValidIp((String) dns1Ref.get())) {
                    // Both references then hold the DNS2 value, so setDns may receive the same
                    // server twice.
                    dns1Ref.set((String) dns2Ref.get());
                }

                // NCardManager.setDns gets the resolved pair; NetCfgUtils is then updated only for
                // entries that are still non-null.
                NCardManager.setDns((String) dns1Ref.get(), (String) dns2Ref.get());

                if (dns1Ref.get() != null) {
                    NetCfgUtils.setDns1((String) dns1Ref.get());
                }
                if (dns2Ref.get() != null) {
                    NetCfgUtils.setDns2((String) dns2Ref.get());
                }
            }

            // Update system network config
            ExecutorUtils.runAllAndWait(
                    new Runnable() {
                        @Override
                        public void run() {
                            NetCfgUtils.setIp(ip);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            String effectiveNetmask = netmask;
                            if (netmask == null) {
                                effectiveNetmask = "255.255.255.0";
                            }
                            NetCfgUtils.setNetmask(effectiveNetmask);
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            // A null gateway leaves the NetCfgUtils gateway unchanged.
                            if (gateway != null) {
                                NetCfgUtils.setGateway(gateway);
                            }
                        }
                    }
            );

            // Success is returned once these calls finish; no outcome from the DNS or NetCfgUtils
            // steps is checked here.
            return NCardManager.IpConfigResult.Success;
        }
    }

    /**
     * Validate the address and apply it as gateway.
     */
    public static synchronized boolean applyGateway(String ipAddress) {
        // Null or empty is passed through to setGateway unchanged; only a non-empty invalid
        // address returns false without calling it.
        return (ipAddress == null || ipAddress.isEmpty() || IpUtils.isValidIp(ipAddress))
                ? NCardManager.eth0Config.setGateway(ipAddress)
                : false;
    }

    /**
     * Validate DNS1 and apply the DNS servers.
     */
    public static synchronized boolean applyDns(String dns1, String dns2) {
        // Only dns1 is validated, and dns2 is passed on unchecked. Returns false when dns1 is
        // invalid or both values are null, and true once the block below runs.
        if (dns1 == null || dns1.isEmpty() || IpUtils.isValidIp(dns1)) {
            AtomicReference dns1Ref = new AtomicReference<>(dns1);
            AtomicReference dns2Ref = new AtomicReference<>(dns2);

            if (dns1Ref.get() != null || dns2Ref.get() != null) {
                ExecutorUtils.runAllAndWait(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (dns1Ref.get() != null) {
                                    NCardManager.netConfig.setDns1((String) dns1Ref.get());
                                } else {
                                    dns1Ref.set(NCardManager.getDns1());
                                }
                            }
                        },
                        new Runnable() {
                            // Empty on purpose, so a null dns2 stays null and is not replaced by a
                            // lookup as in applyStaticIpLocal.
                            @Override
                            public void run() {
                                // DNS2 is not touched here
                            }
                        }
                );

                // Example: with dns1 null and a valid dns2, dns1 is looked up from NCardManager;
                // if that value fails isValidIp, both references end up holding dns2.
                if (!IpUtils.isValidIp((String) dns1Ref.get())) {
                    dns1Ref.set((String) dns2Ref.get());
                }

                NCardManager.setDns((String) dns1Ref.get(), (String) dns2Ref.get());

                if (dns1Ref.get() != null) {
                    NetCfgUtils.setDns1((String) dns1Ref.get());
                }
                if (dns2Ref.get() != null) {
                    NetCfgUtils.setDns2((String) dns2Ref.get());
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Static IP configuration for ST327 via remote service.
     */
    private static synchronized NCardManager.IpConfigResult applyStaticIpSt327(String ip, String netmask,
                                                                                String gateway, String dns1, String dns2) throws NCardException {
        // Validate parameters
        if (ip == null || !IpUtils.isValidIp(ip)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidIp;
        } else if (netmask != null && !IpUtils.isValidIp(netmask)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidNetmask;
        } else if (gateway != null && !gateway.isEmpty() && !IpUtils.isValidIp(gateway)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidGateway;
        } else if (dns1 != null && !dns1.isEmpty() && !IpUtils.isValidIp(dns1)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidDns1;
        } else if (dns2 != null && !dns2.isEmpty() && !IpUtils.isValidIp(dns2)) {
            return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidDns2;
        } else {
            try {
                NCardManager.ensureReady();
            } catch (NCardException e) {
                e.printStackTrace();
                throw e;
            }

            DeviceProfile systemOperator = DeviceProfile.getInstance();
            systemOperator.unprepare();

            // A failed or refused command is reported as Error_ParameterCheck_InvalidIp, even
            // though the parameters passed validation.
            if (sendStaticIpCommand(ip, netmask, gateway, dns1, dns2)) {
                // Extra delay on these models
                if (systemOperator.getProductModel() == DeviceProfile.ProductModel.ST327V5 ||
                        systemOperator.getProductModel() == DeviceProfile.ProductModel.ST327V6 ||
                        systemOperator.getProductModel() == DeviceProfile.ProductModel.S337V5) {
                    // The 3000 ms sleep happens while this synchronized method holds the class
                    // lock, so other entry points wait too.
                    SystemClock.sleep(3000);
                }
                return NCardManager.IpConfigResult.Success;
            } else {
                LogUtil2.logError2("mineNet", "staticIpST327Remote: error!");
                return NCardManager.IpConfigResult.Error_ParameterCheck_InvalidIp;
            }
        }
    }

    /**
     * Send static IP command via local socket.
     */
    private static boolean sendStaticIpCommand(String ip, String netmask, String gateway, String dns1, String dns2) {
        OperateBean operateBean = new OperateBean();
        operateBean.setType(OperateType.setStatic);

        // Only dns2 is defaulted: a null or empty value is replaced by a fixed server, while a
        // null netmask and dns1 are sent as given.
        InnerStNetCfgInfo staticIpInfo = new InnerStNetCfgInfo(
                ip, netmask,
                gateway, dns1,
                TextUtils.isEmpty(dns2) ? "114.114.114.114" : dns2
        );

        operateBean.setNetCfgInfo(staticIpInfo);

        try {
            // Waits up to the 20000 timeout passed to sendAndReceive; only IOException maps to
            // false, and other exceptions reach the caller.
            OperateResultBean resultBean = LocalSocketClient.sendAndReceive(
                    operateBean,
                    OperateResultBean.class,
                    20000
            );
            return resultBean.isOk();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Static IP for ST113 serial devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private static synchronized boolean setStaticIpSt113Serials(String interfaceName, INetCardCallback callback,
                                                                 String ip, String netmask, String gateway, String dns1, String dns2) throws Exception {
        Log.d(LOG_TAG, "dhcp_ST113Serials: staticIpST113Serials");

        // Check for ongoing operation
        if (pendingInterfaces.contains(interfaceName)) {
            Log.e(LOG_TAG, "staticIpST113Serials: 节点正在设置中，请稍候再试" + interfaceName);
            return false;
        }
        if (NetCardManager.netSetCountMap.containsKey(interfaceName)) {
            DhcpWorkerThread countDownThread = NetCardManager.netSetCountMap.get(interfaceName);
            // A worker that is no longer active is dropped from the map so this request can
            // proceed.
            if (countDownThread.isActive()) {
                Log.e(LOG_TAG, "staticIpST113Serials: 节点正在设置中，请稍候再试" + interfaceName);
                return false;
            } else {
                NetCardManager.netSetCountMap.remove(interfaceName);
                Log.e(LOG_TAG, "staticIpST113Serials: 节点上次失败，这次再来" + interfaceName);
            }
        }

        InnerStNetCfgInfo staticIpInfo = new InnerStNetCfgInfo(ip, netmask, gateway, dns1, dns2);
        EthernetBinder ethernetBinder = NetCardManager.getService();

        // Try to enable the interface unless it is already up
        if (!(ethernetBinder.isUp(interfaceName) && !"down".equals(ethernetBinder.getIpAddress(interfaceName)))) {
            if (!ethernetBinder.setEnabled(interfaceName, true)) {
                callback.onNotify(2, -1, interfaceName, 276, null);
                return false;
            }
        }

        // Runs even when the interface was already up; its result is ignored.
        ethernetBinder.setEnabled(interfaceName, true);
        // The callback is registered with NetCardManager before the worker starts.
        NetCardManager.setCallback(callback);

        // Execute on main thread, using Handler if not already on main thread
        boolean onMainThread = Looper.myLooper() == Looper.getMainLooper();

        // The worker is always created and started on the main thread. A caller on another thread
        // returns before it exists; until then its interface is kept in pendingInterfaces.
        if (!onMainThread) {
            pendingInterfaces.add(interfaceName);
            new Handler(Looper.getMainLooper()).post(() ->
                    dispatchStaticIpTask(interfaceName, callback, ethernetBinder, staticIpInfo));
        } else {
            startStaticIpTask(interfaceName, callback, ethernetBinder, staticIpInfo);
        }

        // True means the request was accepted and a worker started or queued, not that the address
        // is applied; the outcome comes through the callback.
        return true;
    }

    private static void dispatchStaticIpTask(String interfaceName, INetCardCallback callback,
                                             EthernetBinder ethernetBinder, InnerStNetCfgInfo staticIpInfo) {
        startStaticIpTask(interfaceName, callback, ethernetBinder, staticIpInfo);
        // Removed only after startStaticIpTask has put the worker into netSetCountMap, so the two
        // guards never leave a gap for a duplicate request.
        pendingInterfaces.remove(interfaceName);
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private static void startStaticIpTask(String interfaceName, INetCardCallback callback,
                                          EthernetBinder ethernetBinder, InnerStNetCfgInfo staticIpInfo) {
        // The interface name used here is also the netSetCountMap key that setStaticIpSt113Serials
        // checks.
        DhcpWorkerThread dhcpWorkerThread =
                new DhcpWorkerThread(interfaceName, 2, callback, 30000L, 1000L);
        // attach must come before start so the worker has the binder and the configuration from
        // its first step.
        dhcpWorkerThread.attach(ethernetBinder, staticIpInfo);
        dhcpWorkerThread.start();

        NetCardManager.netSetCountMap.put(interfaceName, dhcpWorkerThread);
        Log.d(LOG_TAG, "staticIpST113Serials: netSetCountDTMap.size put" +
                NetCardManager.netSetCountMap.size());
    }
}
