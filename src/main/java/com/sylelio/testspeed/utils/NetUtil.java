package com.sylelio.testspeed.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sylelio.testspeed.App;

/**
 * The phone's active network and the Wi-Fi band/channel.
 * getNetWorkType: 0 none, 1 2G, 2 3G, 3 4G (mobile), 4 Wi-Fi, 5 Ethernet, 6 VPN, 7 any other
 * connected type.
 */
public class NetUtil {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_2G = 1;
    public static final int NETWORK_3G = 2;
    public static final int NETWORK_4G = 3;
    public static final int NETWORK_WIFI = 4;
    public static final int NETWORK_ETHERNET = 5;
    public static final int NETWORK_VPN = 6;
    public static final int NETWORK_OTHER = 7;

    private static NetworkInfo activeInfo() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetWorkAvailable() {
        NetworkInfo info = activeInfo();
        return info != null && info.isConnected();
    }

    public static int getNetWorkType() {
        NetworkInfo info = activeInfo();
        // A network that is active but not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_VPN:
                return NETWORK_VPN;
            case ConnectivityManager.TYPE_MOBILE:
                // Mobile networks are graded by their subtype.
                return getMobileType(info.getSubtype());
            default:
                return NETWORK_OTHER;
        }
    }

    private static int getMobileType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR is grouped with LTE; there is no separate code for it.
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_4G;
            default:
                // Every other subtype, including an unknown one, counts as 3G.
                return NETWORK_3G;
        }
    }

    /**
     * 2.4 GHz band: 2412 to 2484 MHz.
     */
    public static boolean is24GHzWifi(int frequency) {
        // The bounds are exclusive: 2400 and 2500 themselves are not 2.4 GHz.
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * Wi-Fi channel of a frequency in MHz (2.4 GHz and 5 GHz bands); -1 when it is neither.
     */
    public static int getChannelByFrequency(int frequency) {
        // 2484 lies off the 5 MHz grid of channels 1 to 13, so it is matched before the formula.
        if (frequency == 2484) {
            return 14;
        }
        if (is24GHzWifi(frequency)) {
            // For example, 2412 gives 1, 2437 gives 6 and 2472 gives 13.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 4910 && frequency <= 5885) {
            // For example, 5180 gives 36 and 5745 gives 149.
            return (frequency - 5000) / 5;
        }
        return -1;
    }
}
