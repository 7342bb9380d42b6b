/*
 * Empty parcelable base for callback results. It writes and reads nothing, so each subclass
 * parcels all of its own fields, and CallBackResponse picks which subclass to rebuild.
 */
package com.quavetra.zwcore.constant;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseResult implements Parcelable {
    public BaseResult() {
    }

    protected BaseResult(Parcel in) {
    }

    public static final Creator<BaseResult> CREATOR = new Creator<BaseResult>() {
        @Override
        public BaseResult createFromParcel(Parcel in) {
            return new BaseResult(in);
        }

        @Override
        public BaseResult[] newArray(int size) {
            return new BaseResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so a bare BaseResult adds no bytes after its type name inside a
     * CallBackResponse.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
