/*
 * Sends a ping command for one host to the module and logs when the start reply reaches the
 * handler registered in the constructor; no result is passed back to the caller.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.StartPingReply;
import com.dalrevex.sdk.service.signal.cmd.StartPingSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * ping操作类
 */
public class PingOperation extends BaseOperation {

    public PingOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * 开始发命令
     *
     * @param host 目标地址
     */
    public void start(String host) {

        // The reply is not awaited here; it is handled when the handler receives a StartPingReply.
        ServiceEngine.getServiceEngine().sendDataToService(new StartPingSignal(host, 10));

    }

    /**
     * 在handler中接收启动结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof StartPingReply) {

                LogcatUtil.d("开始测速");
            }
        }
    };


}
