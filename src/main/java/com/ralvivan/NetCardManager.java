/*
 * Manages Ethernet interfaces by binding to a remote service found by explicit Intent, and by
 * listening to the system's default-network events. connect() must come first, and the bind
 * completes asynchronously. Once the binder arrives, onServiceConnected registers one listener for
 * connection state and one for PPPoE state. Their events go through notifyEthSetSuccess or
 * notifyPppoeDisconnected, which report to the single INetCardCallback only when consumePendingSet
 * finds a matching entry in netSetCountMap. All state is static and shared across the process. The
 * report and consume methods synchronize on the class lock.
 */
package com.ralvivan;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.RouteInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;
import com.ralvivan.support.openapi.INetCardCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络控制管理器：负责网卡设置及状态回调
 */
@RequiresApi(api = Build.VERSION_CODES.N)
public class NetCardManager {

    private static String TAG = "NetCardAidlClient";

    /**
     * Assigned only in onServiceConnected and cleared in onServiceDisconnected, so it stays null
     * between connect() and the bind completing; getService turns that null into an exception.
     */
    private static EthernetBinder netCardService;

    public static final String ETH0_IFACE = "eth0";
    public static final String ETH1_IFACE = "eth1";

    private static ConnectivityManager connectivityManager;

    private static INetCardCallback callback;

    /**
     * Replaced only when queryCfg succeeds, so a failed query returns the previous result rather
     * than an empty config.
     */
    public static InnerStNetCfgInfo lastCfg = new InnerStNetCfgInfo();
    /**
     * Written by recordLinkConfig from system link-property events, not from the service; only ip,
     * netmask, gateway and dns1 are updated, in place on this shared object.
     */
    public static InnerStNetCfgInfo eth0Cfg = new InnerStNetCfgInfo();
    public static InnerStNetCfgInfo eth1Cfg = new InnerStNetCfgInfo();
    /**
     * The last Network whose link properties named eth0 or eth1; stays null until such an event
     * arrives.
     */
    public static Network eth0Network;
    public static Network eth1Network;

    /**
     * netSetCountMap用来在手动设置网络参数时记录正在设置的网卡
     * 在连接等事件到来时，可以据此判断当前网卡是否需要上报
     */
    public static final Map<String, DhcpWorkerThread> netSetCountMap = new ConcurrentHashMap<String, DhcpWorkerThread>();
    /**
     * Never created in this class; onLinkPropertiesChanged counts it down once per assignment of
     * pendingNetwork and ignores it while it is null.
     */
    public static CountDownLatch linkUpLatch;
    // 等待链路属性变化的网络，收到后释放linkUpLatch
    public static Network pendingNetwork;

    //--------------------------------设备连接----------------------------------

    //连接设备
    public static void connect(Context context) {
        // Setting the package makes the Intent explicit, which bindService requires for service
        // intents on current Android.
        Intent intent = new Intent("com.ralvivan.net.proxy");
        intent.setPackage("com.ralvivan.net.proxy");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A default-network callback only receives events for the network the system currently
        // uses as default, so eth0Cfg and eth1Cfg change only while that interface is the default.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    //断开设备
    public static void disconnect(Context context) {
        // Listeners are removed while the binder is still bound; if the service has already
        // disconnected, netCardService is null and removal is skipped.
        try {
            if (netCardService != null) {
                netCardService.removeListener(connectStateCallback);
                netCardService.removeStatusListener(pppoeCallback);
                Log.d(TAG, "destroyCardManager: ethBinder 解除注册成功");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // unbindService throws IllegalArgumentException when this connection was never bound, so
        // disconnect needs an earlier connect.
        context.unbindService(serviceConnection);
        Log.d(TAG, "destroyCardManager: netPoroxy 解绑成功");
        // Cleared so that listener events still in flight are logged but not reported.
        callback = null;

        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }

    //--------------------------------网络设置----------------------------------

    /**
     * 获取服务对象，外部可调用此方法跳过上面的方法去调用服务方法
     *
     * @return 已绑定的服务对象
     * @throws Exception 服务尚未绑定
     */
    public static EthernetBinder getService() throws Exception {
        // Throws a plain Exception, which is why each wrapper below catches Exception.
        if (netCardService == null)
            throw new Exception("Please initialize the NIC manager first");
        return netCardService;
    }

    /**
     * 开启指定网卡 重启DHCP
     */
    public static boolean enable(String type) {
        try {
            // && short-circuits, so DHCP is not turned back on if enabling fails; any exception,
            // including an unbound service, gives false.
            return getService().setEnabled(type, true) && getService().setDhcp(type, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭指定网卡
     */
    public static boolean disable(String type) {
        // Drops any pending set on this interface first: a null info makes consumePendingSet match
        // whatever mode was pending and cancel its worker, so the disconnect events that follow
        // are not reported as a set result.
        consumePendingSet(type, null);
        try {
                return getService().setEnabled(type, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 查询网卡信息
     */
    public static InnerStNetCfgInfo queryCfg(String type){
        try {
            lastCfg = getService().getConfig(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastCfg;
    }

    /**
     * 使能网卡
     */
    public static boolean setEnabled(boolean enable) {

        boolean result = false;
        try {
            // Applies to the service as a whole, with no interface argument, unlike enable and
            // disable.
            result = netCardService.setEthernetEnabled(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 网卡使能状态
     */
    public static boolean isEnabled() throws RemoteException {
        // Returns the service's isReady result; a RemoteException reaches the caller instead of
        // becoming false.
        return netCardService.isReady();
    }

    /**
     * 设置接口回调实例
     */
    public static void setCallback(INetCardCallback callback) {
        // With no callback set, matching events still consume their netSetCountMap entry, but
        // nothing is reported.
        NetCardManager.callback = callback;
    }

    //--------------------------IMPL:aidl----------------------------------

    //连接状态回调
    private static final ConnectStateListener connectStateCallback = new ConnectStateListener.ConnectStateListenerStub() {

        @Override
        public void notifyConnectState(String iface, int connectState) throws RemoteException {

            Log.d(TAG, String.format("onConnectStateChanged: iface->%s, state-->%s",
                    iface, etherStateName(connectState)));

            // 2: 已连接
            if (connectState == 2) {

                // The config is read from the service when the event arrives, so it reflects the
                // state right after connecting.
                InnerStNetCfgInfo config = netCardService.getConfig(iface);
                Log.i(TAG, "onConnectStateChanged: " + config.toString());

                // 上报连接成功
                notifyEthSetSuccess(iface, config);
            }

        }
    };

    //PPPOE状态回调
    private static final PppoeStateListener pppoeCallback = new PppoeStateListener.Stub() {

        @Override
        public void onStateChanged(String iface, int state, int error) throws RemoteException {

            Log.d(TAG, String.format("onPPPoEConnectStateChanged: iface->%s, state-->%s",
                    iface, pppoeStateName(state)));
            // 1: 已连接, 3: 已断开
            if (state == 1) {
                // 获取拨号信息
                InnerStNetCfgInfo config = netCardService.getDetailedConfig(iface);
                Log.i(TAG, "PPPoE connected: " + config.toString());

                // 上报连接成功
                notifyEthSetSuccess(iface, config);
            } else if (state == 3) {
                // States 0 and 2 are only logged. A disconnect passes a null config and is
                // reported only when the pending set on this interface is PPPoE.
                if (error != 0) {
                    Log.e(TAG, String.format("PPPoE disconnected: <%d>", error));
                } else {
                    Log.d(TAG, "onPPPoEConnectStateChanged: <" + iface + "> 断开成功！");
                }
                // 上报断开信息
                notifyPppoeDisconnected(iface, error, null);
            }
        }
    };

    //网络连接断开回调
    private static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Log.d(TAG, "onAvailable: " + network);
        }

        @Override
        public void onLosing(@NonNull Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
            Log.d(TAG, "onLosing: " + network + ", maxMsToLive: " + maxMsToLive);
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Log.d(TAG, "onLost: " + network);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            Log.d(TAG, "onUnavailable: ");
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            // Networks that are not yet validated are ignored here; only validated ones are
            // logged, by transport type.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Log.i(TAG, "onCapabilitiesChanged: WIFI已连接 " + network);
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Log.i(TAG, "onCapabilitiesChanged: 流量已连接 " + network);
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    Log.i(TAG, "onCapabilitiesChanged: ETH已连接 " + network);
                } else {
                    Log.i(TAG, "onCapabilitiesChanged: 其他网络: " + networkCapabilities.toString());
                }
            }
        }

        @Override
        public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
            Log.i(TAG, "onLinkPropertiesChanged: " + network);
            logLinkProperties(linkProperties);
            // Recording runs before the latch is released, so a thread woken by linkUpLatch
            // already sees the new eth0Cfg or eth1Cfg.
            recordLinkConfig(network, linkProperties);
            // Networks are compared with equals(). pendingNetwork is cleared
            // so later changes on the same network do not count down again.
            if (linkUpLatch != null && network.equals(pendingNetwork)) {
                linkUpLatch.countDown();
                pendingNetwork = null;
            }
        }

        @Override
        public void onBlockedStatusChanged(@NonNull Network network, boolean blocked) {
            super.onBlockedStatusChanged(network, blocked);
        }
    };

    /**
     * 连接服务代理类
     */
    private static final ServiceConnection serviceConnection = new ServiceConnection() {
        /**
         * 连接
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Both listeners are registered as soon as the binder arrives; state changes before
            // this point are not delivered.
            netCardService = EthernetBinder.EthernetBinderStub.asInterface(service);
            Log.d(TAG, "onServiceConnected: 绑定服务成功！");
            try {
                // 注册连接状态和PPPoE状态监听器
                netCardService.addListener(connectStateCallback);
                netCardService.addStatusListener(pppoeCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        /**
         * 断开
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the reference is cleared; if the system restarts the bound service,
            // onServiceConnected runs again and registers both listeners again.
            netCardService = null;
            Log.d(TAG, "onServiceDisconnected: 与服务端断开！");
        }
    };

    //--------------------------------调用回调接口----------------------------------

    private synchronized static boolean consumePendingSet(String iface, InnerStNetCfgInfo info) {
            // Decides whether an event completes a set that was started by hand. A match cancels
            // and removes the worker, so each pending set is reported at most once. All three
            // notify paths share the class lock, so the check and the removal cannot interleave.
            Log.d(TAG, "notifyEthSetSuccess:netSetCountDTMap size " + netSetCountMap.size());
            // -1 acts as a wildcard: a null info, or an assignment outside the three cases,
            // matches any pending mode.
            int ipType = -1;
            if (info != null) {
                switch (info.getIpAssignment()) {
                    case DHCP:
                        ipType = 1;
                        break;
                    case STATIC:
                        ipType = 2;
                        break;
                    case PPPoE:
                        ipType = 3;
                }
            }
            // Example: if eth0 is pending in mode 2 (static) and a DHCP event arrives, ipType is 1
            // and nothing matches, so the entry is kept. A STATIC event would match, cancel the
            // worker and report.
            if (netSetCountMap.containsKey(iface) && (netSetCountMap.get(iface).getMode() == ipType || ipType == -1)) {
                netSetCountMap.get(iface).cancel();
                netSetCountMap.remove(iface);
                Log.v(TAG, "notifyEthSetSuccess:netSetCountDTMap match return true , size " + netSetCountMap.size() + "(这里需要删除)");
                return true;
            } else {
                Log.v(TAG, "notifyEthSetSuccess:netSetCountDTMap match return false , size " + netSetCountMap.size() + "( 这里不做删除)");
                return false;
            }
    }

    private synchronized static void notifyEthSetSuccess(String iface, InnerStNetCfgInfo info) {
        // Successful links with no matching pending set are only logged, which keeps unrelated
        // reconnects from reaching the callback.
        if (!consumePendingSet(iface, info)) {
            Log.i(TAG, "notifyEthSetSuccess: 网络设置成功，但不需要上报");
            return;
        }
        // The pending entry has already been consumed at this point, so a later event will not
        // report it either.
        if (callback == null) {
            // 回调对象为空
            Log.d(TAG, "iHandlerNotify == null 不上报，网络类型" + info.getIpAssignment() + "配置成功" + iface);
            return;
        }
        // The first argument repeats consumePendingSet's codes (1 DHCP, 2 static, 3 PPPoE, 9 for
        // any other), and the second is 0 for success.
        switch (info.getIpAssignment()) {
            case DHCP:
                callback.onNotify(1, 0, iface, 0, info);
                Log.i(TAG, "notifyEthSetSuccess: 网络dhcp设置成功，上报" + iface);
                break;
            case STATIC:
                callback.onNotify(2, 0, iface, 0, info);
                Log.i(TAG, "notifyEthSetSuccess: 网络静态设置成功，上报" + iface);
                break;
            case PPPoE:
                callback.onNotify(3, 0, iface, 0, info);
                Log.i(TAG, "notifyEthSetSuccess: 网络pppoe设置成功，上报" + iface);
                break;
            default:
                callback.onNotify(9, 0, iface, 0, info);
                break;
        }
    }

    private synchronized static void notifyPppoeDisconnected(String iface, int errorCode, InnerStNetCfgInfo info) {

        // Only a pending set in mode 3 can be reported as a disconnect. Plain link drops, or a
        // PPPoE disconnect with nothing pending, leave netSetCountMap untouched. With the null
        // info, consumePendingSet matches through its wildcard.
        DhcpWorkerThread pending = netSetCountMap.get(iface);
        if (pending == null || pending.getMode() != 3 || !consumePendingSet(iface, info)) {
            Log.e(TAG, "notifyEthDisConnected: 并没有做过pppoe，但断开网卡就会收到这个回调，这里做下截留，不向上报告");
            return;
        }
        if (callback != null) {
            // Reported as type 3 with status -1 and the service's error code; info is null on this
            // path.
            callback.onNotify(
                    3,
                    -1,
                    iface,
                    errorCode,
                    info
            );
        } else {
            Log.e(TAG, "pppoe Fail");
        }
    }

    /**
     * 将前缀长度转换为子网掩码
     *
     * @param prefixLength 前缀长度
     * @return 子网掩码的整型表示
     * @throws IllegalArgumentException 如果前缀长度无效
     */
    private static int prefixToNetmask(int prefixLength) throws IllegalArgumentException {
        // Sets the top prefixLength bits, then byte-reverses them so the first octet sits in the
        // lowest byte, as intToInetAddress expects.
        if (prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("Invalid prefix length (0 <= prefix <= 32)");
        } else {
            // Shift binds looser than subtraction, so this is -1 << (32 - prefixLength). Example:
            // 24 gives 0xFFFFFF00, which reverses to 0x00FFFFFF and becomes 255.255.255.0.
            int value = -1 << 32 - prefixLength;
            return Integer.reverseBytes(value);
        }
    }

    /**
     * 将整数转换为InetAddress对象
     *
     * @param addr 整数形式的IP地址
     * @return InetAddress对象
     */
    private static InetAddress intToInetAddress(int addr) {
        byte[] bytes = new byte[4];

        bytes[0] = (byte) (addr & 255);              // 最低字节
        bytes[1] = (byte) (addr >> 8 & 255);         // 第二字节
        bytes[2] = (byte) (addr >> 16 & 255);        // 第三字节
        bytes[3] = (byte) (addr >> 24 & 255);        // 最高字节

        // getByAddress only fails for a wrong array length, and four bytes are always passed, so
        // the catch is unreachable.
        try {
            return InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new AssertionError();
        }
    }

    private static void logLinkProperties(LinkProperties properties) {
        String iface = properties.getInterfaceName();
        StringBuilder sb = new StringBuilder();
        sb.append("linkProperties:\n");

        sb.append("iface: ");
        sb.append(iface);
        sb.append("\n");

        // Logs only the first IPv4 address; IPv6 entries are skipped and the loop stops after one
        // match.
        for (LinkAddress link : properties.getLinkAddresses()) {
            if (!(link.getAddress() instanceof Inet4Address)) {
                continue;
            }

            String mask = intToInetAddress(NetCardManager.prefixToNetmask(link.getPrefixLength())).getHostAddress();

            sb.append("ip: ");
            sb.append(link.getAddress().getHostAddress());
            sb.append("/");
            sb.append(link.getPrefixLength());
            sb.append("\n");

            break;
        }

        for (RouteInfo routeInfo : properties.getRoutes()) {
            // A default route whose destination is IPv4 is the IPv4 default route; the first one
            // found supplies the gateway.
            if (!routeInfo.isDefaultRoute()) {
                continue;
            }
            if (!(routeInfo.getDestination().getAddress() instanceof Inet4Address)) {
                continue;
            }
            sb.append("route: ");
            sb.append(routeInfo.getGateway().getHostAddress());
            sb.append("\n");

            break;
        }

        for (InetAddress dns : properties.getDnsServers()) {
            sb.append("dns: ");
            sb.append(dns.getHostAddress());
            sb.append("\n");
        }

        Log.i(TAG, sb.toString());
    }

    private static void recordLinkConfig(Network network, LinkProperties properties) {
        String iface = properties.getInterfaceName();
        String ip = "0.0.0.0";
        String mask = "0.0.0.0";
        String gateway = "0.0.0.0";
        String dns = "0.0.0.0";

        for (LinkAddress link : properties.getLinkAddresses()) {
            if (!(link.getAddress() instanceof Inet4Address)) {
                continue;
            }

            mask = intToInetAddress(NetCardManager.prefixToNetmask(link.getPrefixLength())).getHostAddress();
            ip = link.getAddress().getHostAddress();

            break;
        }

        for (RouteInfo routeInfo : properties.getRoutes()) {
            if (!routeInfo.isDefaultRoute()) {
                continue;
            }
            if (!(routeInfo.getDestination().getAddress() instanceof Inet4Address)) {
                continue;
            }
            gateway = routeInfo.getGateway().getHostAddress();

            break;
        }

        // There is no break, so when several DNS servers are listed, the last one ends up in dns1.
        for (InetAddress dnsAddr : properties.getDnsServers()) {
            dns = dnsAddr.getHostAddress();
        }

        // Interfaces other than eth0 and eth1 only update nothing; their events are still logged
        // by the caller.
        if (ETH0_IFACE.equals(iface)) {
            eth0Cfg.setIp(ip);
            eth0Cfg.setNetmask(mask);
            eth0Cfg.setGateway(gateway);
            eth0Cfg.setDns1(dns);

            eth0Network = network;
        } else if (ETH1_IFACE.equals(iface)) {
            eth1Cfg.setIp(ip);
            eth1Cfg.setNetmask(mask);
            eth1Cfg.setGateway(gateway);
            eth1Cfg.setDns1(dns);

            eth1Network = network;
        }
    }

    /**
     * Log labels only; codes outside 0 to 3 show the raw number in angle brackets.
     */
    private static String pppoeStateName(int state) {
        switch (state) {
            case 0:
                return "PPPOE_STATE_CONNECTING";
            case 1:
                return "PPPOE_STATE_CONNECTED";
            case 2:
                return "PPPOE_STATE_DISCONNECTING";
            case 3:
                return "PPPOE_STATE_DISCONNECTED";
            default:
                return "<" + state + ">PPPOE_STATE_UNKNOWN";
        }
    }

    /**
     * Unlisted codes throw IllegalStateException instead of returning a fallback label, unlike the
     * other two name helpers.
     */
    private String pppoeErrorName(int code) {
        switch (code) {
            case 0:
                return "PPPOE_ERR_NONE";
            case 1:
                return "PPPOE_ERR_GENERIC";
            case 2:
                return "PPPOE_ERR_USER_OR_PWD_INVALID";
            case 3:
                return "error 3：PAP授权失败";
            case 4:
                return "PPPOE_ERR_AUTHENTICATION_FAIL";
            case 5:
                return "PPPOE_ERR_SERVER_NO_RESPONSE";
            case 6:
                return "PPPOE_ERR_SETUP_TIMEOUT";
            case 20:
                return "PPPOE_ERR_INVALID_IFACE";
            case 21:
                return "PPPOE_ERR_IN_TETHERED";
            case 22:
                return "PPPOE_ERR_LOW_POWER";
        }
        throw new IllegalStateException("不合法的状态："+ code);
    }

    /**
     * Removes every non-digit and parses the rest as one number, so "eth1" gives 1 and "a1b2"
     * gives 12. A string without digits gives -1, and digits beyond the int range make parseInt
     * throw NumberFormatException.
     */
    public static int parseDigits(String s) {
        String pattern  = "[^0-9]";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(s);
        String digits = m.replaceAll("").trim();  //将非数字的字符替换为空
        int result = -1;
        if (digits!=null&&!"".equals(digits)) {
            result = Integer.parseInt(digits);
            Log.d(TAG, "数字为： " + result);
        }
        return result;
    }

    /**
     * Code 3 has no label and falls to the default text.
     */
    private static String etherStateName(int connectState) {
        switch (connectState) {
            case 0:
                return "ETHER_STATE_DISCONNECTED";
            case 1:
                return "ETHER_STATE_CONNECTING";
            case 2:
                return "ETHER_STATE_CONNECTED";
            case 4:
                return "ETHER_STATE_DISCONNECTING";
            default:
                return "不认识的连接状态";
        }
    }
}
