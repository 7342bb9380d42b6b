package com.ralvivan.support.openapi;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralvivan.FeatureFlags;

import java.util.ArrayList;

/**
 * Static facade: each method forwards its arguments to FeatureFlags and returns its result
 * unchanged.
 */
public class StNetMngerPlus {
    /**
     * Annotated for API 28 (Android P) and up. destroyNetCardManager releases through FeatureFlags
     * what this call initializes.
     */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public static void initNetCardManager(Context context) {
        FeatureFlags.initNetCardManager(context);
    }

    public static void destroyNetCardManager(Context context) {
        FeatureFlags.releaseNetCardManager(context);
    }

    public static ArrayList<String> getAvailableInterfaces() {
        return FeatureFlags.getAvailableInterfaces();
    }

    public static long getIfaceNegotiatedRate(String iface) {
        return FeatureFlags.getTrafficCount(iface);
    }

    public static void setStaticIP(String interName, StNetCfgInfo netCfgInfo, INetCardCallback callback) throws Exception {
        FeatureFlags.setStaticIp(interName, netCfgInfo, callback);
    }

    public static boolean startDHCP(String interName, INetCardCallback callback) throws Exception {
        return FeatureFlags.startDhcp(interName, callback);
    }

    public static int startPPPoEDial(String interName, String name, String passwd, INetCardCallback callback) throws Exception {
        return FeatureFlags.startPppoeDial(interName, name, passwd, callback);
    }

    public static boolean stopPPPoE(String interName) throws Exception {
        return FeatureFlags.stopPppoeDial(interName);
    }

    public static int getNCardConnectState(String interName) {
        return FeatureFlags.getEthConnectState(interName);
    }

    public static String getNCardEnableState(String interName) {
        return FeatureFlags.getEthEnableState(interName);
    }

    public static boolean getNCardState(String interName) {
        return FeatureFlags.getNCardState(interName);
    }

    public static void enableNcard(String interName) {
        FeatureFlags.enableNcard(interName);
    }

    public static void disEnableNCard(String interName) {
        FeatureFlags.disableNcard(interName);
    }

    public static boolean setSwitch(boolean enable) {
        return FeatureFlags.setHardwareSwitch(enable);
    }

    public static boolean isSwitchEnable() throws RemoteException {
        return FeatureFlags.isSwitchEnable();
    }

    public static StNetCfgInfo getNCardProp(String interName) {
        return FeatureFlags.getNcardProperties(interName);
    }

    public static String getNetCardMAC(String interName) {
        return FeatureFlags.getNetcardMac(interName);
    }

    @Nullable
    public static String getPPPoEState(String interName) {
        // Unlike the other methods here, failures are not passed on. Any exception is printed and
        // returned as null, which @Nullable announces to callers.
        try {
            return FeatureFlags.getPppoeState(interName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int getDevEthCount() {
        return FeatureFlags.getVersion();
    }

    public StNetCfgInfo getPppoeNetInfo(String interName) {
        return null;
    }
    public static class PPPoeState {
        /**
         * Each constant's value is the same text as its own field name.
         */
        public static String PPPOE_STATE_CONNECTED = "PPPOE_STATE_CONNECTED";
        public static String PPPOE_STATE_CONNECTING = "PPPOE_STATE_CONNECTING";
        public static String PPPOE_STATE_DISCONNECTED = "PPPOE_STATE_DISCONNECTED";
        public static String PPPOE_STATE_DISCONNECTING = "PPPOE_STATE_DISCONNECTING";
        public static String PPPOE_STATE_UNKNOWN = "PPPOE_STATE_UNKNOWN";

        public PPPoeState() {
        }
    }
}
