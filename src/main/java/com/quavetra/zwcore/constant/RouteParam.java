/*
 * Carries a single route command argument string as an input parameter tagged NetLayerTestRoute.
 * The parcel holds the base portion followed by that string, and InputObject picks this class's
 * CREATOR when it reads that type.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;

/**
 * route命令
 */
public class RouteParam extends BaseParam {
    private String param;

    public RouteParam(String param) {
        super(InputType.NetLayerTestRoute);
        this.param = param;
    }

    /**
     * super(in) reads the base portion before the string, the order writeToParcel uses.
     */
    protected RouteParam(Parcel in) {
        super(in);
        param = in.readString();
    }

    public static final Creator<RouteParam> CREATOR = new Creator<RouteParam>() {
        @Override
        public RouteParam createFromParcel(Parcel in) {
            return new RouteParam(in);
        }

        @Override
        public RouteParam[] newArray(int size) {
            return new RouteParam[size];
        }
    };

    public String getParam() {
        return param;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(param);
    }

    @Override
    public String toString() {
        return "RouteParam{" +
                "param='" + param + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
