/*
 * Runs a two-phase WAN speed test through ServiceEngine: an HTTP download phase, then a socket
 * upload phase. startSpeed only sends the HTTP start signal. Every later step is driven by replies
 * reaching the single handler. The handler posts the next poll 1000 ms after each reply, stops a
 * phase after 15 valid readings, and starts the socket phase when the first phase's stop reply
 * arrives. The fields count and speedCount are shared by both phases, and count decides which
 * branch a stop reply takes. Readings and failures go out through HttpSpeedTestListener on the
 * handler's thread.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.GetSocketSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StartHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.StopHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.news.NewStartSocketSpeedReply;
import com.dalrevex.sdk.service.signal.cmd.GetHttpSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.GetSocketSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StartHttpSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StartSocketSpeedTestSignal;
import com.dalrevex.sdk.service.signal.cmd.StopHttpSpeedTestSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 测速Operation，先进行http下行测速，再进行socket上行测速
 * <p>
 * 1、{@link GetHttpSpeedTestSignal}是http测速获取速度信号
 * 2、{@link GetSocketSpeedTestSignal}是socket测速获取速度信号
 */
public class WanHttpSpeedTestOperation extends BaseOperation {

    /**获取超时次数**/
    private int speedCount;
    /**连续获取速度的标记**/
    private int count;
    /**http下行地址**/
    private String downAddresss;
    /**socket上行地址**/
    private String upAddress;
    /**http下行缓冲区**/
    private String downBufferSize;
    /**socket上行缓冲区**/
    private String upBufferSize;
    /**测速监听**/
    private HttpSpeedTestListener httpSpeedTestListener;
    /**当前是否已连接WIFI**/
    private boolean isWifi = false;

    /**
     * Registers the handler so ServiceEngine replies reach it. The handler field is already set
     * here because field initialisers run before the constructor body. Call close() to unregister.
     */
    public WanHttpSpeedTestOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
        speedCount = 0;
        count = 0;
    }

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object. All replies, polls and listener callbacks run on that thread, and
     * construction needs a thread with a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            //获取测速开始返回
            if (msg.obj instanceof StartHttpSpeedTestReply) {
                // A failed start reply does nothing more: no poll is scheduled and the listener is
                // not told.
                if (((StartHttpSpeedTestReply) msg.obj).isSucess()) {
                    // The first HTTP poll goes out about 4 seconds after a successful start: 3000
                    // ms here plus the 1000 ms delay in continuity().
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            continuity();
                        }
                    }, 3000);
                    if (httpSpeedTestListener != null) {
                        httpSpeedTestListener.startSpeed();
                    }
                }
            }
            //获取当前速度
            else if (msg.obj instanceof GetHttpSpeedTestReply) {
                GetHttpSpeedTestReply reply = (GetHttpSpeedTestReply) msg.obj;
                if (reply.state != null && !reply.state.equals("0")) {
                    String currentSpeed = reply.getCurrentSpeed();
                    if (httpSpeedTestListener != null) {
                        httpSpeedTestListener.showSpeed(currentSpeed);
                    }

                    /**数据已经获取完成，这里将数据结束，以保证socket的接管**/
                    if (count == 14 || count == 29) {
                        ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
                        count++;
                        return;
                    }
                    count++;
                } else {
                    // A "0" or missing state (a refused reading) does not advance count but counts
                    // toward the timeout. Non-zero replies never reset it, so the limit applies to
                    // 30 total misses, not 30 in a row.
                    speedCount++;
                }
                //这里处理超时的问题
                if (speedCount == 30) {
                    speedCount = 0;
                    // The stop signal and the failure callback are sent only when a listener is
                    // set, but polling ends either way because nothing is reposted.
                    if (httpSpeedTestListener != null) {
                        ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
                        httpSpeedTestListener.speedFail("下行测速失败");
                        LogcatUtil.d("下行测速失败");
                    }
                    return;
                }
                continuity();
            }
            //结束测速返回
            else if (msg.obj instanceof StopHttpSpeedTestReply) {
                // count is 15 right after the HTTP phase ends normally. stop(), the socket timeout
                // and the end of the socket phase all leave count at 29, so their stop replies
                // reach stopSpeed instead of restarting the upload.
                if (count == 15) {
                    // Drops any HTTP poll still queued so it cannot run during the socket phase.
                    handler.removeCallbacks(runnable);
                    ServiceEngine.getServiceEngine().newSendDataToService(
                        new StartSocketSpeedTestSignal(upAddress, "21356",
                        upBufferSize, "1"));
                } else {
                    if (httpSpeedTestListener != null) {
                        httpSpeedTestListener.stopSpeed();
                    }
                }
            }
            //开始socket测速返回
            else if (msg.obj instanceof NewStartSocketSpeedReply) {
                // Gives the socket phase its own budget of 30 misses, separate from misses in the
                // HTTP phase.
                speedCount = 0;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        upTest();
                    }
                }, 3000);
            }
            //socket测速返回
            else if (msg.obj instanceof GetSocketSpeedTestReply) {
                GetSocketSpeedTestReply getSpeedReply = (GetSocketSpeedTestReply) msg.obj;
                if (getSpeedReply.state != null && !getSpeedReply.state.equals("0")){
                    if (httpSpeedTestListener != null) {
                        httpSpeedTestListener.showSpeed(getSpeedReply.currentSpeed);
                    }
                    // count carries on from 15, so the socket phase also ends after 15 valid
                    // readings: the 15th arrives with count 29. count is not incremented here, so
                    // it stays 29 and the resulting stop reply goes to stopSpeed.
                    if (count == 29) {
                        handler.removeCallbacks(upRunnable);
                        ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
                        return;
                    }
                    count++;
                } else {
                    speedCount++;
                }
                //这里处理超时的问题
                if (speedCount == 30) {
                    speedCount = 0;
                    // Forces count to 29 so the stop reply is not taken for the end of the HTTP
                    // phase (count 15). A socket timeout before any valid reading would otherwise
                    // leave count at 15 and start the upload again.
                    count = 29;
                    if (httpSpeedTestListener != null) {
                        ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
                        httpSpeedTestListener.speedFail("上行测速失败");
                        LogcatUtil.d("上行测速失败");
                    }
                    return;
                }
                upTest();
            }
        }

    };

    /**发送获取当前HTTP下行速度信号**/
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // isWifi is sent with every HTTP poll. Within this class it keeps its initial value
            // false.
            ServiceEngine.getServiceEngine().sendDataToService(new GetHttpSpeedTestSignal(isWifi));
        }
    };

    /**发送获取当前SOCKET上行速度信号**/
    private Runnable upRunnable = new Runnable() {
        @Override
        public void run() {
            ServiceEngine.getServiceEngine().sendDataToService(new GetSocketSpeedTestSignal());
        }
    };

    /**
     * Schedules a single HTTP poll 1000 ms ahead. The next poll is scheduled from that poll's
     * reply, so reply timing paces the polling rather than a fixed timer.
     */
    private void continuity() {
        handler.postDelayed(runnable, 1000);
    }

    private void upTest() {
        handler.postDelayed(upRunnable, 1000);
    }

    /**
     * 开始测速
     * 测速分为http和socket测速
     *
     * @param downAddress       下行地址
     * @param upAddress         上行地址
     * @param downBuffer        下行缓冲区
     * @param upBuffer          socket up 测速的缓冲区
     */
    public void startSpeed(String downAddress, String upAddress, String downBuffer, String upBuffer) {
        // Resets both counters so a repeated test starts both phases afresh. The arguments are
        // trimmed, so a null argument throws NullPointerException before any signal is sent.
        speedCount = 0;
        count = 0;
        this.downAddresss = downAddress.trim();
        this.upAddress = upAddress.trim();
        this.downBufferSize = downBuffer.trim();
        this.upBufferSize = upBuffer.trim();
        ServiceEngine.getServiceEngine().sendDataToService(new StartHttpSpeedTestSignal(downAddresss,
                downBufferSize, "0"));
    }

    /**
     * 结束测速
     */
    public void stop() {
        // Cancels all pending polls before asking the service to stop, and keeps the stop reply
        // from starting the socket upload.
        handler.removeCallbacksAndMessages(null);
        count = 29;
        ServiceEngine.getServiceEngine().sendDataToService(new StopHttpSpeedTestSignal());
    }

    /**
     * remember remove handler
     */
    @Override
    public void close() {
        // Removes all queued polls and delayed runnables before unregistering from ServiceEngine.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }


    public void setHttpSpeedTestListener(HttpSpeedTestListener httpSpeedTestListener) {
        this.httpSpeedTestListener = httpSpeedTestListener;
    }

    /**
     * startSpeed fires on a successful start reply, and showSpeed fires for each valid reading in
     * either phase. stopSpeed fires when a stop reply does not lead into the socket phase.
     * speedFail fires with a message after 30 misses in a phase.
     */
    public interface HttpSpeedTestListener {

        void startSpeed();

        void showSpeed(String speed);

        void stopSpeed();

        void speedFail(String msg);

    }
}
