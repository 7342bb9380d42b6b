/*
 * Delivers a list of OnuCtwanEntity records on success, or an error message.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.entity.OnuCtwanEntity;

import java.util.List;

public interface OnWanListCallBack {
    void onSuccess(List<OnuCtwanEntity> list);

    void onFail(String errorMessage);
}
