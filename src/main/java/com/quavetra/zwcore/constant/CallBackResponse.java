/*
 * Pairs a CallBackType with a BaseResult payload and carries both across a Parcel. The type's enum
 * name is written first. On reading, that name decides which result subclass's CREATOR reads the
 * rest, so writer and reader must agree on each type-to-class pairing.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 回调返回结果
 */
public class CallBackResponse implements Parcelable {
    //定义数据类型
    private CallBackType type;
    //此返回值data的基类
    private BaseResult data;

    public CallBackResponse(CallBackType type, BaseResult data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The type name is read back with the enum's built-in valueOf(String), which throws on an
     * unknown name. NetSwitch, NetLayerTest, NetInfo and PonTest each rebuild their matching
     * result class, and any other type leaves data null.
     */
    protected CallBackResponse(Parcel in) {
        type = CallBackType.valueOf(in.readString());
        switch (type) {
            case NetSwitch:
                data = NetSwitchResult.CREATOR.createFromParcel(in);
                break;
            case NetLayerTest:
                data = NetLayerTestResult.CREATOR.createFromParcel(in);
                break;
            case NetInfo:
                data = NetInfoResult.CREATOR.createFromParcel(in);
                break;
            case PonTest:
                data = PonTestResult.CREATOR.createFromParcel(in);
                break;
            default:
                break;
        }
    }

    public static final Creator<CallBackResponse> CREATOR = new Creator<CallBackResponse>() {
        @Override
        public CallBackResponse createFromParcel(Parcel in) {
            return new CallBackResponse(in);
        }

        @Override
        public CallBackResponse[] newArray(int size) {
            return new CallBackResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The name must come first because the reader needs it before it can choose a CREATOR.
        dest.writeString(type.name());
        data.writeToParcel(dest, flags);
    }

    public CallBackType getType() {
        return type;
    }

    public BaseResult getData() {
        return data;
    }

    public void setData(BaseResult data) {
        this.data = data;
    }
}
