/*
 * Wraps an InputType and its matching BaseParam so a request can cross a Parcel as one object.
 * Writing puts the type name before the parameter's own fields. Reading takes the name back and
 * uses it to pick which parameter class's CREATOR reads the rest. Unknown carries no payload, and
 * NetSwitchStatic and NetSwitchDHCP both use EtherConfigParam.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通用的参数
 */
public class InputObject implements Parcelable {
    private InputType type;
    private BaseParam data;

    public InputObject(InputType type, BaseParam data) {
        this.type = type;
        this.data = data;
    }

    /**
     * valueOf here is the enum's built-in name lookup, which throws on a name it does not
     * recognise. Unknown sets data to null, which matches writeToParcel writing nothing after the
     * name when data is null.
     */
    protected InputObject(Parcel in) {
        type = InputType.valueOf(in.readString());
        switch (type) {
            case Unknown:
                data = null;
                break;
            case NetSwitchPppoe:
                data = PppoeParam.CREATOR.createFromParcel(in);
                break;
            case NetSwitchStatic:
            case NetSwitchDHCP:
                data = EtherConfigParam.CREATOR.createFromParcel(in);
                break;
            case NetLayerTestPing:
                data = PingParam.CREATOR.createFromParcel(in);
                break;
            case NetLayerTestIfconfig:
                data = IfconfigParam.CREATOR.createFromParcel(in);
                break;
            case NetLayerTestRoute:
                data = RouteParam.CREATOR.createFromParcel(in);
                break;
            case NetLayerTestTracert:
                data = TracertParam.CREATOR.createFromParcel(in);
                break;
        }
    }

    public static final Creator<InputObject> CREATOR = new Creator<InputObject>() {
        @Override
        public InputObject createFromParcel(Parcel in) {
            return new InputObject(in);
        }

        @Override
        public InputObject[] newArray(int size) {
            return new InputObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        // With null data only the type name is written, which is the layout the reader expects for
        // Unknown.
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    public InputType getType() {
        return type;
    }

    public BaseParam getData() {
        return data;
    }

    public void setData(BaseParam data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "InputObject{" +
                "type=" + type +
                ", data=" + data +
                '}';
    }
}
