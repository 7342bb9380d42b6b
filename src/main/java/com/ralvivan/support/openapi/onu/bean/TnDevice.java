/*
 * Describes one networked device (IP, MAC, vendor, model, URL and a wireless flag) and implements
 * Android's Parcelable so it can be passed in a Parcel.
 */
package com.ralvivan.support.openapi.onu.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 组网设备信息
 */
public final class TnDevice implements Parcelable {

    public String ip;
    public String mac;
    public String vendor;
    public String model;
    public String url;
    public boolean wireless;


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcel constructor reads the fields in exactly this order, so adding or reordering one
     * means changing both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ip);
        dest.writeString(this.mac);
        dest.writeString(this.vendor);
        dest.writeString(this.model);
        dest.writeString(this.url);
        // The flag is written as a byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.wireless ? (byte) 1 : (byte) 0);
    }

    public TnDevice() {
    }

    protected TnDevice(Parcel in) {
        this.ip = in.readString();
        this.mac = in.readString();
        this.vendor = in.readString();
        this.model = in.readString();
        this.url = in.readString();
        this.wireless = in.readByte() != 0;
    }

    /**
     * Android reads a TnDevice from a Parcel through this public static CREATOR, which calls the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<TnDevice> CREATOR = new Parcelable.Creator<TnDevice>() {
        @Override
        public TnDevice createFromParcel(Parcel source) {
            return new TnDevice(source);
        }

        @Override
        public TnDevice[] newArray(int size) {
            return new TnDevice[size];
        }
    };
}
