/*
 * Drives a telnet speed test through the service engine and reports start, results and failures to
 * an optional listener. start() sends a tcp-rmem signal, arms an 80-second timeout, stores the
 * test info and sends net-off, then runs the upload-first path. An upload reply only stores its
 * numbers and requests the download; the download reply is merged with them and reported.
 * newStart() uses one combined test signal instead, and the handler reports a
 * TelnetStartSHTestReply as a finished result. Each reported result is followed by NetOnSignal.
 */
package com.dalrevex.sdk.operation.telnet;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.operation.BaseOperation;
import com.dalrevex.sdk.pojo.ShangHaiInfoDTO;
import com.dalrevex.sdk.pojo.ShangHaiTestDTO;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.telnet.NetOnReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetShangHaiDownTestReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetShangHaiUpTestReply;
import com.dalrevex.sdk.service.replys.telnet.TelnetStartSHTestReply;
import com.dalrevex.sdk.service.signal.telnet.CDUdiskSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOffSignal;
import com.dalrevex.sdk.service.signal.telnet.NetOnSignal;
import com.dalrevex.sdk.service.signal.telnet.TcpRmemSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiDownSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiSignal;
import com.dalrevex.sdk.service.signal.telnet.TelnetShangHaiUpSignal;
import com.dalrevex.sdk.service.signal.telnet.TerminationSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * 上海测速
 */

public class ShanghaiHighSpeedTestOperation extends BaseOperation {

    private Context context;

    /**
     * Dispatches engine replies by their runtime type; a NetOnReply is only logged.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof TelnetStartSHTestReply) {
                TelnetStartSHTestReply shangHaiTestDTO = (TelnetStartSHTestReply) msg.obj;
                // No handler branch removes timeoutRunnable; only complete() and close() do, so
                // callers must call one of them after a result or fail() still fires after 80 s.
                if (shangHaiTestDTO.isNull) {
                    if (shangHaiSpeedTestListener != null) {
                        shangHaiSpeedTestListener.fail("没有测速程序，请退出重新测试");
                    }
                } else {
                    if (shangHaiSpeedTestListener != null) {
                        shangHaiSpeedTestListener.complete(shangHaiTestDTO.type, shangHaiTestDTO.shangHaiTestDTO);
                    }
                    ServiceEngine.getServiceEngine().newSendDataToService(new NetOnSignal());
                }
            } else if (msg.obj instanceof NetOnReply) {
                LogcatUtil.d("可以上网");
            } else if (msg.obj instanceof TelnetShangHaiUpTestReply) {
                TelnetShangHaiUpTestReply shangHaiTestDTO = (TelnetShangHaiUpTestReply) msg.obj;
                if (shangHaiTestDTO.isNull) {
                    if (shangHaiSpeedTestListener != null) {
                        shangHaiSpeedTestListener.fail("没有测速程序，请退出重新测试");
                    }
                } else {
                    //暂存测速结果
                    upTestResult = shangHaiTestDTO.shangHaiTestDTO;
                    // Reads the stored shangHaiInfoDTO, so start(), newStart() or startSpeed(info)
                    // must have set it first.
                    ServiceEngine.getServiceEngine().newSendDataToService(new TelnetShangHaiDownSignal(shangHaiInfoDTO.name, shangHaiInfoDTO.password, shangHaiInfoDTO.userid, shangHaiInfoDTO.type, shangHaiInfoDTO.worksheetnum));
                }
            } else if (msg.obj instanceof TelnetShangHaiDownTestReply) {
                TelnetShangHaiDownTestReply shangHaiTestDTO = (TelnetShangHaiDownTestReply) msg.obj;
                if (shangHaiTestDTO.isNull) {
                    if (shangHaiSpeedTestListener != null) {
                        shangHaiSpeedTestListener.fail("没有测速程序，请退出重新测试");
                    }
                } else {
                    // This merge needs upTestResult, so an upload reply must have arrived
                    // first.
                    shangHaiTestDTO.shangHaiTestDTO.upAvgSpeed = upTestResult.upAvgSpeed;
                    shangHaiTestDTO.shangHaiTestDTO.upPeakSpeed = upTestResult.upPeakSpeed;

                    // The download DTO, now carrying the upload average and peak, is delivered as
                    // the single result of this path.
                    if (shangHaiSpeedTestListener != null) {
                        shangHaiSpeedTestListener.complete(shangHaiTestDTO.type, shangHaiTestDTO.shangHaiTestDTO);
                    }
                    ServiceEngine.getServiceEngine().newSendDataToService(new NetOnSignal());
                }
            }
        }
    };

    /**
     * Set only by a non-null upload reply and read by the download branch; null until then.
     */
    private ShangHaiTestDTO upTestResult;

    /**
     * Only reports failure; it neither closes the operation nor sends any signal.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (shangHaiSpeedTestListener != null) {
                shangHaiSpeedTestListener.fail("测试失败，请退出重新测试");
            }
        }
    };

    public ShanghaiHighSpeedTestOperation(Context context) {
        this.context = context;
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * Cancels the pending timeout only; the handler stays registered until close().
     */
    public void complete() {
        handler.removeCallbacks(timeoutRunnable);
    }

    private ShangHaiInfoDTO shangHaiInfoDTO;

    /**
     * 开始测试
     */
    public void start(ShangHaiInfoDTO shangHaiInfoDTO) {
        ServiceEngine.getServiceEngine().newSendDataToService(new TcpRmemSignal());
        LogcatUtil.d("开始测速");
        // 80 * 1000 = 80000 ms from the start request until the timeout reports failure.
        handler.postDelayed(timeoutRunnable, 80 * 1000);
        // Must be set before startSpeed() below, which reads the field to build the upload signal.
        this.shangHaiInfoDTO = shangHaiInfoDTO;
        ServiceEngine.getServiceEngine().newSendDataToService(new NetOffSignal());
        if (shangHaiSpeedTestListener != null) {
            shangHaiSpeedTestListener.startSpeed();
        }
        startSpeed();
    }

    public void newStart(ShangHaiInfoDTO shangHaiInfoDTO) {
        handler.postDelayed(timeoutRunnable, 80 * 1000);
        this.shangHaiInfoDTO = shangHaiInfoDTO;
        ServiceEngine.getServiceEngine().newSendDataToService(new NetOffSignal());
        if (shangHaiSpeedTestListener != null) {
            shangHaiSpeedTestListener.startSpeed();
        }
        startSpeed2();
    }


    public void startSpeed() {
        ServiceEngine.getServiceEngine().newSendDataToService(new NetOffSignal());
        // The CD step is queued before the upload signal, with the delays 300 and 500 passed
        // through setTimeDelay.
        ServiceEngine.getServiceEngine().newSendDataToService(new CDUdiskSignal().setTimeDelay(300));
        ServiceEngine.getServiceEngine().newSendDataToService(new TelnetShangHaiUpSignal(shangHaiInfoDTO.name, shangHaiInfoDTO.password, shangHaiInfoDTO.userid, shangHaiInfoDTO.type, shangHaiInfoDTO.worksheetnum).setTimeDelay(500));
    }


    /**
     * Same sequence as startSpeed(), but it sends the combined test signal instead of the upload
     * signal.
     */
    public void startSpeed2() {
        ServiceEngine.getServiceEngine().newSendDataToService(new NetOffSignal());
        ServiceEngine.getServiceEngine().newSendDataToService(new CDUdiskSignal().setTimeDelay(300));
        ServiceEngine.getServiceEngine().newSendDataToService(new TelnetShangHaiSignal(shangHaiInfoDTO.name, shangHaiInfoDTO.password, shangHaiInfoDTO.userid, shangHaiInfoDTO.type, shangHaiInfoDTO.worksheetnum).setTimeDelay(500));
    }

    /**
     * Stores the info and sends the CD and combined signals without net-off, without delays and
     * without arming the timeout.
     */
    public void startSpeed(ShangHaiInfoDTO shangHaiInfoDTO) {
        this.shangHaiInfoDTO = shangHaiInfoDTO;
        ServiceEngine.getServiceEngine().newSendDataToService(new CDUdiskSignal());
        ServiceEngine.getServiceEngine().newSendDataToService(new TelnetShangHaiSignal(shangHaiInfoDTO.name, shangHaiInfoDTO.password, shangHaiInfoDTO.userid, shangHaiInfoDTO.type, shangHaiInfoDTO.worksheetnum));
    }

    @Override
    public void close() {
        // Sends termination, then clears the timeout and all pending messages before
        // unregistering, so no callback fires after close.
        super.close();
        ServiceEngine.getServiceEngine().newSendDataToService(new TerminationSignal());
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void interrupt() {

    }

    public void setShangHaiSpeedTestListener(ShangHaiSpeedTestListener shangHaiSpeedTestListener) {
        this.shangHaiSpeedTestListener = shangHaiSpeedTestListener;
    }

    public interface ShangHaiSpeedTestListener {
        void startSpeed();

        void complete(String type, ShangHaiTestDTO shangHaiTestDTO);

        void fail(String failMsg);

    }

    /**
     * May stay null; every use in the handler, the timeout and start checks it first.
     */
    private ShangHaiSpeedTestListener shangHaiSpeedTestListener;
}
