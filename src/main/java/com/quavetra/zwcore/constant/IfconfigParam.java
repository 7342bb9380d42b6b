/*
 * Carries a single ifconfig argument string as an input parameter tagged NetLayerTestIfconfig. It
 * parcels the base portion followed by that string, and InputObject picks this class's CREATOR
 * when it reads that type.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * ifconfig命令
 */
public class IfconfigParam extends BaseParam {
    private String param;

    public IfconfigParam(String param) {
        super(InputType.NetLayerTestIfconfig);
        this.param = param;
    }

    /**
     * Reads the base portion before the string, the same order writeToParcel writes them.
     */
    protected IfconfigParam(Parcel in) {
        super(in);
        param = in.readString();
    }

    public static final Creator<IfconfigParam> CREATOR = new Creator<IfconfigParam>() {
        @Override
        public IfconfigParam createFromParcel(Parcel in) {
            return new IfconfigParam(in);
        }

        @Override
        public IfconfigParam[] newArray(int size) {
            return new IfconfigParam[size];
        }
    };

    public String getParam() {
        return param;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base portion first, then the argument string.
        super.writeToParcel(dest, flags);
        dest.writeString(param);
    }

    @Override
    public String toString() {
        return "IfconfigParam{" +
                "param='" + param + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
