package com.valvovo.sdk.serialport;

/**
 * 串口数据回调
 */
public interface OnSerialPortDataListener {

    /**
     * 收到数据
     */
    void onDataReceived(String data);

    /**
     * 发送数据
     */
    void onDataSent(byte[] buffer);
}
