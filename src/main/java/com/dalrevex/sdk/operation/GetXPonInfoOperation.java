/*
 * Fetches PON port information. start() requests the PON type when none is cached, sends the info
 * request through newSendDataToService, and arms a 5000 ms failure callback. The handler stores a
 * type reply in OnuEverionment.ponType, and hands an info reply's XPonInfo to the listener while
 * cancelling the failure callback. The constructor registers the handler, and close() removes
 * pending callbacks and unregisters it.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.OnuEverionment;
import com.dalrevex.sdk.pojo.onutest.XPonInfo;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetPonTypeReply;
import com.dalrevex.sdk.service.replys.news.NewGetXPonInfoReply;
import com.dalrevex.sdk.service.signal.cmd.GetPonTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.GetXPonInfoSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 获取PON口信息
 */
public class GetXPonInfoOperation extends BaseOperation {
    /**
     * May be null; both callbacks are skipped in that case.
     */
    private GetXPonInfoListener getXPonInfoListener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof GetPonTypeReply) {
                GetPonTypeReply reply = (GetPonTypeReply) msg.obj;
                // Cached statically, so later start() calls skip the type request. The timeout
                // stays, so onFaile still fires if the info reply never comes.
                OnuEverionment.ponType = reply.getPonType();
            } else if (msg.obj instanceof NewGetXPonInfoReply) {
                LogcatUtil.d("获取成功");
                NewGetXPonInfoReply reply = (NewGetXPonInfoReply) msg.obj;
                // The XPonInfo is passed on as the reply provides it, without any checks here.
                XPonInfo xPonInfo = reply.getxPonInfo();
                if (getXPonInfoListener != null) {
                    getXPonInfoListener.onSuccess(xPonInfo);
                }
                // Only the info reply stops onFaile from firing.
                handler.removeCallbacks(failRunnable);
            }
        }
    };
    /**
     * Runs on the handler's thread when the timeout posted by start() expires.
     */
    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            if (getXPonInfoListener != null) {
                getXPonInfoListener.onFaile();
            }
        }
    };

    /**
     * 默认构造方法
     */
    public GetXPonInfoOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * 开始操作
     */
    public void start() {
        // Zero or a negative value means no type is cached; for example, 0 before the first type
        // reply causes a type request.
        if (OnuEverionment.ponType <= 0) {
            ServiceEngine.getServiceEngine().sendDataToService(new GetPonTypeSignal());
        }
        // Sent right after the type request without waiting for its reply, so the type may be
        // cached only after the info request has gone out.
        ServiceEngine.getServiceEngine().newSendDataToService(new GetXPonInfoSignal());
        // onFaile after 5000 ms unless the info reply cancels it. Each call queues another timeout.
        handler.postDelayed(failRunnable, 5000);
    }

    public static interface GetXPonInfoListener {
        void onSuccess(XPonInfo xPonInfo);

        void onFaile();
    }

    @Override
    public void close() {
        super.close();
        // Removes pending timeouts, so onFaile cannot fire after close.
        handler.removeCallbacksAndMessages(null);
        // Later type or info replies no longer reach this operation.
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setGetXPonInfoListener(GetXPonInfoListener getXPonInfoListener) {
        this.getXPonInfoListener = getXPonInfoListener;
    }

}
