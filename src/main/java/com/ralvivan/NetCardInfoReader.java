/*
 * A static facade over the legacy network card routines that needs no setup step. Configuration,
 * DHCP, PPPoE dialing and address reads go to NetCardOperUtil. Readiness, dial state, traffic
 * counters and supported items come from DeviceProfile.getInstance(), fetched again on each call.
 * Init and ready requests go to NCardManager. Array results are wrapped into small immutable
 * pairs, and a null from the source becomes a null wrapper or an empty string.
 */
package com.ralvivan;

import android.util.Log;

import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.BusyBox;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网卡信息读取器
 *
 */
public final class NetCardInfoReader {

    /**
     * This static reader calls NetCardOperUtil, DeviceProfile and NCardManager directly. Unlike
     * FeatureFlags' sys-self path, it needs no initialization step.
     */
    public final static int FLAG_E = 1;
    public final static int FLAG_F = 2;
    public final static int FLAG_C = 3;
    public final static int FLAG_D = 4;
    public final static int FLAG_A = 5;
    public final static int FLAG_B = 6;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Marker {
    }

    private static DeviceProfile systemOperator;

    /**
     * 设置速度
     */
    public static void setSpeed(int speed){

        // Same behavior as FeatureFlags.setSpeed: the speed is written as decimal text, and an
        // unknown platform or missing file only logs.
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
     * Private, so the class is only used statically; systemOperator is refreshed by each method
     * that needs it.
     */
    private NetCardInfoReader() {
        systemOperator=DeviceProfile.getInstance();
        if (systemOperator == null) {
            Log.w("StNetManager", "setSpeed: 不能识别的平台");
        }
    }

    /**
     * 设置静态IP配置信息
     */
    public static void setStaticIpAsync(StNetCfgInfo ncCfg, IHandlerLikeNotify cb) {
        NetCardOperUtil.setStaticIpAsync(ncCfg, cb);
    }

    /**
     * 进行dhcp自动配置, 配置结果通过{@code observer}回调
     */
    public static boolean runDhcp(IHandlerLikeNotify observer) {
        return NetCardOperUtil.runDhcp(observer);
    }

    /**
     * 网卡是否就绪
     */
    public static boolean isReady() {
        systemOperator=DeviceProfile.getInstance();
        // Requires a non-null profile instance, since there is no null check before the call.
        return systemOperator.isReady();
    }

    public static void dialPppoe(String userName, String password, IHandlerLikeNotify observer) {
        // The dial call's boolean result is discarded, so results reach the caller only through
        // the observer.
        NetCardOperUtil.dialPppoe(userName, password, observer);
    }

    public static boolean initNetCard() {
        return NetCardOperUtil.initNetCard();
    }

    /**
     * 获取网卡配置信息
     */
    public static StNetCfgInfo getNetInfoOrEmpty() {
        final StNetCfgInfo netInfo = new StNetCfgInfo();
        // On a failed read, all five address fields are set to empty strings, so the caller always
        // receives a filled, non-null object.
        if (!NetCardOperUtil.getCurrentNetInfo(netInfo)) {
            netInfo.setIP("");
            netInfo.setNetmask("");
            netInfo.setGateway("");
            netInfo.setDNS1("");
            netInfo.setDNS2("");
        }
        return netInfo;
    }

    /**
     * 获取netCard本地信息
     */
    public static StNetCfgInfo getLocalNetInfo() {
        return NetCardOperUtil.getLocalNetInfo();
    }

    public static String readConfigSource() {
        final String configSource = NetCardOperUtil.getConfigSource();
        // A null config source is returned as an empty string.
        return configSource == null ? "" : configSource;
    }

    public static int getDialStateCode() {
        systemOperator=DeviceProfile.getInstance();
        return systemOperator.getDialStateCode();
    }

    public static void startInit() {
        NCardManager.startInitThread();
    }

    /**
     * Selects which interface's counters getInterfaceTraffic reads.
     */
    public enum InterfaceType {
        eth0,
        ppp0
    }

    /**
     * Immutable received/sent byte pair built only inside this class.
     */
    public static final class NetworkNodeTraffic {
        private final long rx;
        private final long tx;

        private NetworkNodeTraffic(long rx, long tx) {
            this.rx = rx;
            this.tx = tx;
        }

        public long getRx() {
            return rx;
        }

        public long getTx() {
            return tx;
        }

        @Override
        public String toString() {
            return "NetworkNodeTraffic{" +
                    "rx=" + rx +
                    ", tx=" + tx +
                    '}';
        }
    }

    public static NetworkNodeTraffic getInterfaceTraffic(InterfaceType type) {
        systemOperator=DeviceProfile.getInstance();
        // Index 0 is taken as rx and index 1 as tx; for example, {1200, 800} gives rx 1200 and tx
        // 800. A null array yields a null result rather than zeros.
        final long traffic[] = systemOperator.getInterfaceTraffic(type);
        return (traffic != null) ? new NetworkNodeTraffic(traffic[0], traffic[1]) : null;
    }

    @Deprecated
    public static final class DeprecatedTraffic {
        private final long rx;
        private final long tx;

        private DeprecatedTraffic(long rx, long tx) {
            this.rx = rx;
            this.tx = tx;
        }

        public long getRx() {
            return rx;
        }

        public long getTx() {
            return tx;
        }
    }

    @Deprecated
    public static DeprecatedTraffic getPppTraffic() {
        systemOperator=DeviceProfile.getInstance();
        // Same layout as getInterfaceTraffic, with index 0 as rx and 1 as tx, and null passed
        // through.
        final long traffic[] = systemOperator.getPppTraffic();
        return (traffic != null) ? new DeprecatedTraffic(traffic[0], traffic[1]) : null;
    }

    public static final class ItemPair {
        private final String first;
        private final String second;

        private ItemPair(String first, String second) {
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

    public static ItemPair getSupportedItems() {
        systemOperator=DeviceProfile.getInstance();
        final String items[] = systemOperator.getSupportedItems();
        // items[0] becomes first and items[1] second, and a null array gives a null pair.
        return (items != null) ? new ItemPair(items[0], items[1]) : null;
    }

    public static void ensureReady() {
        try {
            // An NCardException is printed and swallowed, so callers cannot tell whether the card
            // became ready.
            NCardManager.ensureReady();
        } catch (NCardException e) {
            e.printStackTrace();
        }
    }
}
