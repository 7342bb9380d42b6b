/*
 * Delivers a connection state string on success, or an error message.
 */
package com.valvovo.sdk.callback;

public interface OnConnectStateCallBack {
    void onSuccess(String state);

    void onFail(String errorMessage);
}
