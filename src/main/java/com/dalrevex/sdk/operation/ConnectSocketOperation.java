/*
 * Asks the service to connect its socket and reports the outcome once. A success or failure
 * message calls the matching listener method and closes the operation. If neither arrives within 5
 * seconds, the operation closes without any callback. Closing removes the timeout and unregisters
 * the handler, so later messages are ignored until start() runs again.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.serviceread.ConnectSocketReadMsg;
import com.dalrevex.sdk.service.servicesend.ConnectSuccessSendMsg;
import com.dalrevex.sdk.service.servicesend.SocketConnectFailSendMsg;

public class ConnectSocketOperation extends BaseOperation {
    /**
     * Public, and settable by constructor, field or setListener; when null, results are dropped
     * silently.
     */
    public ConnectSocketListener connectSocketListener;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof ConnectSuccessSendMsg) {
                if (connectSocketListener != null) {
                    connectSocketListener.connectSuccess();
                }
                close();
            }
            else if (msg.obj instanceof SocketConnectFailSendMsg) {
                if (connectSocketListener != null) {
                    connectSocketListener.connectFail();
                }
                close();
            }
        }
    };

    /**
     * Registers the handler at construction, before start(), as the other constructor does.
     */
    public ConnectSocketOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public ConnectSocketOperation(ConnectSocketListener connectSocketListener) {
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.connectSocketListener = connectSocketListener;
    }

    public void start() {
        // close() unregisters the handler, so a reused operation registers it again here.
        ServiceEngine.getServiceEngine().addHandler(handler);
        ServiceEngine.getServiceEngine().sendDataToService(new ConnectSocketReadMsg());
        // Timeout: close() removes this runnable as well, so a reply within 5 s cancels it.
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
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setListener(ConnectSocketListener connectSocketListener) {
        this.connectSocketListener = connectSocketListener;
    }

    public interface ConnectSocketListener {
        void connectSuccess();
        void connectFail();
    }
}
