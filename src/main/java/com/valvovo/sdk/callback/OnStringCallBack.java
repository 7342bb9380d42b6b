/*
 * Passes a plain string message on success, or an error message.
 */
package com.valvovo.sdk.callback;

public interface OnStringCallBack {
    void onMessage(String message);

    void onFail(String errorMessage);
}
