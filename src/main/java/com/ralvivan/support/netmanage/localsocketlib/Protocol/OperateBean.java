/*
 * Request message for the network-management socket: an operation type plus an optional network
 * configuration and PPPoE account. writeToParcel flattens the fields in a fixed order and the
 * protected Parcel constructor, reached through CREATOR, reads them back in that same order, so
 * the two must be changed together. The type travels as its enum ordinal, so both ends need the
 * same OperateType order.
 */
package com.ralvivan.support.netmanage.localsocketlib.Protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralvivan.support.netmanage.bean.InnerPPPoEAccount;
import com.ralvivan.support.netmanage.bean.InnerStNetCfgInfo;

public final class OperateBean implements Parcelable {
    private OperateType type;
    private InnerStNetCfgInfo netCfgInfo;
    private InnerPPPoEAccount pppoeAccount;

    public InnerPPPoEAccount getPppoeAccount() {
        return pppoeAccount;
    }

    public void setPppoeAccount(InnerPPPoEAccount pppoeAccount) {
        this.pppoeAccount = pppoeAccount;
    }

    public OperateType getType() {
        return type;
    }

    public void setType(OperateType type) {
        this.type = type;
    }

    public InnerStNetCfgInfo getNetCfgInfo() {
        return netCfgInfo;
    }

    public void setNetCfgInfo(InnerStNetCfgInfo netCfgInfo) {
        this.netCfgInfo = netCfgInfo;
    }

    public OperateBean() {
    }


    @Override
    public String toString() {
        return "OperateBean{" +
                "type=" + type +
                ", innerStNetCfgInfo=" + netCfgInfo +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null type is sent as -1, otherwise the ordinal, so setStatic goes out as 2.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        // Nested objects are written with their class names, so each may be null on either side.
        dest.writeParcelable(this.netCfgInfo, flags);
        dest.writeParcelable(this.pppoeAccount, flags);
    }

    protected OperateBean(Parcel in) {
        int tmpType = in.readInt();
        // -1 maps back to null; any other value indexes OperateType.values(), so a number outside
        // the enum's range throws ArrayIndexOutOfBoundsException.
        this.type = tmpType == -1 ? null : OperateType.values()[tmpType];
        this.netCfgInfo = in.readParcelable(InnerStNetCfgInfo.class.getClassLoader());
        this.pppoeAccount = in.readParcelable(InnerPPPoEAccount.class.getClassLoader());
    }

    /**
     * readParcelable on the receiving side finds this field by reflection, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<OperateBean> CREATOR = new Parcelable.Creator<OperateBean>() {
        @Override
        public OperateBean createFromParcel(Parcel source) {
            return new OperateBean(source);
        }

        @Override
        public OperateBean[] newArray(int size) {
            return new OperateBean[size];
        }
    };
}
