/*
 * Returns the resulting IBoxNetworkInfo on success, or an error message.
 */
package com.valvovo.sdk.callback;

import com.valvovo.sdk.entity.IBoxNetworkInfo;

public interface OnSetIpStateCallBack {
    void onSuccess(IBoxNetworkInfo netInfo);

    void onFail(String errorMessage);
}
