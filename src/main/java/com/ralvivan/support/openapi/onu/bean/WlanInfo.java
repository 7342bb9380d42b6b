/*
 * Describes the Wi-Fi settings of one SSID and passes them between Android components as a
 * Parcelable. Enum fields go into the parcel by ordinal, with -1 for null, rather than by the
 * codes the enums carry. The getMode and getType helpers map device values back to constants and
 * fall back to a fixed default for anything unknown. A WlanInfo made with the no-arg constructor
 * starts from the field defaults, such as 802.11b, WPA2PSK and TKIPAES, while one rebuilt from a
 * parcel takes every field from the parcel.
 */
package com.ralvivan.support.openapi.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Wlan连接信息
 */

public final class WlanInfo implements Parcelable {
    /**
     * SSID名称
     */
    public String ssid = "unknown";
    /**
     * SSID别名
     */
    public String newSsid = null;
    /**
     * 无线模式
     */
    public WirelessMode wirelessMode = WirelessMode.M80211b;
    /**
     * 安全级别
     */
    public AuthMode authMode = AuthMode.WPA2PSK;
    /**
     * 密码
     */
    public String password = "unknown";
    /**
     * 加密模式
     */
    public EncrypType encrypType = EncrypType.TKIPAES;
    /**
     * SSID广播信道
     */
    public int channel = 0;
    /**
     * SSID广播开或关
     */
    public boolean enableSSID = true;

    /**
     * Leaves the declared defaults in place, including "unknown" for ssid and password and channel
     * 0.
     */
    public WlanInfo() {

    }

    public static final Creator<WlanInfo> CREATOR = new Creator<WlanInfo>() {
        @Override
        public WlanInfo createFromParcel(Parcel in) {
            return new WlanInfo(in);
        }

        @Override
        public WlanInfo[] newArray(int size) {
            return new WlanInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(newSsid);
        // The ordinal is written, not WirelessMode.value; e.g. M80211g is written as 2 even though
        // its value is 4.
        dest.writeInt(wirelessMode == null ? -1 : wirelessMode.ordinal());
        dest.writeInt(authMode == null ? -1 : authMode.ordinal());
        dest.writeString(password);
        dest.writeInt(encrypType == null ? -1 : encrypType.ordinal());
        dest.writeInt(channel);
        dest.writeByte((byte) (enableSSID ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in writeToParcel's order and turns -1 back into null; any other int indexes values()
     * directly.
     */
    protected WlanInfo(Parcel source) {
        ssid = source.readString();
        newSsid = source.readString();
        int wirelessModeOdinal = source.readInt();
        wirelessMode = wirelessModeOdinal == -1 ? null : WirelessMode.values()[wirelessModeOdinal];
        int authModeOdinal = source.readInt();
        authMode = authModeOdinal == -1 ? null : AuthMode.values()[authModeOdinal];
        password = source.readString();
        int encrypTypeOdinal = source.readInt();
        encrypType = encrypTypeOdinal == -1 ? null : EncrypType.values()[encrypTypeOdinal];
        channel = source.readInt();
        enableSSID = source.readByte() != 0;
    }

    /**
     * 无线模式
     */
    public enum WirelessMode {
        //11b/g,
        M80211bg(0),
        M80211b(1),
        M80211g(4),
        M80211n(6),
        /**
         * 11g/n,
         */
        M80211gn(7),
        M80211bgn(9);

        /**
         * Numeric mode code, distinct from the ordinal; getMode looks constants up by this value.
         */
        public final int value;

        WirelessMode(int value) {
            this.value = value;
        }

        /**
         * Searches the constants in order by value code; e.g. 6 returns M80211n, while a code such
         * as 5 that no constant has returns M80211bg.
         */
        public static WirelessMode getMode(int value) {
            WirelessMode[] wirelessModes = WirelessMode.values();
            for (WirelessMode mode : wirelessModes) {
                if (value == mode.value) {
                    return mode;
                }
            }
            return M80211bg;
        }
    }

    /**
     * 安全级别
     */
    public enum AuthMode {
        WPAPSKWPA2PSK("WPAPSKWPA2PSK"),
        WPA2PSK("WPA2PSK"),
        WPAPSK("WPAPSK"),
        WEP64Bits("WEP64Bits"),
        OPEN("OPEN");

        public final String value;

        AuthMode(String value) {
            this.value = value;
        }

        /**
         * Looks the constant up by name, which here equals its value string; an unmatched name
         * such as "wpa2psk" in lowercase yields WPAPSKWPA2PSK, but null is not caught, because
         * Enum.valueOf throws NullPointerException for it.
         */
        public static AuthMode getMode(String s) {
            try {
                return AuthMode.valueOf(s);
            } catch (IllegalArgumentException e) {
                return WPAPSKWPA2PSK;
            }
        }
    }

    /**
     * 加密模式
     */
    public enum EncrypType {
        AES("AES"),
        TKIP("TKIP"),
        TKIPAES("TKIPAES");

        public final String value;

        EncrypType(String value) {
            this.value = value;
        }

        /**
         * Same name lookup as AuthMode.getMode, but an unknown name falls back to TKIP, not to the
         * TKIPAES field default.
         */
        public static EncrypType getType(String s) {
            try {
                return EncrypType.valueOf(s);
            } catch (IllegalArgumentException e) {
                return TKIP;
            }
        }
    }

}
