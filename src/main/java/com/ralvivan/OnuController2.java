/*
 * Contract for a controller that resets, reports whether it can communicate, applies a PON
 * configuration and exposes its device.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;

public interface OnuController2 {
    // 重置
    void reset();
    // 判断是否处于可进行通信的状态
    boolean isConnected();

    OnuConst.ErrorNO applyPonConfig(OnuConst.PonType ponMode, boolean reinit, AreaCodeInfo areaCodeInfo);

    OnuDevice getDevice();
}
