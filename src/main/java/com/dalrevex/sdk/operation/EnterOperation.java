/*
 * Waits for the high-speed card to report it is open. start sends EnterSignal and resends it every
 * 2 s through message 1001 on a handler registered with ServiceEngine. An IsHighSpeedCardOpenReply
 * closes the operation and calls the listener; after the fifth retry a toast is shown and the
 * operation closes.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.ext.IsHighSpeedCardOpenReply;
import com.dalrevex.sdk.service.signal.EnterSignal;
import com.dalrevex.sdk.util.ToastUtil;

public class EnterOperation extends BaseOperation{

    private OnEnterResultListener listener;
    private int index = 0;

    public EnterOperation(OnEnterResultListener listener){
        this.listener = listener;
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    protected void printEnter(){
        ServiceEngine.getServiceEngine().sendDataToService(new EnterSignal());
    }

    /**
     * Field initializers run before the constructor body, so the handler exists when the
     * constructor registers it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.obj instanceof IsHighSpeedCardOpenReply){
                close();
                listener.onResultListener();
            }else if(msg.what == 1001){
                // Trace: start sends one signal and retries 1 to 5 each send another, six in all.
                // On retry 5, close removes the retry just queued.
                index++;
                printEnter();
                sendEmptyMessageDelayed(1001,2000);
                if(index == 5){
                    ToastUtil.getInstance().toastShowL("高速版没启动！");
                    close();
                }
            }
        }
    };

    @Override
    public void close() {
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void start(){
        printEnter();
        handler.sendEmptyMessageDelayed(1001,2000);
    }

    public interface OnEnterResultListener{
        public void onResultListener();
    }
}
