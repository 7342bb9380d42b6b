/*
 * Configures the module's network link and the phone's Wi-Fi link to a stored SSID. Most methods
 * fetch the net-set control from the inherited moduleProxy on each call. When currentProcess is
 * SpeedTestAPBox, callback registration and setup instead go through a BaseSpeedTestManager
 * created for that process. ssid, password and wifiCipher are public static fields that callers
 * fill in before the Wi-Fi helpers read them.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Build;

import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.ralvivan.support.util.WifiConnector;

import java.io.IOException;

public class NetConfigManager extends ModuleBase {


    /**
     * Target network name read by hasWifiPermission, isSsidConfigured and resetApConfig; callers
     * set it beforehand.
     */
    public static String ssid = "";
    public static String password = "";
    /**
     * Defaults to the no-password cipher; it is used only on the connectWifi path of
     * hasWifiPermission.
     */
    public static WifiConnector.WifiCipher wifiCipher = WifiConnector.WifiCipher.WIFICIPHER_NOPASS;
    public static String macAddress = "00:05:29:00:00:00";

    /**
     * Every method that uses this field first overwrites it with moduleProxy.getNetSetControl(),
     * so no method relies on its earlier value.
     */
    private static NetSetControl netModule;


    public static boolean isNetworkReady() throws InterruptedException {
        netModule = moduleProxy.getNetSetControl();
        return netModule.isNetTestRunning();
    }

    public static boolean isDeviceReady() throws InterruptedException {
        netModule = moduleProxy.getNetSetControl();
        return netModule.stopNetTest();
    }

    public static void registerNetCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        // For the SpeedTestAPBox process the callback goes to a newly created speed-test manager
        // rather than to the net-set control.
        if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
            BaseSpeedTestManager test = null;
            try {
                test = BaseSpeedTestManager.createProcess(SuperModuleConst.currentProcess);
            } catch (IOException e) {
                e.printStackTrace();
            }

            test.setNetResultCallback(callback);
        } else {
            netModule = moduleProxy.getNetSetControl();
            netModule.setResultCallback(callback);
        }

    }

    public static void unregisterNetCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
            BaseSpeedTestManager test = null;
            try {
                test = BaseSpeedTestManager.createProcess(SuperModuleConst.currentProcess);
            } catch (IOException e) {
                e.printStackTrace();
            }

            test.clearNetResultCallback(callback);
        } else {
            netModule = moduleProxy.getNetSetControl();
            // Outside SpeedTestAPBox the callback is passed to the control's addResultCallback;
            // cancelNetCallback is the path that calls removeResultCallback.
            netModule.addResultCallback(callback);
        }
    }

    public static void cancelNetCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {
        netModule = moduleProxy.getNetSetControl();
        netModule.removeResultCallback(callback);
    }

    public static boolean startNetSetup(SuperModuleNetSetOpenApi.BaseNetconfigurate param, SuperModuleNetSetOpenApi.NetResultInfoUiCallback callback) {

        if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
            BaseSpeedTestManager test = null;
            try {
                test = BaseSpeedTestManager.createProcess(SuperModuleConst.ProcessEnum.SpeedTestAPBox);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return test.configureNetworkWithCallback(param, callback);

        } else {
            netModule = moduleProxy.getNetSetControl();
            return netModule.startNetTest(param, callback);
        }

    }


    public static boolean hasWifiPermission(Context context) {
        // From Android P (API 28) on, this only checks whether the stored SSID is connected; on
        // older releases it tries to connect using the stored password and cipher.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            return WifiConnector.isSsidConnected(context, ssid);
        }else {
            return WifiConnector.connectWifi(context, ssid, password, wifiCipher);
        }
    }

    public static String getSsid() {
        return ssid;
    }

    public static boolean isSsidConfigured(Context context) {
        return WifiConnector.isCurrentSsid(context, ssid);
    }

    public static boolean resetApConfig(Context context) {
        // Removes the saved network with the fixed name first, then returns true when the current
        // SSID no longer matches the stored one.
        WifiConnector.removeSavedNetwork( context, "ST116");
        return !WifiConnector.isCurrentSsid(context, ssid);
    }

    public static void disconnectNet() {
        netModule = moduleProxy.getNetSetControl();
        // Fetches a fresh control before releasing it, so this works even if no earlier method set
        // netModule; moduleProxy must still be set.
        netModule.release();
    }



}
