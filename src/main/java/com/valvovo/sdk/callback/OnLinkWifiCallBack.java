/*
 * Returns the linked ApItemEntity on success, or an error message.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.entity.wifi.ApItemEntity;

public interface OnLinkWifiCallBack {
    void onSuccess(ApItemEntity linkedWifi);
    void onFail(String errorMessage);
}
