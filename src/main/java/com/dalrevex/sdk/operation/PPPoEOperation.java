/*
 * Dials a PPPoE session on the module through ServiceEngine and reports success once through
 * DialerListener. start() arms a 40 s timeout message and then, on a worker thread, sends two
 * start signals 500 ms apart. Replies come back to the handler registered in the constructor, and
 * PPPoeSuccessReply text gathers in sb until it mentions the secondary DNS. The first such match
 * cancels the timeout and has a worker thread replace the default route with the reply's address,
 * then post 0x762, which unregisters the handler and calls the listener. close() drops the
 * listener and every pending message.
 */
package com.dalrevex.sdk.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.PPPoeSuccessReply;
import com.dalrevex.sdk.service.replys.StartPPPOEFailReply;
import com.dalrevex.sdk.service.replys.StopPPPoeReply;
import com.dalrevex.sdk.service.signal.ext.HighSpeedTestSignal;

/**
 * 高速测试PPPoE
 */

public class PPPoEOperation extends BaseOperation {
    /**
     * 上下文对象
     */
    private Context mContext;
    /**
     * 拨号成功结果监听器
     */
    private DialerListener listener;

    public PPPoEOperation(Context context, DialerListener listener) {
        this.mContext = context;
        // The handler field initializer has already run before this body, so a non-null handler is
        // registered; because it is built with new Handler(), the object must be created on a
        // thread that has a Looper.
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.listener = listener;
        // index counts secondary-DNS matches; start() does not reset it, so the route change
        // happens only on the first match in this object's life.
        index = 0;
    }

    /**
     * 开始拨号
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void start(final String userName, final String password) {

        // A fresh buffer for each start(); reply chunks are appended to it so the DNS text is
        // found even when split across replies.
        sb = new StringBuffer();
        // 40 * 1000 = 40000 ms; this is removed when the DNS text arrives or a start-failure reply
        // comes.
        handler.sendEmptyMessageDelayed(0x31a924, 40 * 1000);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceEngine.getServiceEngine().newSendDataToService(HighSpeedTestSignal.startHighSpeedPPPoe1(userName, password));

                SystemClock.sleep(500);

                ServiceEngine.getServiceEngine().sendDataToService(HighSpeedTestSignal.startHighSpeedPPPoe2());
            }
        }).start();

    }
 private int index = 0;

    private StringBuffer sb;
  /**
     * 监听到结果后,在接收消息中进行后续工作
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof PPPoeSuccessReply) {
                final PPPoeSuccessReply reply = (PPPoeSuccessReply) msg.obj;

                sb.append(reply.data);

                if (sb.toString().contains("secondary DNS address") || sb.toString().contains("secondary DNS")) {
                    handler.removeMessages(0x31a924);//等待的超时命令取消
                    index++;
                    if (index == 1) { // 只允许收到一次 进行下发的情况

                        // Deletes the default route, waits 300 ms, adds one through
                        // reply.ipAddress, waits 200 ms, then posts 0x762, so the listener runs on
                        // the handler's thread only after the route is set.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //删除默认路由
                                ServiceEngine.getServiceEngine().sendDataToService(HighSpeedTestSignal.delDefualt());

                                SystemClock.sleep(300);

                                ServiceEngine.getServiceEngine().sendDataToService(HighSpeedTestSignal.addDefaule(reply.ipAddress));

                                SystemClock.sleep(200);

                                handler.sendEmptyMessage(0x762);
                            }
                        }).start();
                    }
                }

            } else if (msg.obj instanceof StopPPPoeReply) {
                ServiceEngine.getServiceEngine().removeHandler(handler);
            } else if (msg.obj instanceof StartPPPOEFailReply) {

                handler.removeMessages(0x31a924);//等待的超时命令取消

                StartPPPOEFailReply reply = (StartPPPOEFailReply) msg.obj;

                if (reply.data.equals("PAP authentication failed")) {
                } else if (reply.data.equals("Unable to complete PPPoE Discovery")) {
                }
            }

            // Checked for every message, apart from the obj branches; 0x762 is posted with a null
            // obj by the route thread.
            if (msg.what == 0x762) {
                ServiceEngine.getServiceEngine().removeHandler(handler);
                if (listener != null) {
                    listener.OnDialerListener();//拨号成功监听器
                }
            } else if (msg.what == 0x31a924) {//等待超时
            }

        }
    };

    /**
     * 拨号结果监听类
     */
    public interface DialerListener {
        void OnDialerListener();
    }

    /**
     * 停止拨号
     */
    public void interrupt() {
        // Sends only the stop signal; the handler stays registered until a StopPPPoeReply, 0x762
        // or close().
        ServiceEngine.getServiceEngine().sendDataToService(HighSpeedTestSignal.stopHighSpeedHttpTest());

    }

    @Override
    public void close() {
        listener = null;
        // Clearing the queue removes a pending timeout or 0x762, so the listener cannot be called
        // after close().
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }
}
