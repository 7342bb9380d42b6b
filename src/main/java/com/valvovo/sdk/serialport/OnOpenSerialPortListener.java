package com.valvovo.sdk.serialport;

import com.valvovo.sdk.entity.CmdOpenStatus;

import java.io.File;

/**
 * 打开串口成功或失败
 */
public interface OnOpenSerialPortListener {
    /**
     * 成功
     */
    void onSuccess(File device);

    /**
     * 失败
     */
    void onFail(File device, CmdOpenStatus status);
}
