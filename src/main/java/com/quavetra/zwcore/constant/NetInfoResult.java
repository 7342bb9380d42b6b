/*
 * Holds a network interface's settings, returned for a NetInfo callback: network type, interface
 * name, MAC, IP, broadcast, mask, gateway and two DNS servers, all as strings. It can be filled
 * all at once by the nine-argument constructor, or field by field through the setters after the
 * no-argument constructor. The nine strings are parcelled in one fixed order and read back in that
 * same order. Nothing is written for the base class.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * CallBackType 为 NetInfo 时返回
 */
public class NetInfoResult extends BaseResult {
    //网络类型
    private String mNetType;
    //网卡名称
    private String mInterface;
    //mac地址
    private String mHWAddr;
    //Ip地址
    private String mInetAddr;
    //广播地址
    private String mBcast;
    //子网掩码
    private String mMask;
    //网关地址
    private String mGateway;
    //DNS
    private String mDns1;
    //备用DNS
    private String mDns2;


    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Because every field
     * is a string, swapping any two lines would quietly exchange those two fields.
     */
    protected NetInfoResult(Parcel in) {
        mNetType = in.readString();
        mInterface = in.readString();
        mHWAddr = in.readString();
        mInetAddr = in.readString();
        mBcast = in.readString();
        mMask = in.readString();
        mGateway = in.readString();
        mDns1 = in.readString();
        mDns2 = in.readString();
    }

    public static final Creator<NetInfoResult> CREATOR = new Creator<NetInfoResult>() {
        @Override
        public NetInfoResult createFromParcel(Parcel in) {
            return new NetInfoResult(in);
        }

        @Override
        public NetInfoResult[] newArray(int size) {
            return new NetInfoResult[size];
        }
    };

    /**
     * Leaves every field null until the setters fill it. Null strings still parcel and come back
     * as null.
     */
    public NetInfoResult() {
    }

    public NetInfoResult(String mNetType, String mInterface, String mHWAddr, String mInetAddr, String mBcast, String mMask, String mGateway, String mDns1, String mDns2) {
        this.mNetType = mNetType;
        this.mInterface = mInterface;
        this.mHWAddr = mHWAddr;
        this.mInetAddr = mInetAddr;
        this.mBcast = mBcast;
        this.mMask = mMask;
        this.mGateway = mGateway;
        this.mDns1 = mDns1;
        this.mDns2 = mDns2;
    }

    public void setmNetType(String mNetType) {
        this.mNetType = mNetType;
    }

    public void setmInterface(String mInterface) {
        this.mInterface = mInterface;
    }

    public void setmHWAddr(String mHWAddr) {
        this.mHWAddr = mHWAddr;
    }

    public void setmInetAddr(String mInetAddr) {
        this.mInetAddr = mInetAddr;
    }

    public void setmBcast(String mBcast) {
        this.mBcast = mBcast;
    }

    public void setmMask(String mMask) {
        this.mMask = mMask;
    }

    public void setmGateway(String mGateway) {
        this.mGateway = mGateway;
    }

    public void setmDns1(String mDns1) {
        this.mDns1 = mDns1;
    }

    public void setmDns2(String mDns2) {
        this.mDns2 = mDns2;
    }

    @Override
    public String toString() {
        // Each field is followed by a newline, so the text prints one field per line under the
        // label NetInfoBean.
        return "NetInfoBean{" + "mNetType='" + mNetType + '\'' + "\n" + ", mInterface='" + mInterface + '\'' + "\n" + ", mHWAddr='" + mHWAddr + '\'' + "\n" + ", mInetAddr='" + mInetAddr + '\'' + "\n" + ", mBcast='" + mBcast + '\'' + "\n" + ", mMask='" + mMask + '\'' + "\n" + ", mGateway='" + mGateway + '\'' + "\n" + ", mDns1='" + mDns1 + '\'' + "\n" + ", mDns2='" + mDns2 + '\'' + "\n" + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Uses the same nine-field order as the Parcel constructor, so a new field must be added
        // at the same position in both.
        dest.writeString(mNetType);
        dest.writeString(mInterface);
        dest.writeString(mHWAddr);
        dest.writeString(mInetAddr);
        dest.writeString(mBcast);
        dest.writeString(mMask);
        dest.writeString(mGateway);
        dest.writeString(mDns1);
        dest.writeString(mDns2);
    }

}
