/*
 * PPPoE login settings sent as an input parameter tagged NetSwitchPppoe: user name, password and
 * two DNS servers. The parcel holds the base portion followed by passwd, user, dns1 and dns2.
 * InputObject picks this class's CREATOR when it reads NetSwitchPppoe.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * PPPOE 配置参数
 */
public class PppoeParam extends BaseParam {
    private String user, passwd, dns1, dns2;

    public PppoeParam(String user, String passwd, String dns1, String dns2) {
        super(InputType.NetSwitchPppoe);
        this.user = user;
        this.passwd = passwd;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    /**
     * passwd is read before user because writeToParcel writes it first. Both are strings, so
     * changing the order on one side only would quietly swap the two values.
     */
    protected PppoeParam(Parcel in) {
        super(in);
        passwd = in.readString();
        user = in.readString();
        dns1 = in.readString();
        dns2 = in.readString();
    }

    public static final Creator<PppoeParam> CREATOR = new Creator<PppoeParam>() {
        @Override
        public PppoeParam createFromParcel(Parcel in) {
            return new PppoeParam(in);
        }

        @Override
        public PppoeParam[] newArray(int size) {
            return new PppoeParam[size];
        }
    };

    public String getUser() {
        return user;
    }

    public String getPasswd() {
        return passwd;
    }

    public String getDns1() {
        return dns1;
    }

    public String getDns2() {
        return dns2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base portion goes first so it lines up with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(passwd);
        dest.writeString(user);
        dest.writeString(dns1);
        dest.writeString(dns2);
    }

    @Override
    public String toString() {
        return "PppoeParam{" +
                "user=" + user +
                ", passwd=" + passwd +
                ", dns1=" + dns1 +
                ", dns2=" + dns2 +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
