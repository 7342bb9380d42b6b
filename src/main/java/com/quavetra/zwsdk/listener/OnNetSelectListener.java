/*
 * Callback with separate methods for errors, network info results and network switch results.
 */
package com.quavetra.zwsdk.listener;

import com.quavetra.zwcore.constant.NetInfoResult;
import com.quavetra.zwcore.constant.NetSwitchResult;

public interface OnNetSelectListener {
    void onError(int type, String msg);

    void onNetInfoResult(NetInfoResult result);

    void onNetSwitchResult(NetSwitchResult result);
}
