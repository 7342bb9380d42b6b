/*
 * Parcelable input for the trace-route network-layer test. It holds a target IP and a timeout
 * count, and the BaseParam constructor tags it with InputType.NetLayerTestTracert. writeToParcel
 * writes the base fields, then ip, then timeOutCount. The Parcel constructor reads them back in
 * that same order, so a new field must go in the same position in both.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;
import android.os.Parcelable;

public class TracertParam extends BaseParam{
    private String ip;
    private int timeOutCount;

    public TracertParam(String ip, int timeOutCount) {
        super(InputType.NetLayerTestTracert);
        this.ip = ip;
        this.timeOutCount = timeOutCount;
    }

    protected TracertParam(Parcel in) {
        super(in);
        ip = in.readString();
        timeOutCount = in.readInt();
    }

    /**
     * Android uses CREATOR to rebuild the object on the receiving side; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<TracertParam> CREATOR = new Parcelable.Creator<TracertParam>() {
        @Override
        public TracertParam createFromParcel(Parcel in) {
            return new TracertParam(in);
        }

        @Override
        public TracertParam[] newArray(int size) {
            return new TracertParam[size];
        }
    };

    public String getIp() {
        return ip;
    }

    public int getTimeOutCount() {
        return timeOutCount;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(ip);
        parcel.writeInt(timeOutCount);
    }

    @Override
    public String toString() {
        return "TracertParam{" +
                "Ip='" + ip + '\'' +
                ", timeOutCount='" + timeOutCount + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
