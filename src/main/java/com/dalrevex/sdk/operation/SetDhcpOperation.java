/*
 * Asks the module to take its address by DHCP and reports one outcome. start() sends the DHCP
 * signal and arms a 10 s timeout (0x2ecd). A SetHighSpeedDhcpReply leads to onResult(null), and
 * the timeout leads to end(); each calls close() first, which sends BreakSignal, clears pending
 * messages and unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.news.SetHighSpeedDhcpReply;
import com.dalrevex.sdk.service.signal.ext.BreakSignal;
import com.dalrevex.sdk.service.signal.ext.SetHighSpeedDhcpSignal;

/**
 * 网络配置,通过DHCP方式
 *
 */

public class SetDhcpOperation extends BaseOperation {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            if (msg.obj instanceof SetHighSpeedDhcpReply) {
                close();
                // No null check, so the constructor must be given a non-null listener.
                listener.onResult(null);
            } else if (msg.what == 0x2ecd) {
                close();
                listener.end();
            }

        }
    };
    public OnResultListener listener;

    /**
     * 构造函数
     *
     * @param onResultListener 结果监听器
     */
    public SetDhcpOperation(OnResultListener onResultListener) {
        this.listener = onResultListener;
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    @Override
    public void close() {
        // BreakSignal is sent on every close, after a success as well as after a timeout.
        ServiceEngine.getServiceEngine().sendDataToService(new BreakSignal());
        handler.removeMessages(0x2ecd);
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void start() {
        //设置模块IP通过DHCP方式
        ServiceEngine.getServiceEngine().newSendDataToService(new SetHighSpeedDhcpSignal());

        // 10 * 1000 = 10000 ms after the signal is sent.
        handler.sendEmptyMessageDelayed(0x2ecd, 10 * 1000);
    }
}
