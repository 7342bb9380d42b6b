/*
 * Runs a PPPoE dial through the service engine and reports the assigned address and DNS, or a
 * failure text, to an optional listener. start() queues three signals in order: termination, the
 * credentials, then pppd. The handler branches on PPPDReply.type. Type 1 stores the address and
 * DNS and, when the address is non-empty, replaces the default route. Type 2 sends termination and
 * reports "691", and type 3 reports a network error. An AddDefaultRouteReply then sends
 * termination and hands the stored address and DNS to success().
 */
package com.dalrevex.sdk.operation.telnet;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.operation.BaseOperation;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.telnet.AddDefaultRouteReply;
import com.dalrevex.sdk.service.replys.telnet.PPPDReply;
import com.dalrevex.sdk.service.signal.telnet.AddDefaultRouteSignal;
import com.dalrevex.sdk.service.signal.telnet.DeleteDefaultRouteSignal;
import com.dalrevex.sdk.service.signal.telnet.PPPDSignal;
import com.dalrevex.sdk.service.signal.telnet.PPPOESignal;
import com.dalrevex.sdk.service.signal.telnet.TerminationSignal;
import com.dalrevex.sdk.util.LogcatUtil;

/**
 * pppoe 拨号
 */

public class HighPPPOEOperation extends BaseOperation {
    /**
     * Filled by a type-1 PPPDReply and read later when the route reply arrives; both stay null if
     * no type-1 reply came first.
     */
    private String ipAddress;
    private String dns;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof PPPDReply) {
                PPPDReply pppdReply = (PPPDReply) msg.obj;
                if (pppdReply.type == 1) {
                    ipAddress = pppdReply.ipAddress;
                    dns = pppdReply.dns;
                    // With an empty address no route signals are sent, so this branch produces no
                    // listener callback.
                    if (!TextUtils.isEmpty(pppdReply.ipAddress)) {
                        // The old default route is deleted before the new one is added, so the two
                        // route signals are queued in that order.
                        ServiceEngine.getServiceEngine().newSendDataToService(new DeleteDefaultRouteSignal());
                        ServiceEngine.getServiceEngine().newSendDataToService(new AddDefaultRouteSignal(pppdReply.ipAddress));
                    }
                } else if (pppdReply.type == 2) {
                    ServiceEngine.getServiceEngine().newSendDataToService(new TerminationSignal());
                    if (pppoeListener != null) {
                        pppoeListener.fail("691(用户名或密码错)");
                    }
                    LogcatUtil.d("691");
                } else if (pppdReply.type == 3) {
                    LogcatUtil.d("网络异常");
                    if (pppoeListener != null) {
                        pppoeListener.fail("网络异常");
                    }
                }
            } else if (msg.obj instanceof AddDefaultRouteReply) {
                ServiceEngine.getServiceEngine().newSendDataToService(new TerminationSignal());
                //dns 可能为空
                if (pppoeListener != null) {
                    pppoeListener.success(ipAddress, dns);
                }
            }
        }
    };

    public HighPPPOEOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public void start(String userName, String password) {
        ServiceEngine.getServiceEngine().newSendDataToService(new TerminationSignal());
        ServiceEngine.getServiceEngine().newSendDataToService(new PPPOESignal(userName, password));
        ServiceEngine.getServiceEngine().newSendDataToService(new PPPDSignal());
    }

    @Override
    public void close() {
        // This override does not call super.close() and sends no termination signal; it only drops
        // pending messages and unregisters the handler.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setPPPOEListener(HighPPPOEListener pppoeListener) {
        this.pppoeListener = pppoeListener;
    }

    /**
     * May stay null, so every call site checks it before use.
     */
    private HighPPPOEListener pppoeListener;

    public interface HighPPPOEListener {
        void fail(String failMsg);

        void success(String ipAddress, String dns);

    }
}
