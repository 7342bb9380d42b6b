package com.ralvivan.support.openapi;

import android.os.Parcel;
import android.os.Parcelable;

public class StNetCfgInfo implements Parcelable {
    private String IP;
    private String Netmask;
    private String Gateway;
    private String DNS1;
    private String DNS2;

    public static final Creator<StNetCfgInfo> CREATOR = new Creator<StNetCfgInfo>() {
        public StNetCfgInfo createFromParcel(Parcel source) {
            return new StNetCfgInfo(source);
        }

        public StNetCfgInfo[] newArray(int size) {
            return new StNetCfgInfo[size];
        }
    };

    /**
     * Every field starts as an empty string, not null, matching the null handling of the
     * five-argument constructor.
     */
    public StNetCfgInfo() {
        this.IP = "";
        this.Netmask = "";
        this.Gateway = "";
        this.DNS1 = "";
        this.DNS2 = "";
    }

    /**
     * Null arguments become empty strings, so the getters of an object built here never return
     * null.
     */
    public StNetCfgInfo(String ip, String netmask, String gateway, String dns1, String dns2) {
        if (ip != null) {
            this.IP = ip;
        } else {
            this.IP = "";
        }

        if (netmask != null) {
            this.Netmask = netmask;
        } else {
            this.Netmask = "";
        }

        if (gateway != null) {
            this.Gateway = gateway;
        } else {
            this.Gateway = "";
        }

        if (dns1 != null) {
            this.DNS1 = dns1;
        } else {
            this.DNS1 = "";
        }

        if (dns2 != null) {
            this.DNS2 = dns2;
        } else {
            this.DNS2 = "";
        }

    }

    public String getIP() {
        return this.IP;
    }

    /**
     * Setters store the value as given, null included; only the constructors replace null with an
     * empty string.
     */
    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getNetmask() {
        return this.Netmask;
    }

    public void setNetmask(String netmask) {
        this.Netmask = netmask;
    }

    public String getGateway() {
        return this.Gateway;
    }

    public void setGateway(String gateway) {
        this.Gateway = gateway;
    }

    public String getDNS1() {
        return this.DNS1;
    }

    public void setDNS1(String DNS1) {
        this.DNS1 = DNS1;
    }

    public String getDNS2() {
        return this.DNS2;
    }

    public void setDNS2(String DNS2) {
        this.DNS2 = DNS2;
    }

    public String toString() {
        return "InnerStNetCfgInfo{IP='" + this.IP + '\'' + ", Netmask='" + this.Netmask + '\'' + ", Gateway='" + this.Gateway + '\'' + ", DNS1='" + this.DNS1 + '\'' + ", DNS2='" + this.DNS2 + '\'' + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Parcel strings carry no names. The field order here must match the Parcel constructor
     * exactly, or values are swapped on reading.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.IP);
        dest.writeString(this.Netmask);
        dest.writeString(this.Gateway);
        dest.writeString(this.DNS1);
        dest.writeString(this.DNS2);
    }

    /**
     * Reads in the same order as writeToParcel: IP, Netmask, Gateway, DNS1, DNS2. A null stored by
     * a setter is read back as null.
     */
    protected StNetCfgInfo(Parcel in) {
        this.IP = in.readString();
        this.Netmask = in.readString();
        this.Gateway = in.readString();
        this.DNS1 = in.readString();
        this.DNS2 = in.readString();
    }
}
