/*
 * Stores the speed-test server settings as preference entries through PrefUtils, with one static
 * getter and setter pair per key. These settings are the address, port, netmask, gateway, two DNS
 * servers and the per-server thread and buffer counts. Each getter hands PrefUtils its key and a
 * fallback value. The network fallbacks come from HardwareConfig and are read once when the class
 * loads, while the address fallback is fetched from HardwareConfig on every call. Setters store
 * values as given; ConfigUtils clamps the two thread counts to 1..16 before calling the matching
 * setters.
 */
package com.valvovo.sdk.speed.pda_speedtest;

import android.content.Context;

import unnamed.HardwareConfig;
import unnamed.PrefUtils;

public class SpeedServerInfo {

    /**
     * Preference keys: renaming one orphans any value already stored under the old key.
     */
    public static final String COL_SPEED_SERVER_NETMASK = "ibox_speed_netmask";
    public static final String COL_SPEED_SERVER_ADDR = "ibox_speed_addr";
    public static final String COL_SPEED_SERVER_PORT = "ibox_speed_port";
    public static final String COL_DOWNLOAD_THREAD_PER_SERVER = "ibox_down_thread_server";
    public static final String COL_DOWNLOAD_BUFFER_PER_THREAD = "ibox_down_buffer_thread";
    public static final String COL_UPLOAD_THREAD_PER_SERVER = "ibox_up_thread_server";
    public static final String COL_SPEED_SERVER_GATEWAY = "ibox_speed_gateway";
    public static final String COL_SPEED_SERVER_DNS1 = "ibox_speed_dns1";
    public static final String COL_SPEED_SERVER_DNS2 = "ibox_speed_dns2";

    public static final int DEFAULT_SPEED_SERVER_PORT = 13194;
    /**
     * Evaluated once during class initialization, so a later change reported by HardwareConfig is
     * not reflected in these fallbacks.
     */
    public static final String DEFAULT_GATEWAY = HardwareConfig.getDefaultGateway();
    public static final String DEFAULT_DNS1 = HardwareConfig.getPrimaryDns();
    public static final String DEFAULT_DNS2 = HardwareConfig.getSecondaryDns();
    public static final String DEFAULT_NETMASK = HardwareConfig.getSubnetMask();
    /**
     * Fallbacks passed to PrefUtils for the thread and buffer keys.
     */
    public static final int DEFAULT_DOWNLOAD_THREAD_PER_SERVER = 8;
    public static final int DEFAULT_DOWNLOAD_BUFFER_PER_THREAD = 128;
    public static final int DEFAULT_UPLOAD_THREAD_PER_SERVER = 1;

    static public String getSpeedServerNetmask(Context context) {
        return PrefUtils.getString(context, COL_SPEED_SERVER_NETMASK, DEFAULT_NETMASK);
    }

    static public void setSpeedServerNetmask(Context context, String netmask) {
        PrefUtils.putString(context, COL_SPEED_SERVER_NETMASK, netmask);
    }

    static public String getSpeedServerAddr(Context context) {
        // Unlike the other getters, the fallback here is fetched from HardwareConfig on each call
        // rather than taken from a constant.
        return PrefUtils.getString(context, COL_SPEED_SERVER_ADDR, HardwareConfig.getAltDeviceIp());
    }

    static public void setSpeedServerAddr(Context context, String addr) {
        // Only this setter checks context; the others pass a null context straight to PrefUtils.
        if (context == null)
            return;
        PrefUtils.putString(context, COL_SPEED_SERVER_ADDR, addr);
    }

    static public int getSpeedServerPort(Context context) {
        return PrefUtils.getInt(context, COL_SPEED_SERVER_PORT, DEFAULT_SPEED_SERVER_PORT);
    }

    static public void setSpeedServerPort(Context context, int port) {
        // No range check is made here, so any int is stored as the port.
        PrefUtils.putInt(context, COL_SPEED_SERVER_PORT, port);
    }

    static public int getDownloadThreadNumPerServer(Context context) {
        return PrefUtils.getInt(context, COL_DOWNLOAD_THREAD_PER_SERVER,
                DEFAULT_DOWNLOAD_THREAD_PER_SERVER);
    }

    static public void setDownloadThreadNumPerServer(Context context, int num) {
        // ConfigUtils.setSpeedDownThreadNum clamps to 1..16 before calling this; callers that come
        // here directly bypass that clamp.
        PrefUtils.putInt(context, COL_DOWNLOAD_THREAD_PER_SERVER, num);
    }

    static public int getDownloadBufferSizePerThread(Context context) {
        return PrefUtils.getInt(context, COL_DOWNLOAD_BUFFER_PER_THREAD,
                DEFAULT_DOWNLOAD_BUFFER_PER_THREAD);
    }

    static public void setDownloadBufferSizePerThread(Context context, int size) {
        // No bound is applied to the size here.
        PrefUtils.putInt(context, COL_DOWNLOAD_BUFFER_PER_THREAD, size);
    }

    static public int getUploadThreadNumPerServer(Context context) {
        return PrefUtils.getInt(context, COL_UPLOAD_THREAD_PER_SERVER,
                DEFAULT_UPLOAD_THREAD_PER_SERVER);
    }

    static public void setUploadThreadNumPerServer(Context context, int num) {
        PrefUtils.putInt(context, COL_UPLOAD_THREAD_PER_SERVER, num);
    }

    static public String getSpeedServerGateway(Context context) {
        return PrefUtils.getString(context, COL_SPEED_SERVER_GATEWAY, DEFAULT_GATEWAY);
    }

    static public void setSpeedServerGateway(Context context, String gateway) {
        PrefUtils.putString(context, COL_SPEED_SERVER_GATEWAY, gateway);
    }

    static public String getSpeedServerDNS1(Context context) {
        return PrefUtils.getString(context, COL_SPEED_SERVER_DNS1, DEFAULT_DNS1);
    }

    static public void setSpeedServerDNS1(Context context, String dns1) {
        PrefUtils.putString(context, COL_SPEED_SERVER_DNS1, dns1);
    }


    static public String getSpeedServerDNS2(Context context) {
        return PrefUtils.getString(context, COL_SPEED_SERVER_DNS2, DEFAULT_DNS2);
    }


    static public void setSpeedServerDNS2(Context context, String dns2) {
        PrefUtils.putString(context, COL_SPEED_SERVER_DNS2, dns2);
    }

}
