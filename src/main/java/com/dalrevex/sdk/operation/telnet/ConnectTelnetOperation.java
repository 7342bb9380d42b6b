/*
 * Asks the service engine to open a telnet connection and reports the outcome to an optional
 * listener. The constructor registers the handler with the shared ServiceEngine, and start() sends
 * the connect request and posts a 5-second close. A success reply, a timeout reply or that delay
 * each end in close(), which drops pending callbacks and unregisters the handler. When the delay
 * fires first, the listener gets no callback.
 */
package com.dalrevex.sdk.operation.telnet;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.operation.BaseOperation;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.serviceread.ConnectTelnetReadMsg;
import com.dalrevex.sdk.service.servicesend.ConnectTelnetSuccessSendMsg;
import com.dalrevex.sdk.service.servicesend.TelnetConnectTimeOutSendMsg;

public class ConnectTelnetOperation extends BaseOperation {

    /**
     * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
     * creates the operation, and listener callbacks run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof ConnectTelnetSuccessSendMsg) {//telnet连接成功
                if (connectTelnetListener != null) {
                    connectTelnetListener.connectSuccess();
                }
                // Closing right after the callback unregisters the handler, so later engine
                // messages cannot fire a second callback.
                close();
            } else if (msg.obj instanceof TelnetConnectTimeOutSendMsg) {//telnet连接超时
                if (connectTelnetListener != null) {
                    connectTelnetListener.connectFail();
                }
                close();
            }
        }
    };
    public ConnectTelnetOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public void start(){
        ServiceEngine.getServiceEngine().sendDataToService(new ConnectTelnetReadMsg());
        // The 5000 ms guard closes the operation if neither reply arrives; it does not notify the
        // listener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
            }
        }, 5000);
    }

    @Override
    public void close() {
        super.close();
        // A null token removes every pending callback, including the 5-second Runnable, so a close
        // caused by a reply cancels the guard.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }
    public interface ConnectTelnetListener {
        void connectSuccess();
        void connectFail();
    }
    public ConnectTelnetListener connectTelnetListener;

    public void setListener(ConnectTelnetListener connectTelnetListener) {
        this.connectTelnetListener = connectTelnetListener;
    }
}
