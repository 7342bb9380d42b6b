/*
 * Ping settings sent as an input parameter tagged NetLayerTestPing: the target address, the packet
 * size as an int and the count kept as a string. The parcel holds the base portion, then ip,
 * packetSize and count, and the Parcel constructor reads them in that order.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * ping
 */
public class PingParam extends BaseParam {
    private String ip, count;
    private int packetSize;

    public PingParam(String ip, int packetSize, String count) {
        super(InputType.NetLayerTestPing);
        this.ip = ip;
        this.packetSize = packetSize;
        this.count = count;
    }

    /**
     * The read order must match writeToParcel exactly, because the int sits between two strings.
     * Reading it at any other point would misalign every later value.
     */
    protected PingParam(Parcel in) {
        super(in);
        ip = in.readString();
        packetSize = in.readInt();
        count = in.readString();
    }

    public static final Creator<PingParam> CREATOR = new Creator<PingParam>() {
        @Override
        public PingParam createFromParcel(Parcel in) {
            return new PingParam(in);
        }

        @Override
        public PingParam[] newArray(int size) {
            return new PingParam[size];
        }
    };

    public String getIp() {
        return ip;
    }

    public int getPacketSize() {
        return packetSize;
    }

    public String getCount() {
        return count;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(ip);
        dest.writeInt(packetSize);
        dest.writeString(count);
    }

    @Override
    public String toString() {
        // packetSize is shown in quotes, like the string fields.
        return "PingParam{" +
                "Ip='" + ip + '\'' +
                ", packetSize='" + packetSize + '\'' +
                ", count='" + count + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
