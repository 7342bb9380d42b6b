/*
 * Drives the device into ONU mode through a chain of service requests. start() asks for the PON
 * type; the handler stores it in OnuEverionment.ponType and, unless it is -1, asks for the current
 * switch mode. A mode other than Const.ONU_MODE is handed to a DoSwitchModeOperation. The
 * constructor registers the handler with ServiceEngine and close() unregisters it, while a
 * 10-second timer armed by start() reports fail() unless a finishing path removes it first. Set
 * the listener before start(), since results are only delivered through it.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.OnuEverionment;
import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetPonTypeReply;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.signal.cmd.GetPonTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.GetSwitchModeTypeSignal;
import com.dalrevex.sdk.util.ToastUtil;

/**
 * 切换ONU 模式类
 */

public class SwitchONUModeOperation extends BaseOperation {

    /**
     * Created only when the device is not yet in ONU mode; its end() callback closes it again.
     */
    private DoSwitchModeOperation doSwitchModeOperation;

    /**
     * May stay null, in which case complete() and fail() are simply skipped.
     */
    private SwitchONUModeListener switchONUModeListener;

    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs this
     * object, so construction must happen on a thread that has one; replies are told apart by the
     * type of msg.obj.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof GetPonTypeReply) {
                OnuEverionment.ponType = ((GetPonTypeReply) msg.obj).getPonType();
                // -1 is treated as "system not started": the timeout is removed so this fail() is
                // not followed by a second one from failRunnable, and no mode query is sent.
                if (OnuEverionment.ponType == -1) {
                    ToastUtil.getInstance().toastShowS("系统还没启动，无法使用!");
                    handler.removeCallbacks(failRunnable);
                    if (switchONUModeListener != null) {
                        switchONUModeListener.fail();
                    }
                } else {
                    GetSwitchModeTypeSignal signal = new GetSwitchModeTypeSignal();
                    ServiceEngine.getServiceEngine().sendDataToService(signal);
                }
            } else if (msg.obj instanceof GetSwitchModeTypeReply) {
                int modeType = ((GetSwitchModeTypeReply) msg.obj).getModeType();
                // Example: the device reports a mode other than ONU_MODE, so DoSwitchModeOperation
                // is asked to go from that reported mode to ONU_MODE.
                if (Const.ONU_MODE != modeType) {
                    doSwitchModeOperation = new DoSwitchModeOperation(new OnResultListener() {
                        @Override
                        public void onResult(Object object) {
                        }

                        @Override
                        public void end() {
                            // Remove the timeout before reporting so a late failRunnable cannot
                            // report fail() after complete().
                            handler.removeCallbacks(failRunnable);
                            doSwitchModeOperation.close();
                            if (switchONUModeListener != null) {
                                switchONUModeListener.complete();
                            }
                        }
                    });
                    // Failures of the sub-operation reach this operation's listener through the
                    // listener field below.
                    doSwitchModeOperation.setListener(listener);
                    doSwitchModeOperation.doSwitchModeType(modeType, Const.ONU_MODE, null);
                } else {
                    // Already in ONU mode: report completion at once without switching.
                    if (switchONUModeListener != null) {
                        switchONUModeListener.complete();
                    }
                    handler.removeCallbacks(failRunnable);
                }
            }
        }
    };

    public SwitchONUModeOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public void start() {
        GetPonTypeSignal signal = new GetPonTypeSignal();
        ServiceEngine.getServiceEngine().sendDataToService(signal);
        // Paths that report completion, and the ponType -1 path, remove this runnable from the
        // same handler.
        handler.postDelayed(failRunnable, 10000);
    }

    @Override
    public void close() {
        super.close();
        // Clears the pending timeout and queued messages before unregistering, so the timer cannot
        // fire after close().
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * Field initializers run before the constructor body, so this forwarder exists before any
     * reply can arrive.
     */
    private DoSwitchModeOperation.OnDoSwitchModeListener listener = new DoSwitchModeOperation.OnDoSwitchModeListener() {
        @Override
        public void fail() {
            if (switchONUModeListener != null) {
                switchONUModeListener.fail();
            }
        }
    };

    public interface SwitchONUModeListener{
        void complete();
        void fail();
    }

    public void setSwitchONUModeListener(SwitchONUModeListener switchONUModeListener) {
        this.switchONUModeListener = switchONUModeListener;
    }

    /**
     * Posted by start(); fires once after 10 s unless removed.
     */
    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            if (switchONUModeListener != null) {
                switchONUModeListener.fail();
            }
        }
    };
}
