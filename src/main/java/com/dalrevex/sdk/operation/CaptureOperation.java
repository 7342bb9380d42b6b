/*
 * Runs a packet-capture start sequence over ServiceEngine, one step per reply on its handler. It
 * sets the device clock from the phone's current time, checks for a USB device and reads the
 * switch mode. It switches to high-speed mode if needed, then starts capture after an 8-second
 * delay. The listener hears whether USB is present and when capture starts or stops, and
 * stopCapture() can be sent at any time. close() cancels a pending delayed start, closes any
 * mode-switch operation and unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.Utils;
import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.CalibrationTimeReply;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.cmd.StartCapturePackageReply;
import com.dalrevex.sdk.service.replys.cmd.StopCapturePackageReply;
import com.dalrevex.sdk.service.replys.cmd.USBIsReadyReply;
import com.dalrevex.sdk.service.signal.cmd.CalibrationTimeSignal;
import com.dalrevex.sdk.service.signal.cmd.GetSwitchModeTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.StartCapturePackageSignal;
import com.dalrevex.sdk.service.signal.cmd.StopCapturePackageSignal;
import com.dalrevex.sdk.service.signal.cmd.USBIsReadySignal;

public class CaptureOperation extends BaseOperation {
    private String mFileName;
    /**
     * Suffix counter for named captures; nothing resets it, so names keep increasing across
     * captures and setFileName calls.
     */
    private int mCount = 1;
    private Context context;
    private DoSwitchModeOperation doSwitchModeOperation;
    private OnCaptureOperationListener listener;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof CalibrationTimeReply) {
                CalibrationTimeReply calibrationTimeReply = (CalibrationTimeReply) msg.obj;
                // A failed calibration ends the sequence with no listener callback.
                if (calibrationTimeReply.isSuccess) {
                    ServiceEngine.getServiceEngine().sendDataToService(new USBIsReadySignal());
                }
            }
            else if (msg.obj instanceof USBIsReadyReply) {
                if (((USBIsReadyReply) msg.obj).isSuccess) {
                    if (listener != null) {
                        listener.usbState();
                    }
                    ServiceEngine.getServiceEngine().sendDataToService(new GetSwitchModeTypeSignal());
                } else {
                    if (listener != null) {
                        listener.noUsb();
                    }
                }
            }
            else if (msg.obj instanceof GetSwitchModeTypeReply) {
                GetSwitchModeTypeReply reply = (GetSwitchModeTypeReply) msg.obj;
                // The local IP is read once here and captured for the delayed start request.
                final String ip = Utils.getLocalIP();
                if (reply.getModeType() != Const.HIGH_SPEED_MODE) {
                    // A switch is done only when the mode differs; its end() callback schedules
                    // the capture the same way as the else branch, and onResult is ignored.
                    doSwitchModeOperation = new DoSwitchModeOperation(new OnResultListener() {
                        @Override
                        public void onResult(Object data) {

                        }

                        @Override
                        public void end() {
                            // The 8-second delay is posted on this handler, so close() removes it
                            // if it has not fired yet.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // With no file name set, a time string names the file;
                                    // otherwise the counter is pre-incremented. Because mCount
                                    // starts at 1, setFileName("cap") gives "cap2", then "cap3" on
                                    // the next capture.
                                    ServiceEngine.getServiceEngine().sendDataToService(new StartCapturePackageSignal(mFileName == null ? Utils.getTime() : mFileName + ++mCount, ip));
                                }
                            }, 8000);
                        }
                    });
                    // Passes the current and target modes along with this handler.
                    doSwitchModeOperation.doSwitchModeType(reply.getModeType(), Const.HIGH_SPEED_MODE, handler);
                }
                else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ServiceEngine.getServiceEngine().sendDataToService(new StartCapturePackageSignal(mFileName == null ? Utils.getTime() : mFileName + ++mCount, ip));
                        }
                    }, 8000);
                }
            }
            else if (msg.obj instanceof StartCapturePackageReply) {
                StartCapturePackageReply reply = (StartCapturePackageReply) msg.obj;
                if (listener != null) {
                    listener.startCapture();
                }
            }
            else if (msg.obj instanceof StopCapturePackageReply) {
                if (listener != null) {
                    listener.stopCapture();
                }
            }
        }
    };

    /**
     * Registers the handler immediately, so replies of matching types that arrive before start()
     * are acted on too.
     */
    public CaptureOperation(OnCaptureOperationListener listener) {
        ServiceEngine.getServiceEngine().addHandler(handler);
        this.listener = listener;
    }

    @Override
    public void close() {
        // A mode switch still in progress is closed before this handler stops receiving.
        if (doSwitchModeOperation != null) {
            doSwitchModeOperation.close();
            doSwitchModeOperation = null;
        }
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void start() {
        this.context = context;
        long time = System.currentTimeMillis();
        // Date and time come from one timestamp so they agree.
        ServiceEngine.getServiceEngine().sendDataToService(new CalibrationTimeSignal(Utils.getTimeymd(time),
                Utils.getTimehms(time)));
    }

    /**
     * 设置文件名
     * @param fileName
     */
    public void setFileName(String fileName) {
        mFileName = fileName;
    }

    /**
     * 停止抓包
     */
    public void stopCapture() {
        // Sent independently of the start sequence; its reply triggers the listener's stopCapture.
        ServiceEngine.getServiceEngine().sendDataToService(new StopCapturePackageSignal());
    }

    public interface OnCaptureOperationListener {
        void noUsb();//无usb设备
        void usbState();//有usb设备
        void startCapture();//开启抓包
        void stopCapture();//停止抓包
    }
}
