package com.quavetra.zwcore.constant;

import android.os.Parcel;

import java.util.Arrays;

/**
 * 抓包数据：一条pcap记录（16字节记录头 + 报文）
 *
 * Only the first len bytes of the capture buffer are kept, because the buffer is refilled with the
 * next record.
 */
public class EthernetDataResult extends BaseResult {
    private byte[] data;
    private int len;

    public EthernetDataResult(byte[] data, int len) {
        // copyOf keeps only the first len bytes. A len beyond data.length pads with zeros, and a
        // negative len throws NegativeArraySizeException.
        this.data = Arrays.copyOf(data, len);
        this.len = len;
    }

    protected EthernetDataResult(Parcel in) {
        // The read order, len and then the array, must match writeToParcel.
        len = in.readInt();
        data = in.createByteArray();
    }

    public static final Creator<EthernetDataResult> CREATOR = new Creator<EthernetDataResult>() {
        @Override
        public EthernetDataResult createFromParcel(Parcel in) {
            return new EthernetDataResult(in);
        }

        @Override
        public EthernetDataResult[] newArray(int size) {
            return new EthernetDataResult[size];
        }
    };

    public byte[] getData() {
        return data;
    }

    public int getLen() {
        return len;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(len);
        dest.writeByteArray(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "EthernetDataResult{" + "len=" + len + '}';
    }
}
