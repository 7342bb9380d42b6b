package com.quavetra.zwcore.constant;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 参数基类
 *
 * The type goes into the parcel first, so each *Param reads it back through super(in) before its
 * own fields.
 */
public abstract class BaseParam implements Parcelable {
    private InputType type;

    public BaseParam(InputType type) {
        this.type = type;
    }

    protected BaseParam(Parcel in) {
        // valueOf throws on a name unknown to this InputType, so both ends need the same constant
        // names.
        type = InputType.valueOf(in.readString());
    }

    public InputType getType() {
        return type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
    }
}
