/*
 * Brings the device into WAN mode. start() queries the current switch mode and arms a 10-second
 * failure timer. The handler then either hands the change to a DoSwitchModeOperation or, when the
 * device is already in WAN mode, fetches the WAN configuration before reporting completion. The
 * isWan flag records which branch was taken, so a WAN-config reply only counts as completion on
 * the no-switch branch. The constructor registers the handler with ServiceEngine, and close()
 * removes it and closes any sub-operation.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.cmd.GetWanConfigInfoReply;
import com.dalrevex.sdk.service.signal.cmd.GetSwitchModeTypeSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanConfigInfoSignal;

public class SwitchWanModeOperation extends BaseOperation {

    /**
     * Kept until close() so it can be closed there; it is replaced if another mode reply starts a
     * new switch.
     */
    private DoSwitchModeOperation doSwitchModeOperation;

    /**
     * Set true on the no-switch branch, false once a switch has been delegated.
     */
    private boolean isWan = false;

    private SwitchWanModeListener switchWanModeListener;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof GetSwitchModeTypeReply) {
                final GetSwitchModeTypeReply reply = (GetSwitchModeTypeReply) msg.obj;
                // Any mode other than Const.WAN_MODE needs a switch, from the reported mode to
                // WAN_MODE.
                if (reply.getModeType() != Const.WAN_MODE) {
                    doSwitchModeOperation = new DoSwitchModeOperation(new OnResultListener() {
                        @Override
                        public void onResult(Object object) {

                        }

                        @Override
                        public void end() {
                            // The sub-operation stays open here; close() of this class closes it.
                            if (switchWanModeListener != null) {
                                switchWanModeListener.complete();
                            }
                            handler.removeCallbacks(failRunnable);
                        }
                    });
                    doSwitchModeOperation.setListener(listener);
                    doSwitchModeOperation.doSwitchModeType(reply.getModeType(), Const.WAN_MODE, null);
                    // With isWan false, a GetWanConfigInfoReply seen later does not call
                    // complete(), though it still removes the timeout.
                    isWan = false;
                } else {
                    /**************************************************
                     *模式无需切换时，再发送GetWanConfigInfoSignal获取wan口相关信息
                     **************************************************/
                    isWan = true;
                    ServiceEngine.getServiceEngine().sendDataToService(new GetWanConfigInfoSignal());
                }
            } else if (msg.obj instanceof GetWanConfigInfoReply) {
                final GetWanConfigInfoReply reply = (GetWanConfigInfoReply) msg.obj;
                // Completion on this path depends on isWan having been set by the no-switch branch
                // above.
                if (switchWanModeListener != null && isWan) {
                    switchWanModeListener.complete();
                }
                handler.removeCallbacks(failRunnable);
            }
        }
    };

    public SwitchWanModeOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public void start() {
        GetSwitchModeTypeSignal signal = new GetSwitchModeTypeSignal();
        ServiceEngine.getServiceEngine().sendDataToService(signal);
        // 10 s for the whole exchange, including a delegated switch.
        handler.postDelayed(failRunnable, 10000);
    }

    @Override
    public void close() {
        super.close();
        // Nulling the field after closing keeps a second close() from closing the sub-operation
        // again.
        if (doSwitchModeOperation != null) {
            doSwitchModeOperation.close();
            doSwitchModeOperation = null;
        }
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * Forwards sub-operation failures to this operation's listener.
     */
    private DoSwitchModeOperation.OnDoSwitchModeListener listener = new DoSwitchModeOperation.OnDoSwitchModeListener() {
        @Override
        public void fail() {
            if (switchWanModeListener != null) {
                switchWanModeListener.fail();
            }
        }
    };

    public interface SwitchWanModeListener{
        void complete();
        void fail();
    }

    /**
     * Stores the listener that receives this operation's complete() and fail().
     */
    public void setSwitchONUModeListener(SwitchWanModeListener switchONUModeListener) {
        this.switchWanModeListener = switchONUModeListener;
    }

    /**
     * Posted by start(); reports fail() unless a finishing path removed it within 10 s.
     */
    private Runnable failRunnable = new Runnable() {
        @Override
        public void run() {
            if (switchWanModeListener != null) {
                switchWanModeListener.fail();
            }
        }
    };
}
