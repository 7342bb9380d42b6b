/*
 * Runs a two-step GPIO command pair over ServiceEngine. closeGpio() sends an open for
 * HIGH_SPEED_UART0, its reply triggers a close for HIGH_SPEED_UART1, and the close reply ends the
 * operation. The handler is registered in the constructor.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.constant.GpioConst;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.CloseGpioReply;
import com.dalrevex.sdk.service.replys.cmd.OpenGpioReply;
import com.dalrevex.sdk.service.signal.cmd.CloseGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.OpenGpioSignal;

public class CloseGpioOperation extends BaseOperation {
    private CloseGpioListener listener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof OpenGpioReply) {
                ServiceEngine.getServiceEngine().sendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART1));
            }
            else if (msg.obj instanceof CloseGpioReply) {
                // end() and the self-close happen only when a listener is set; without one the
                // handler stays registered until close() is called.
                if (listener != null) {
                    listener.end();
                    close();
                }
            }
        }
    };

    public CloseGpioOperation(CloseGpioListener listener) {
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.listener = listener;
    }

    public void closeGpio() {
        ServiceEngine.getServiceEngine().sendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART0));
    }

    @Override
    public void close() {
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * Package-private, so only classes in this package can supply a listener.
     */
    interface CloseGpioListener {
        void end();
    }
}
