/*
 * Callback receiving an error's numeric type and its message text.
 */
package com.quavetra.zwsdk.listener;

public interface OnErrorListener {

    enum ErrorType {
        Normal, POE
    }

    void onError(int type, String msg);
}
