/*
 * Result of one network-layer test: which test ran (a NetLayerTestType), an outcome code and the
 * text the test produced. The code constants are 0 for success, 1 for error and 2 for timeout. The
 * object parcels as the code, then the type name, then the content.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * 网络层测试返回结果
 */
public class NetLayerTestResult extends BaseResult {
    private NetLayerTestType type;
    private int code;
    private String content;

    public static final int CODE_SUCCESS = 0; //成功
    public static final int CODE_ERROR = 1; //失败
    public static final int CODE_TIMEOUT = 2; //超时

    public NetLayerTestResult(NetLayerTestType type, int code, String content) {
        this.type = type;
        this.code = code;
        this.content = content;
    }

    /**
     * Reads the code before the type, matching writeToParcel. The type name becomes a constant
     * again through the enum's name lookup, which throws on an unknown name.
     */
    protected NetLayerTestResult(Parcel in) {
        code = in.readInt();
        type = NetLayerTestType.valueOf(in.readString());
        content = in.readString();
    }

    public static final Creator<NetLayerTestResult> CREATOR = new Creator<NetLayerTestResult>() {
        @Override
        public NetLayerTestResult createFromParcel(Parcel in) {
            return new NetLayerTestResult(in);
        }

        @Override
        public NetLayerTestResult[] newArray(int size) {
            return new NetLayerTestResult[size];
        }
    };

    public NetLayerTestType getNetLayerTestType(){
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order sets the layout the Parcel constructor reads: the int code, then the type
        // name, then the content.
        dest.writeInt(code);
        dest.writeString(type.name());
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NetLayerTestType{" +
                "type=" + type +
                ", code=" + code +
                ", content=" + content +
                '}';
    }

}
