/*
 * Drives a GPIO sequence through ServiceEngine as a chain of replies. openGpio closes
 * HIGH_SPEED_UART0, and the CloseGpioReply triggers opening HIGH_SPEED_UART1. The first
 * OpenGpioReply schedules an HSpeedTest 200 ms later. The TestOnHspeedReply opens UART1 again and
 * sets isEnd, so the next OpenGpioReply calls the listener's end instead of repeating the test.
 * The handler is registered in the constructor and removed by close.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.constant.GpioConst;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.CloseGpioReply;
import com.dalrevex.sdk.service.replys.cmd.OpenGpioReply;
import com.dalrevex.sdk.service.replys.ext.TestOnHspeedReply;
import com.dalrevex.sdk.service.signal.cmd.CloseGpioSignal;
import com.dalrevex.sdk.service.signal.cmd.OpenGpioSignal;
import com.dalrevex.sdk.service.signal.ext.HSpeedTest;

public class OpenGpioOperation extends BaseOperation {
    private OpenGpioListener listener;
    /**
     * Never reset. After one full sequence, any later openGpio goes close, then open, then
     * straight to end.
     */
    private boolean isEnd = false;


    public OpenGpioOperation(OpenGpioListener listener) {
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.listener = listener;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof CloseGpioReply){
                ServiceEngine.getServiceEngine().sendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART1));
            } else if (msg.obj instanceof OpenGpioReply){
                if (!isEnd) {
                    // The delayed post goes through this same handler, so close drops it if it is
                    // still pending.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ServiceEngine.getServiceEngine().sendDataToService(new HSpeedTest());
                        }
                    }, 200);

                } else if (listener != null){
                    listener.end();
                }
            } else if (msg.obj instanceof TestOnHspeedReply){
                ServiceEngine.getServiceEngine().sendDataToService(new OpenGpioSignal(GpioConst.HIGH_SPEED_UART1));
                isEnd = true;

            }
        }
    };

    public void openGpio(){
        ServiceEngine.getServiceEngine().sendDataToService(new CloseGpioSignal(GpioConst.HIGH_SPEED_UART0));
    }

    @Override
    public void close() {
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setListener(OpenGpioListener listener) {
        this.listener = listener;
    }

    interface OpenGpioListener{
        void end();
    }
}
