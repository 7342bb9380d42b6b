/*
 * Runs an HTTP speed test through the ServiceEngine. startCommand registers the reply handler and
 * sends a start signal. A successful start reply begins a loop of query signals. Each query reply
 * reports the average and current speed to the result listener and, while isRunning holds,
 * schedules the next query. stop() clears isRunning and queues a delayed STOP message. The next
 * query reply or that message sends the stop signal, and the stop reply unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StartHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StopHttpSpeedTestReply;
import com.dalrevex.sdk.service.signal.cmd.GetHttpSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StartHttpSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StopHttpSpeedTestSignal;

/**
 * [Http测速]
 */
public class HttpSpeedTestOperation extends BaseOperation {

    private Handler uiHandler;
    private HttpSpeedTestListener httpSpeedTestListener;
    private boolean isRunning = false;

    public HttpSpeedTestOperation(Handler uiHandler) {
        this.uiHandler = uiHandler;
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * Receives every reply through ServiceEngine and also its own delayed STOP message, so each
     * branch checks the object type or message code.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof StartHttpSpeedTestReply) {
                StartHttpSpeedTestReply reply = (StartHttpSpeedTestReply) msg.obj;
                if (reply.isSucess()) {
                    continuity();
                    isRunning = true;
                    if (httpSpeedTestListener != null) {
                        httpSpeedTestListener.start();
                    }
                }
            } else if (msg.obj instanceof GetHttpSpeedTestReply) {
                GetHttpSpeedTestReply reply = (GetHttpSpeedTestReply) msg.obj;
                //如果平均速度大于0，输出测速结果
                if (Long.parseLong(reply.getAverageSpeed()) > 0) {
                    onResultListener.onResult("测速完成,平均速度=" + reply.getAverageSpeed() + "\n");
                }
                //第一次查询的速度不显示，视为干扰量
                if (ignoreTime > 0) {
                    onResultListener.onResult("currentSpeed = " + reply.getCurrentSpeed() + "\n");
                }
                ignoreTime++;
                if (isRunning) {
                    continuity();
                } else {
                    isRunning = false;
                    // The stop signal goes out here right away, so the delayed STOP from stop() is
                    // cancelled. That way a reply arriving within 3000 ms does not cause a second
                    // stop signal.
                    handler.removeMessages(STOP);
                    ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
                    onResultListener.onResult("人工停止测速！");
                }
            } else if (msg.obj instanceof StopHttpSpeedTestReply) {
                StopHttpSpeedTestReply reply = (StopHttpSpeedTestReply) msg.obj;
                // After this, only a new startCommand puts the handler back, so later replies are
                // ignored until then.
                ServiceEngine.getServiceEngine().removeHandler(handler);
            }
            // Checked apart from the reply types because a STOP message carries no reply object.
            if (msg.what == STOP) {
                ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
            }
        }
    };

    /**
     * Posts one query 900 ms ahead. Each query reply calls this again, so queries chain one after
     * another instead of running on a fixed timer.
     */
    private void continuity() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // isWifi is read when the query runs, so it uses the value from the latest
                // startCommand.
                ServiceEngine.getServiceEngine().sendDataToService(new GetHttpSpeedTestSignal(isWifi));
            }
        }, 900);
    }

    /**
     * Leaves isWifi as the last call set it, false by default.
     */
    public void startCommand(String host, String fileName) {
        ServiceEngine.getServiceEngine().addHandler(handler);
        isRunning = true;
        ServiceEngine.getServiceEngine().sendDataToService(new StartHttpSpeedTestSignal(host, fileName));
    }

    public void startCommand(String host, String fileName, boolean isWifi) {
        this.isWifi = isWifi;
        ServiceEngine.getServiceEngine().addHandler(handler);
        isRunning = true;
        ServiceEngine.getServiceEngine().sendDataToService(new StartHttpSpeedTestSignal(host, fileName));
    }


    /**
     * 查询次数计数，从0开始；第一次查询的数据量不显示
     */
    private int ignoreTime;

    private OnResultListener onResultListener;
    private boolean isWifi = false;

    @Override
    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    //停止
    public void stop() {
        // The loop sees this flag on the next query reply and sends the stop signal. If no reply
        // comes, STOP fires after TIME_OUT_STOP ms instead.
        isRunning = false;
        handler.sendEmptyMessageDelayed(STOP, TIME_OUT_STOP);
    }

    private static final int TIME_OUT_STOP = 3000;
    private static final int STOP = 111;

    public void setHttpSpeedTestListener(HttpSpeedTestListener httpSpeedTestListener) {
        this.httpSpeedTestListener = httpSpeedTestListener;
    }

    public interface HttpSpeedTestListener {
        void start();

        void showSpeed();

        void stop();
    }

}
