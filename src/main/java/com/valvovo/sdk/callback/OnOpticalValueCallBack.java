/*
 * OpticalHelper passes readings such as -20.00dBm or LOW, or device errors.
 */
package com.valvovo.sdk.callback;

public interface OnOpticalValueCallBack {
    void onValue(String value);

    void onFail(String errorMessage);
}
