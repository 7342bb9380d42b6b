/*
 * Reports check progress with the command sent, then a response and a success flag.
 */
package com.valvovo.sdk.callback;

public interface OnCheckStateCallBack {
    void onCheckProgress(int progress, String command);
    void onResult(String response,boolean success);
}
