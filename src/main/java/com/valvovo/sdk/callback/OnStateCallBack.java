/*
 * Reports the current state string on success, or an error message.
 */
package com.valvovo.sdk.callback;

public interface OnStateCallBack {
    void onSuccess(String currentState);

    void onFail(String errorMessage);
}
