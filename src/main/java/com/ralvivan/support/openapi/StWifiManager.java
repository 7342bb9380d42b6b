/*
 * Static Wi-Fi helpers: each call builds a fresh IWifiSwitch from WifiSwitchFactory for the given
 * Android Context and returns that switch's boolean result, so no switch is kept between calls.
 */
package com.ralvivan.support.openapi;

import android.content.Context;

import com.ralvivan.WifiSwitchFactory;

/**
 * wifi 开关控制
 */
public class StWifiManager {

    /**
     * Wifi打开/关闭开关
     */
    public interface IWifiSwitch {
        /**
         * Each operation reports its outcome as a boolean, which the static wrappers below return
         * unchanged.
         */
        public boolean openWifi();

        public boolean closeWifi();

        public boolean checkWifiState();
    }

    /**
     * 检查Wifi是否已打开。
     */
    public static boolean checkWifiState(Context context) {
        IWifiSwitch wifiSwitch = WifiSwitchFactory.create(context);
        return wifiSwitch.checkWifiState();
    }

    /**
     * 打开 Wifi功能。
     */
    public static boolean openWifi(Context context) {
        IWifiSwitch wifiSwitch = WifiSwitchFactory.create(context);
        return wifiSwitch.openWifi();
    }

    /**
     * 关闭 Wifi功能。
     */
    public static boolean closeWifi(Context context) {
        IWifiSwitch wifiSwitch = WifiSwitchFactory.create(context);
        return wifiSwitch.closeWifi();
    }
}
