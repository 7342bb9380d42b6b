/*
 * Carries one client seen on the wireless side, with its IP, MAC and DHCP binding expiry, between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor handle the three
 * fields in the same order: ip, mac, expire.
 */
package com.ralvivan.support.openapi.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;

public final class WirelessDevice implements Parcelable {
    /**
     * IP address kept as text; nothing here checks its format.
     */
    public String ip;
    /**
     * 设备mac地址
     */
    public String mac;
    /**
     * DHCP绑定超时时间
     */
    public long expire;

    public static final Creator<WirelessDevice> CREATOR = new Creator<WirelessDevice>() {
        @Override
        public WirelessDevice createFromParcel(Parcel in) {
            return new WirelessDevice(in);
        }

        @Override
        public WirelessDevice[] newArray(int size) {
            return new WirelessDevice[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ip);
        dest.writeString(mac);
        dest.writeLong(expire);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public WirelessDevice() {

    }

    /**
     * Reads fields in the order writeToParcel writes them, with expire read as a long to match
     * writeLong.
     */
    protected WirelessDevice(Parcel source) {
        ip = source.readString();
        mac = source.readString();
        expire = source.readLong();
    }
}
