/*
 * Connects the device to a named Wi-Fi access point and answers questions about the current
 * connection. connectWifi follows the saved-configuration path: prepareNetwork turns Wi-Fi on,
 * waits for it to be enabled, scans for the SSID, and finds or adds a configuration. Its network
 * id then goes to waitForConnection, which enables that network and polls until the connected SSID
 * matches. connectWithSpecifier instead files a connectivity request on API 29 and later and waits
 * for its callback. Every wait sleeps on the calling thread, for up to tens of seconds.
 */
package com.ralvivan.support.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.MacAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.PatternMatcher;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.regex.Pattern;

/**
 *wifi连接工具类
 */
public class WifiConnector {
    private static final String TAG = "com.ralvivan.support.util.y";
    /**
     * This is the only state. Each static entry point builds a new instance around the application
     * context's WifiManager.
     */
    private WifiManager wifiManager;

    /**
     * wifi密码加密类型
     *
     *
     */
    public enum WifiCipher {
        /**
         * Chooses the key-management branch in createConfiguration. WIFICIPHER_INVALID matches no
         * branch, which leaves a configuration holding only the quoted SSID.
         */
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    public static boolean connectWifi(Context context, String ssid, String pwd, WifiCipher cipher) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConnector wifiConnector = new WifiConnector(wifiManager);
        // prepareNetwork returns -1 on any failure or interrupt. waitForConnection then polls only
        // if enableNetwork accepts the id.
        int networkId = wifiConnector.prepareNetwork(ssid, pwd, cipher);
        return (wifiConnector.waitForConnection(context, ssid, networkId));
    }

    /*
        连接wifi（可联网和不可联网)
     */
    public static boolean connectWithSpecifier(Context mContext, String ssid, String pwd, String bssid) {
        // One-element arrays let the anonymous callback write results that the polling loop below
        // reads.
        final boolean[] isConnect = {false};
        final boolean[] isDone = {false};
        // WifiNetworkSpecifier exists only from API 29, so older releases report failure at once.
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The SSID is matched as a prefix, and the BSSID mask compares only the first three
            // octets. For example, bssid aa:bb:cc:11:22:33 also accepts aa:bb:cc:44:55:66. A
            // malformed bssid makes MacAddress.fromString throw.
            WifiNetworkSpecifier wifiNetworkSpecifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_PREFIX))
                    .setBssidPattern(MacAddress.fromString(bssid), MacAddress.fromString("ff:ff:ff:00:00:00"))
                    .build();
            // Removing the internet capability lets an access point without internet access
            // satisfy the request.
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .setNetworkSpecifier(wifiNetworkSpecifier).build();
            connectivity.requestNetwork(request, new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    Log.d(TAG, "ap已连接成功");
                    isConnect[0] = true;
                }

                @Override
                public void onUnavailable() {
                    super.onUnavailable();
                    Log.d(TAG, "ap已连接失败");
                    isConnect[0] = false;
                    // Marks the wait as finished while isConnect stays false, so the method
                    // returns false.
                    isDone[0] = true;
                }
            });
        }
        // Polls once per second. The method returns after onAvailable or onUnavailable has been called.
        while (!isConnect[0] && !isDone[0]){
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed, and the loop goes on waiting for a callback.
                e.printStackTrace();
            }
        }
        return isConnect[0];
    }
    /**
     * 判断当前用户选中的wifi是否等于当前连接上的wifi
     * @param ctx
     * @param ssid
     * @return true：是
     */
    public static boolean isSsidConnected(Context ctx,String ssid){
        WifiManager wifiManager = (WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
        // getSSID returns the name in double quotes, so they are stripped before comparing:
        // "\"Home\"" becomes "Home". A null ssid argument throws.
        String ssid2 = wifiManager.getConnectionInfo().getSSID().replaceAll("\"", "");
        return ssid.equals(ssid2);

    }

    /**
     * 清除已配置的wifi
     * @param context
     * @param ssid
     */

    public static void removeSavedNetwork(Context context, String ssid) {
        WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConnector wifiConnector = new WifiConnector(wifiManager);
        wifiConnector.removeNetworksWithSsid(ssid);
    }

    /**
     *获取当前连接的SSID
     * @param ctx
     * @return
     */
    public static String getCurrentSsid(Context ctx) {
        WifiManager wifimanager = (WifiManager)ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo winfo = null;
        // The SSID is read only when isNetworkConnected reports a connection. Otherwise, or when
        // the info or its SSID is null, the result is null.
        if (wifimanager != null && isNetworkConnected(ctx)) {
            winfo = wifimanager.getConnectionInfo();
        }
        if (winfo != null) {
            String ssid = winfo.getSSID();
            if (ssid != null) {
                return ssid.replace("\"", "");
            }
        }
        return null;

    }

    /**
     *判断网络是否已连接
     * @param ctx
     * @return
     */
    public static boolean isNetworkConnected(Context ctx){
        ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm == null) {
            return false;
        }
        // Before API 21, only the Wi-Fi network's own connected flag decides the answer.
        if (android.os.Build.VERSION.SDK_INT < 21) {
            return (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).isConnected();
        }
        //5.x以及上
        Network[] networks = cm.getAllNetworks();
        NetworkInfo networkInfo;
        for (Network mNetwork : networks) {
            networkInfo = cm.getNetworkInfo(mNetwork);
            // Returns true on the first network that is of Wi-Fi type, connected or not, or that
            // is connected over any transport. With no networks the answer is false.
            if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || networkInfo.isConnected())) {
            	return true;
            }
		}
        return false;

    }

    /**
     * 查看当前连接上的wifi的ssid和选中的wifi是否一致
     * @param mContext
     * @param ssid
     * @return
     */

    public static boolean isCurrentSsid(Context mContext, String ssid) {
        String conectedssid = getCurrentSsid(mContext);
        SenterLog.logInfo(TAG, "当前连接的ssid: " + conectedssid
                + " ;   想要连接的ssid: " + ssid);
        // A null or empty connected SSID always counts as a mismatch.
        if (!TextUtils.isEmpty(conectedssid)
                && conectedssid.replace("\"", "").equals(ssid)) return true;

        return false;
    }

    private WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * 打开wifi，等待该wifi的ap出现，获取或创建其配置
     * @param ssid
     * @param password
     * @param wifiCipher
     * @return
     */
    private int prepareNetwork(String ssid, String password, WifiCipher wifiCipher) {
        // Counts enable attempts. Three failed setWifiEnabled calls, one second apart, push the
        // count to 4 and give -1. Any interrupt during these waits also gives -1.
        int enableCount = 1;
        while (!enableWifi()) {
            if (++enableCount > 3) {
                return -1;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return -1;
            }
        }

        if (enableCount > 1) {
            SenterLog.logWarn(TAG, "prepareConnect, 尝试打开wifi次数-->" + enableCount);
        }


        // setWifiEnabled only starts the change, so the state is polled every 300 ms for up to 5 s
        // until it reads enabled.
        long wifiEnableStartTime = System.currentTimeMillis();
        while (true) {
            int wifiState = wifiManager.getWifiState();
            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                break;
            }
            if (System.currentTimeMillis() - wifiEnableStartTime > 5000) {
                return -1;
            }
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return -1;
            }
        }

        float whenWifiEnableWasted = (System.currentTimeMillis() - wifiEnableStartTime) / 1000f;
        SenterLog.logDebug(TAG, "wifi enable 耗时-->" + whenWifiEnableWasted + "ms");


        // Each check starts a scan, and the SSID is looked for once a second for up to 10 s.
        long startTime = System.currentTimeMillis();
        while (!isSsidVisible(ssid)) {
            if (System.currentTimeMillis() - startTime > 10 * 1000) {
                if (Build.VERSION.SDK_INT < 23) {
                    return -1;
                }
                /**
                 * Android 6.0的话不马上返回-1，继续执行，尝试能否连接上。
                 */
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return -1;
            }
        }

        float whenWifiFindTargetWasted = (System.currentTimeMillis() - startTime) / 1000f;
        SenterLog.logError2(TAG, "等待AP可检测到耗时-->" + whenWifiFindTargetWasted + "ms");

        // Only an exact quoted-SSID match counts. Before API 23, a saved entry is replaced by one
        // built from the given password and cipher. From API 23 on, its id is reused as saved, so
        // the password argument is not applied. addNetwork yields -1 if the system rejects the
        // configuration.
        WifiConfiguration wifiConfig = findConfiguration(ssid);
        int netId;

        if (wifiConfig == null) {
            wifiConfig = createConfiguration(ssid, password, wifiCipher);
            netId = wifiManager.addNetwork(wifiConfig);
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                wifiManager.removeNetwork(wifiConfig.networkId);
                wifiConfig = createConfiguration(ssid, password, wifiCipher);
                netId = wifiManager.addNetwork(wifiConfig);
            } else {
                netId = wifiConfig.networkId;
            }
        }
        return netId;
    }

    /**
     * 等待wifi连接
     * @param context
     * @param ssid
     * @param netId
     * @return
     */
    public  boolean waitForConnection(Context context, String ssid, int netId) {

        // If this first request fails, the loop never runs and the method returns false.
        boolean enableNetworkResult = wifiManager.enableNetwork(netId, true);

        long connectStartTime = System.currentTimeMillis();
        long nowTime;
        int reConnectNum = 0; //强制重连

        while (enableNetworkResult) {
            // This is the hard limit of 30 s from the first enable, checked before each poll.
            if ((nowTime = System.currentTimeMillis() - connectStartTime) > 30000) {
                break;
            }

            if (isCurrentSsid(context,ssid)) {
                SenterLog.logInfo(TAG, "AP链接成功耗时-->" + (System.currentTimeMillis() - connectStartTime) + "ms");
                return true;
            }

            try {
                nowTime = System.currentTimeMillis() - connectStartTime;
                // 每过10s重新enable一次
                if (nowTime >= (reConnectNum + 1) * 10000) {
                    reConnectNum++;
                    SenterLog.logError2(TAG, "等了" + (10 * reConnectNum) + "s还是连接不上去");
                    wifiManager.enableNetwork(netId, false);
                    Thread.sleep(1000);
                    enableNetworkResult = wifiManager.enableNetwork(netId, true);
                    SenterLog.logError2(TAG, "重新enable了");
                } else {
                    Thread.sleep(1000);
                    continue;
                }
            } catch (InterruptedException e) {
                SenterLog.logWarn(TAG, "AP链接状态检查被终止，这不代表过会儿AP就连接不成功！");
                // An interrupt ends the wait, and the method returns false.
                break;
            }
        }
        return false;
    }

    /**
     * 清除掉指定ssid的配置
     * @param ssid
     */
    private void removeNetworksWithSsid(String ssid) {
        // Pattern.quote makes any regex characters in the name literal. The pattern accepts every
        // saved SSID that starts with the name, so for Home both "\"Home\"" and "\"Home-2\"" are
        // removed.
        String quotedSsid = "^\"" + Pattern.quote(ssid) + ".*?\"$";
        //清除一切匹配的二次配置
        Pattern pattern = Pattern.compile(quotedSsid);

        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration exitstingConfig : existingConfigs) {
                if (pattern.matcher(exitstingConfig.SSID).matches()) {
                    wifiManager.removeNetwork(exitstingConfig.networkId);
                    // The configuration is saved after each removal, not once at the end.
                    wifiManager.saveConfiguration();
                }
            }
        } else {
            SenterLog.logWarn(TAG, "cleanWifiInfo existingConfigs is null");
        }
    }

    /**
     * 禁用所有已配置网络
     */
    private void disableAllNetworks() {
        // Disables every saved network and logs each one, then saves once at the end.
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        for (WifiConfiguration config : configurations) {
            wifiManager.disableNetwork(config.networkId);
            SenterLog.logInfo(TAG, "断掉了自动连接AP:" + config.SSID);
        }

        wifiManager.saveConfiguration();
    }


    /**
     判断需要连接的ssid的配置是否存在于系统的配置列表里
     */
    private WifiConfiguration findConfiguration(String ssid) {
        WifiConfiguration wifiConfiguration;
        // 此处需要将ssid的名称加上双引号
        String quotedSsid = "\"" + ssid + "\"";
        List<WifiConfiguration> existingConfigs = wifiManager.getConfiguredNetworks();
        if (existingConfigs != null) {
            for (WifiConfiguration exitstingConfig : existingConfigs) {
                String existingConfigSSID = exitstingConfig.SSID;
                // Unlike removeNetworksWithSsid, this accepts only an exact match and returns the
                // first one found.
                if (!TextUtils.isEmpty(existingConfigSSID) && existingConfigSSID.equals(quotedSsid)) {
                    wifiConfiguration = exitstingConfig;
                    return wifiConfiguration;
                }
            }
        } else {
            SenterLog.logWarn(TAG, "isExist existingConfigs is null");
        }
        return null;

    }

    /**
     通过指定的参数，创建新的配置
     */
    private WifiConfiguration createConfiguration(String ssid, String password, WifiCipher wifiCipher) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // All allowed sets are cleared so that only the bits set below for the chosen cipher
        // apply.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();
        wifiConfig.SSID = "\"" + ssid + "\"";

        if (wifiCipher == WifiCipher.WIFICIPHER_NOPASS) {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (wifiCipher == WifiCipher.WIFICIPHER_WEP) {
            if (!TextUtils.isEmpty(password)) {
                // A key of 10, 26 or 58 hex digits (40, 104 or 232 bits) is stored raw. Anything
                // else is quoted as ASCII text, so "abcde" becomes "\"abcde\"". An empty password
                // leaves the key unset.
                if (isHexWepKey(password)) {
                    wifiConfig.wepKeys[0] = password;
                } else {
                    wifiConfig.wepKeys[0] = "\"" + password + "\"";
                }
            }
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        if (wifiCipher == WifiCipher.WIFICIPHER_WPA) {
            // hiddenSSID makes the supplicant probe for this name actively. Both TKIP and CCMP are
            // allowed as group and pairwise ciphers.
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    /**
     * Returns true without any call when Wi-Fi is already on. Otherwise it returns the result of
     * the request, which does not mean the state is enabled yet.
     */
    private boolean enableWifi() {
        boolean success = true;
        if (!wifiManager.isWifiEnabled()) {
            success = wifiManager.setWifiEnabled(true);
        }
        return success;
    }

    private boolean disableWifi() {
        boolean success = true;
        if (wifiManager.isWifiEnabled()) {
            success = wifiManager.setWifiEnabled(false);
        }
        return success;
    }

    private boolean isSsidVisible(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return false;
        }

        // ScanResult SSIDs carry no quotes, so the name is compared as given.
        List<ScanResult> scanResults = scanNetworks();
        if (scanResults == null) {
        	return false;
        }
        
        for (ScanResult result : scanResults) {
            String ssidTarget = result.SSID;
            
            if (!TextUtils.isEmpty(ssidTarget) && ssidTarget.equals(ssid)) {
            	return true;
            }
        }
        
        return false;
    }

    private List<ScanResult> scanNetworks() {
        // startScan only requests a new scan. getScanResults returns the latest results available,
        // which may date from before this request.
        wifiManager.startScan();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // A null list is logged with a reason chosen from the Wi-Fi state and still returned;
        // isSsidVisible treats it as not visible.
        if (scanResults == null) {
        	
        	int state = wifiManager.getWifiState();
        	
        	if (state == WifiManager.WIFI_STATE_ENABLED) {
        		SenterLog.logWarn(TAG, "当前区域没有无线网络");
        	} else if (state == WifiManager.WIFI_STATE_ENABLING) {
        		SenterLog.logWarn(TAG, "WiFi正在开启，请稍后重新点击扫描");
        	} else {
        		SenterLog.logWarn(TAG, "WiFi没有开启，无法扫描-->" + wifiStateToString(state));
        	}
        }
        
        return scanResults; 
    }
    
    private String wifiStateToString(int state) {
    	String resultString;
        // Used only to name the state in the log message above.
        switch (state) {
			case WifiManager.WIFI_STATE_DISABLING:
				resultString = "WifiManager.WIFI_STATE_DISABLING";
				break;
			case WifiManager.WIFI_STATE_DISABLED:
				resultString = "WifiManager.WIFI_STATE_DISABLED";
				break;
			case WifiManager.WIFI_STATE_ENABLING:
				resultString = "WifiManager.WIFI_STATE_ENABLING";
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				resultString = "WifiManager.WIFI_STATE_ENABLED";
				break;
			case WifiManager.WIFI_STATE_UNKNOWN:
				resultString = "WifiManager.WIFI_STATE_UNKNOWN";
				break;
			default:
				resultString = "未能解析的wifi状态-->" + state;
		}
        
        return resultString;
    }

    //判断是否是十六进制的wep密钥
    private static boolean isHexWepKey(String wepKey) {
        final int len = wepKey.length();

        // WEP-40, WEP-104, and some vendors using 256-bit WEP (WEP-232?)
        if (len != 10 && len != 26 && len != 58) {
            return false;
        }

        return isHexString(wepKey);
    }

    private static boolean isHexString(String s) {
        // Checks characters from the end. An empty string counts as hex, though isHexWepKey calls
        // this only for the three key lengths.
        for (int i = s.length() - 1; i >= 0; i--) {
            final char c = s.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f')) {
                return false;
            }
        }
        return true;
    }

    private void doNothing(String tag, long wasted) {
	}

}
