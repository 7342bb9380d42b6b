/*
 * Delivers a list of ApItemEntity entries on success, or an error message.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.entity.wifi.ApItemEntity;

import java.util.List;

public interface OnWifiListCallBack {
    void onSuccess(List<ApItemEntity> wifiList);

    void onFail(String errorMessage);
}
