/*
 * Requests device information and reports either the resulting DeviceInfo or a failure. The
 * constructor registers the handler with ServiceEngine. start() sends the request and arms a 5000
 * ms failure callback, and a reply both delivers the result and cancels that callback. close()
 * drops pending callbacks and unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.pojo.onutest.DeviceInfo;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetDeviceInfoReply;
import com.dalrevex.sdk.service.signal.cmd.GetDeviceInfoSignal;

public class GetDeviceInfoOperation extends BaseOperation {
    /**
     * May be null; both success and failure callbacks are skipped in that case.
     */
    public GetDeviceInfoListener getDeviceInfoListener;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof GetDeviceInfoReply) {
                GetDeviceInfoReply reply = (GetDeviceInfoReply) msg.obj;
                DeviceInfo deviceInfo = reply.getDeviceInfo();
                if (getDeviceInfoListener != null) {
                    getDeviceInfoListener.onSuccess(deviceInfo);
                }
                // Removes every pending post of the timeout, including ones queued by repeated
                // start() calls, so onFail cannot follow a success. A reply arriving after 5000 ms
                // still calls onSuccess even though onFail already ran.
                handler.removeCallbacks(failRunnable);
            }
        }
    };

    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            if (getDeviceInfoListener != null) {
                getDeviceInfoListener.onFail();
            }
        }
    };

    /**
     * 默认构造方法
     */
    public GetDeviceInfoOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * 开始操作
     */
    public void start() {
        ServiceEngine.getServiceEngine().sendDataToService(new GetDeviceInfoSignal());
        // Calls onFail 5000 ms from now unless a reply removes this callback first.
        handler.postDelayed(failRunnable, 5000);
    }

    public static interface GetDeviceInfoListener {
        void onSuccess(DeviceInfo deviceInfo);

        void onFail();
    }

    @Override
    public void close() {
        super.close();
        // A null token removes every pending callback and message, including the failure timeout.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setGetDeviceInfoListener(GetDeviceInfoListener getDeviceInfoListener) {
        this.getDeviceInfoListener = getDeviceInfoListener;
    }

}
