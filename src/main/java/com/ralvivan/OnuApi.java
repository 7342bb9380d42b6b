/*
 * Defines the operations on an ONU connection that BaseOnu.create returns for each platform:
 * setting work mode and PON type, disconnecting, checking registration, restarting, destroying,
 * sending server info and reading device status. It also covers registering state and callback
 * listeners and reporting whether the session, telnet, Bluetooth and Wi-Fi channels are ready.
 */
package com.ralvivan;

import com.ralvivan.support.newonu.beans.OnuServerInfo;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;

public interface OnuApi {

    //设置工作模式
    boolean setWorkMode(ONUHelper.WorkMode workModel);

    //设置PON类型
    OnuConst.ErrorNO setPonType(OnuConst.PonType ponType, boolean isStart);

    //断开连接
    void disconnect();

    //检查ONU已注册
    boolean isOnline();

    //重启ONU服务
    boolean reboot();

    //销毁ONU
    boolean destroy();


    boolean sendCommand(OnuServerInfo data);

    //获取ONU状态
    OnuDevice getStatus();

    //设置状态监听
    void setStateListener(ONUHelper.OnuStateListener stateListener);

    void setCallback(ONUHelper.Callback callback);

    //获取session状态
    boolean isSessionOpen();

    boolean isTelnetReady();

    boolean isBtReady();

    boolean isWifiReady();

}
