/*
 * Outcome of a network-mode switch: the mode involved and a code, with constants 0 for success, 1
 * for error and 2 for timeout. It parcels as the int code followed by the mode's name.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * 网络切换返回结果
 */
public class NetSwitchResult extends BaseResult {
    private int code;
    private NetMode netMode;

    public static final int CODE_SUCCESS = 0; //成功
    public static final int CODE_ERROR = 1; //失败
    public static final int CODE_TIMEOUT = 2; //超时

    public NetSwitchResult(NetMode netMode, int code) {
        this.netMode = netMode;
        this.code = code;
    }

    protected NetSwitchResult(Parcel in) {
        code = in.readInt();
        // This string overload of valueOf is Enum's name lookup, not the numeric one declared in
        // NetMode. So a written "PPPoE" comes back as PPPoE whatever its number (3).
        netMode = NetMode.valueOf(in.readString());
    }

    public static final Creator<NetSwitchResult> CREATOR = new Creator<NetSwitchResult>() {
        @Override
        public NetSwitchResult createFromParcel(Parcel in) {
            return new NetSwitchResult(in);
        }

        @Override
        public NetSwitchResult[] newArray(int size) {
            return new NetSwitchResult[size];
        }
    };

    public NetMode getNetMode(){
        return netMode;
    }

    public int getCode() {
        return code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The code goes before the name, the order the Parcel constructor reads.
        dest.writeInt(code);
        dest.writeString(netMode.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NetSwitchResult{" +
                "netMode=" + netMode +
                ", code=" + code +
                '}';
    }
}
