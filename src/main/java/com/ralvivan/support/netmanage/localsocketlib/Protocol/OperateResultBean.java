/*
 * Reply message for the network-management socket: the operation type it answers, a success flag,
 * a numeric code and a text message. writeToParcel writes the type, ok, msgCode and message in
 * that order, which differs from the field declaration order, and the Parcel constructor must read
 * them in exactly the same sequence. The type is carried as its enum ordinal with -1 standing for
 * null.
 */
package com.ralvivan.support.netmanage.localsocketlib.Protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class OperateResultBean implements Parcelable {
    private OperateType type;
    private boolean ok;
    private String message;
    private int msgCode;

    public OperateType getType() {
        return type;
    }

    public void setType(OperateType type) {
        this.type = type;
    }

    public boolean isOk() {
        return ok;
    }

    public void setOk(boolean ok) {
        this.ok = ok;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMsgCode() {
        return msgCode;
    }

    public void setMsgCode(int msgCode) {
        this.msgCode = msgCode;
    }

    public OperateResultBean() {

    }

    @Override
    public String toString() {
        // The message is quoted so that empty and null text can be told apart in logs.
        return "OperateResultBean{" +
                "type=" + type +
                ", ok=" + ok +
                ", msgCode=" + msgCode +
                ", message='" + message + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // The boolean is sent as one byte, 1 or 0; on reading, any nonzero byte counts as true.
        dest.writeByte(this.ok ? (byte) 1 : (byte) 0);
        dest.writeInt(this.msgCode);
        // writeString accepts null, and readString on the other side then returns null, so message
        // may be absent.
        dest.writeString(this.message);
    }

    protected OperateResultBean(Parcel in) {
        int tmpType = in.readInt();
        // Same rule as OperateBean: -1 becomes null and any other value is an index into
        // OperateType.values().
        this.type = tmpType == -1 ? null : OperateType.values()[tmpType];
        this.ok = in.readByte() != 0;
        this.msgCode = in.readInt();
        this.message = in.readString();
    }

    /**
     * Looked up by readParcelable when receiveWithTimeout rebuilds a reply, so the name and
     * modifiers are fixed.
     */
    public static final Parcelable.Creator<OperateResultBean> CREATOR = new Parcelable.Creator<OperateResultBean>() {
        @Override
        public OperateResultBean createFromParcel(Parcel source) {
            return new OperateResultBean(source);
        }

        @Override
        public OperateResultBean[] newArray(int size) {
            return new OperateResultBean[size];
        }
    };
}
