/*
 * OpticalHelper calls it once with a connected flag, or calls onFail on a device error.
 */
package com.valvovo.sdk.callback;

public interface OnConnectedCallBack {
    void onConnected(boolean isConnected);

    void onFail(String errorMessage);
}
