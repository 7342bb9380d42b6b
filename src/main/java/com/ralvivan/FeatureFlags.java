/*
 * A static front for network card management that sends each call to one of two back ends.
 * isLegacyPlatform, chosen by the device profile's connection mode, routes to NetCardOperUtil,
 * NCardManager or DeviceProfile. Otherwise the call goes to a NetCardSysSelfUtil held in a static
 * field. That field is filled only by initNetCardManager on models that isSysSelfSupported
 * accepts, and releaseNetCardManager clears it. Sys-self calls made before init or on SDK below 28
 * throw RuntimeException. Legacy callbacks are wrapped so their state codes pass through
 * mapEventCode, and they always report interface "eth0".
 */
package com.ralvivan;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.INetCardCallback;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.BusyBox;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 网卡管理
 *
 */
public final class FeatureFlags {

    private static final String TAG = "StNICMnger"; // tag标签

    public final static int FLAG_E = 1;
    public final static int FLAG_F = 2;
    public final static int FLAG_C = 3;
    public final static int FLAG_D = 4;
    public final static int FLAG_A = 5;
    public final static int FLAG_B = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    /**
     * Most methods, getVersion among them, reassign this from DeviceProfile.getInstance() before
     * use.
     */
    private static DeviceProfile systemOperator;
    /**
     * Shared by every sys-self method. Null before initNetCardManager, after
     * releaseNetCardManager, and on models rejected by isSysSelfSupported, and each sys-self
     * method throws while it is null.
     */
    private static NetCardSysSelfUtil sysSelfUtil;

    /**
     * 设置速度
     */
    public static void setSpeed(int speed){

        // Writes the speed as decimal text into the profile's storage file; for example, 100 is
        // written as "100". An unknown platform returns silently, and a missing file only logs a
        // warning.
        systemOperator=DeviceProfile.getInstance();
        if (systemOperator == null) {
            Log.w("StNetManager", "setSpeed: 不能识别的平台");
            return;
        }

        final File dataFile = systemOperator.getStorageFile();
        if (dataFile.exists()) {
            BusyBox.echo(String.valueOf(speed),dataFile.getAbsolutePath());
        } else {
            Log.w("StNetManager", "setSpeed: 当前系统<" + systemOperator.getProductModel().name() + ">不支持配置");
        }
    }

    /**
     * Private, so the class is used only through its statics; the constructor does nothing beyond
     * refreshing systemOperator.
     */
    private FeatureFlags() {
        systemOperator=DeviceProfile.getInstance();
        if (systemOperator == null) {
            Log.w("StNetManager", "setSpeed: 不能识别的平台");
        }
    }

    /**
     * 初始化NetCardManager
     *
     * @param context context
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void initNetCardManager(Context context) {
        systemOperator=DeviceProfile.getInstance();
        Log.i(TAG, "initNetCardManager: 当前context"+context);

        // Only models outside the list in isSysSelfSupported get a sysSelfUtil. Routing elsewhere
        // uses the connection mode, so a listed model that is not LocalSocketVersion will throw
        // the "initNetCardManager first" error from the sys-self methods.
        if (isSysSelfSupported()) {
            sysSelfUtil = NetCardSysSelfUtil.getInstance(context);
            Log.d(TAG, "initNetCardManager: nCOperUtilSysSelf初始化成功");
        } else if (systemOperator == null) {
            Log.e("StNetManager", "setSpeed: 不能识别的平台");
        }
    }

    public static void releaseNetCardManager(Context context) {
        // Below SDK 28 nothing is released and the field keeps its value.
        if (Build.VERSION.SDK_INT >= 28) {
            if (sysSelfUtil != null) {
                sysSelfUtil.release(context);
                // Clearing the field means later sys-self calls throw until initNetCardManager
                // runs again.
                sysSelfUtil = null;
            }
        }
    }

    private static boolean isLegacyPlatform() {
        systemOperator = DeviceProfile.getInstance();
        // This requires DeviceProfile.getInstance() to be non-null. The legacy choice depends on
        // the connection mode, not on the model list in isSysSelfSupported.
        return DeviceProfile.ConnectionMode.LocalSocketVersion == systemOperator.getConnectionMode(systemOperator.getProductModel());
    }

    /**
     * 当前平台是否支持系统自身的网卡管理
     *
     * @return {@code true} // 只代表当前平台支持系统自身的网卡管理方式, 即仍要调用{{@link #initNetCardManager(Context)}}
     */
    public static boolean isSysSelfSupported() {
        // Calls getProductModel on the instance without a null check, so
        // DeviceProfile.getInstance() must be non-null here.
        switch (DeviceProfile.getInstance().getProductModel()) {
            case ST306B:
            case ST307:
            case ST317:
            case ST327:
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
            case ST327V5:
            case ST327V6:
            case S337V5:
                // Each listed model answers false; every other model, including ones added to the
                // enum later, answers true.
                return false;
            default:
                return true;
        }
    }

    /**
     * On the legacy path, ifaceName is ignored and the result arrives asynchronously through the
     * wrapped callback.
     */
    public static void setStaticIp(String ifaceName, final StNetCfgInfo staticIpCfg, final INetCardCallback callback) throws Exception {
        if (isLegacyPlatform()) {

            NetCardOperUtil.setStaticIpAsync(staticIpCfg, new IHandlerLikeNotify() {

                @Override
                public void onNotify(int state, int subWhat, int arg, Object extra) {
                    // The legacy state is mapped before forwarding. For example, 162 becomes 3,
                    // and arg is always replaced by 0.
                    callback.onNotify(mapEventCode(state), subWhat, "eth0", 0, extra);
                }
            });
        } else {

            // The init check comes before the SDK check, so an uninitialized call on an old SDK
            // reports the init message.
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ setStaticIP");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("setStaticIP dose not support for Build.VERSION.SDK_INT < 24");
            }
            sysSelfUtil.setStaticIp(ifaceName, staticIpCfg, callback);
        }
    }

    /**
     * 进行dhcp自动配置, 配置结果通过{@code cb}回调
     */
    public static boolean startDhcp(String ifaceName, final INetCardCallback cb) throws Exception {
        if (isLegacyPlatform()) {

            // The legacy return value is passed through unchanged as the method's result.
            return NetCardOperUtil.runDhcp(new IHandlerLikeNotify() {

                @Override
                public void onNotify(int state, int subWhat, int arg, Object extra) {
                    cb.onNotify(mapEventCode(state), subWhat, "eth0", 0, extra);
                }
            });
        } else {

            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ startDHCP");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("startDHCP dose not support for Build.VERSION.SDK_INT < 24");
            }
            return sysSelfUtil.startDhcp(ifaceName, cb);
        }
    }

    public static ArrayList<String> getAvailableInterfaces() {
        // On legacy the list holds "eth0" only when the profile is ready and is empty otherwise,
        // so callers always get a non-null list from this branch.
        if (isLegacyPlatform()) {
            systemOperator = DeviceProfile.getInstance();
            if (systemOperator.isReady()) {
                ArrayList<String> ethList = new ArrayList<>();
                ethList.add("eth0");
                return ethList;
            } else {
                return new ArrayList<>();
            }
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getAvailableInterfaces");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getAvailableInterfaces dose not support for Build.VERSION.SDK_INT < 24");
            }
            return sysSelfUtil.getEthList();
        }
    }

    public static long getTrafficCount(String ifaceName) {
        // Legacy always returns -1 here, whether or not the operator is ready, and ifaceName is
        // ignored.
        if (isLegacyPlatform()) {
            systemOperator = DeviceProfile.getInstance();
            if (systemOperator.isReady()) {
            }
            return -1;
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getAvailableInterfaces");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getAvailableInterfaces dose not support for Build.VERSION.SDK_INT < 24");
            }
            return sysSelfUtil.getTrafficCount(ifaceName);
        }
    }

    public static int getEthConnectState(String ifaceName) {
        // Legacy platforms throw instead of returning a default value here and in
        // getEthEnableState.
        if (isLegacyPlatform()) {
            throw new RuntimeException("The getEthConnectState interface this platform is not supported");
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getEthConnectState");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getEthConnectState dose not support for Build.VERSION.SDK_INT < 24");
            }
            return sysSelfUtil.getEthEnableState(ifaceName);
        }
    }

    public static String getEthEnableState(String ifaceName) {
        if (isLegacyPlatform()) {
            throw new RuntimeException("The getEthEnableState interface this platform is not supported");
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getEthEnableState");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getEthEnableState dose not support for Build.VERSION.SDK_INT < 24");
            }
            return sysSelfUtil.getEthState(ifaceName);
        }
    }

    public static boolean getNCardState(String ifaceName) {
        // Legacy answers with the profile's overall readiness and ignores ifaceName.
        if (isLegacyPlatform()) {
            systemOperator = DeviceProfile.getInstance();
            return systemOperator.isReady();
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getNCardState");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getNCardState dose not support for Build.VERSION.SDK_INT < 24");
            }
            return sysSelfUtil.isConnected(ifaceName);
        }
    }

    public static void enableNcard(String ifaceName) {
        if (isLegacyPlatform()) {
            // On legacy, ifaceName is ignored and an NCardException is printed and swallowed, so
            // the caller cannot see the failure.
            try {
                NCardManager.ensureReady();
            } catch (NCardException e) {
                e.printStackTrace();
            }
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ enableNcard");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("enableNcard dose not support for Build.VERSION.SDK_INT < 24");
            }
            sysSelfUtil.enableInterface(ifaceName);
        }
    }

    public static void disableNcard(String ifaceName) {
        if (isLegacyPlatform()) {
            // Legacy disable starts NCardManager's init thread and ignores ifaceName.
            NCardManager.startInitThread();
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ disEnabelNCard");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("disEnabelNCard dose not support for Build.VERSION.SDK_INT < 24");
            }
            sysSelfUtil.disableInterface(ifaceName);
        }
    }

    /**
     * 获取网卡配置信息
     */
    public static StNetCfgInfo getNcardProperties(String ifaceName) {
        // The result is created up front, so the caller never gets null. A failed legacy read
        // leaves all five address fields as empty strings instead of unset, and the sys-self path
        // fills the same object.
        final StNetCfgInfo netcardProperties = new StNetCfgInfo();
        if (isLegacyPlatform()) {
            if (!NetCardOperUtil.getCurrentNetInfo(netcardProperties)) {
                netcardProperties.setIP("");
                netcardProperties.setNetmask("");
                netcardProperties.setGateway("");
                netcardProperties.setDNS1("");
                netcardProperties.setDNS2("");
            }
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getNCardProp");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getNCardProp dose not support for Build.VERSION.SDK_INT < 24");
            }
            sysSelfUtil.getStaticIp(ifaceName, netcardProperties);
        }
        return netcardProperties;
    }

    public static String getNetcardMac(String ifaceName) {
        String netcardMac;
        if (isLegacyPlatform()) {
            netcardMac = NetCardOperUtil.getConfigSource();
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getNetcardMAC");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getNetcardMAC dose not support for Build.VERSION.SDK_INT < 24");
            }
            netcardMac = sysSelfUtil.getConnectionStateText(ifaceName);
        }
        // A null from either back end is returned as an empty string.
        return (netcardMac == null) ? "" : netcardMac;
    }

    /**
     * 开关机器上的硬件网卡开关(部分设备支持)
     *
     * @return 旧平台返回false
     */
    public static boolean setHardwareSwitch(boolean enableOrDisable) {
        // Legacy returns false without touching hardware. The sys-self branch calls a static
        // helper but still demands prior init and SDK 28.
        if (isLegacyPlatform()) {
            return false;
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ setSwitch");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("setSwitch dose not support for Build.VERSION.SDK_INT < 24");
            }
            return NetCardSysSelfUtil.setHardwareSwitch(enableOrDisable);
        }
    }

    /**
     * 查询机器上的硬件网卡开关是否开启<br>
     * 注意: 旧平台返回false
     *
     * @return true开启 | false关闭
     * @throws RemoteException 有可能远程调用出错
     */
    public static boolean isSwitchEnable() throws RemoteException {
        if (isLegacyPlatform()) {
            return false;
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ isSwitchEnable");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("isSwitchEnable dose not support for Build.VERSION.SDK_INT < 24");
            }
            return NetCardSysSelfUtil.isHardwareOn();
        }
    }

    public static int startPppoeDial(String ifaceName, String userName, String password, final INetCardCallback cb) throws Exception {
        if (isLegacyPlatform()) {
            // Legacy success is turned into 0 and failure into 1. The sys-self branch returns
            // startPppoe's int as is.
            return NetCardOperUtil.dialPppoe(userName, password, new IHandlerLikeNotify() {

                @Override
                public void onNotify(int state, int subWhat, int arg, Object extra) {
                    cb.onNotify(mapEventCode(state), subWhat, "eth0", 0, extra);
                }
            }) ? 0 : 1;
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ startPPPoEDial");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("startPPPoEDial dose not support for Build.VERSION.SDK_INT < 24");
            }
            return NetCardSysSelfUtil.startPppoe(ifaceName, userName, password, cb);
        }
    }

    public static boolean stopPppoeDial(String ifaceName) throws Exception {
        if (isLegacyPlatform()) {
            // The legacy stop path returns the result of re-initializing the card.
            return NetCardOperUtil.initNetCard();
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ stopPPPoEDial");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("stopPPPoEDial dose not support for Build.VERSION.SDK_INT < 24");
            }
            return NetCardSysSelfUtil.enablePppoe(ifaceName);
        }
    }

    public static StNetCfgInfo getPppoeProperties(String ifaceName) throws Exception {
        if (isLegacyPlatform()) {
            return NetCardOperUtil.getLocalNetInfo();
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getPPPoEProp");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getPPPoEProp dose not support for Build.VERSION.SDK_INT < 24");
            }
            return NetCardSysSelfUtil.getNetCfg(ifaceName);
        }
    }

    /**
     * The two back ends use different code tables. Legacy uses 1 connected, 2 connecting and 3
     * disconnected, while sys-self uses 0 connecting, 1 connected, 2 disconnecting and 3
     * disconnected. Any other code, such as 7, gives "<7>PPPOE_STATE_UNKNOWN".
     */
    public static String getPppoeState(String ifaceName) throws Exception {
        if (isLegacyPlatform()) {
            systemOperator = DeviceProfile.getInstance();
            int s = systemOperator.getDialStateCode();
            switch (s) {
                case 1:
                    return "PPPOE_STATE_CONNECTED";
                case 2:
                    return "PPPOE_STATE_CONNECTING";
                case 3:
                    return "PPPOE_STATE_DISCONNECTED";
                default:
                    return "<" + s + ">PPPOE_STATE_UNKNOWN";
            }
        } else {
            if (null == sysSelfUtil)
                throw new RuntimeException("Please execute function initNetCardManager(Context c) first! ~ getPPPoEState");
            if (Build.VERSION.SDK_INT < 28) {
                throw new RuntimeException("getPPPoEState dose not support for Build.VERSION.SDK_INT < 24");
            }
            int s = NetCardSysSelfUtil.queryPppoeState(ifaceName);
            switch (s) {
                case 0:
                    return "PPPOE_STATE_CONNECTING";
                case 1:
                    return "PPPOE_STATE_CONNECTED";
                case 2:
                    return "PPPOE_STATE_DISCONNECTING";
                case 3:
                    return "PPPOE_STATE_DISCONNECTED";
                default:
                    return "<" + s + ">PPPOE_STATE_UNKNOWN";
            }
        }
    }

    public static int getVersion() {
        // Requires a non-null profile; there is no platform check here.
        systemOperator = DeviceProfile.getInstance();
        return systemOperator.getVersion();
    }

    /**
     * Immutable pair whose private constructor limits creation to code inside FeatureFlags.
     */
    public static final class NameValuePair {
        private final String first;
        private final String second;

        private NameValuePair(String first, String second) {
            this.first = first;
            this.second = second;
        }

        public String getFirst() {
            return first;
        }

        public String getSecond() {
            return second;
        }
    }

    /**
     * 把旧平台的通知码转换为回调使用的通知码
     */
    private static int mapEventCode(int raw) {
        // Converts legacy notify states for INetCardCallback: 162 becomes 3, 163 becomes 1, 164
        // becomes 2, and every other value becomes 9.
        switch (raw) {
            case 162:
                return 3;
            case 163:
                return 1;
            case 164:
                return 2;
            default:
                return 9;
        }
    }
}
