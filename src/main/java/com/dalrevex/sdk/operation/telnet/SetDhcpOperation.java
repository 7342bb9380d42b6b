/*
 * Asks the service to switch to DHCP and reports through an OnResultListener, with a 10-second
 * guard. start() sends the DHCP signal and posts a message with what 11981 to fire after 10 s. A
 * SetHighSpeedDhcpReply leads to onResult(null) and the delayed message leads to end(). Both paths
 * call close() first, which sends a telnet break signal, clears pending messages and unregisters
 * the handler.
 */
package com.dalrevex.sdk.operation.telnet;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.operation.BaseOperation;
import com.dalrevex.sdk.operation.OnResultListener;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.news.SetHighSpeedDhcpReply;
import com.dalrevex.sdk.service.signal.telnet.TelnetBreakSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetSetHighSpeedDhcpSignal;
import com.dalrevex.sdk.util.LogcatUtil;

public class SetDhcpOperation extends BaseOperation {
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof SetHighSpeedDhcpReply) {
                LogcatUtil.d("设置dhcp");
                close();
                // The listener is called without a null check, so the constructor must receive a
                // non-null listener.
                listener.onResult(null);
            } else if (msg.what == 11981) {
                close();
                listener.end();
            }
        }
    };

    @Override
    public void close() {
        ServiceEngine.getServiceEngine().sendDataToService(new TelnetBreakSignal());
        handler.removeMessages(11981);
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public SetDhcpOperation(OnResultListener listener) {
        this.listener = listener;
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public void start() {
        ServiceEngine.getServiceEngine().newSendDataToService(new TelnetSetHighSpeedDhcpSignal());
        // 10 * 1000 = 10000 ms; close() removes this message when the reply arrives first, so
        // end() is not also called.
        handler.sendEmptyMessageDelayed(11981, 10 * 1000);
    }

    public OnResultListener listener;

}
