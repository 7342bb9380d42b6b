/*
 * Fetches the WAN link list, passes it to the listener, then queries the PPPoE status of each
 * routed PPPoE link and reports the list again after each result. Replies arrive on the handler's
 * Looper thread. A worker thread walks the links and sends one status query at a time, spinning
 * until the handler clears isWait. tmpConnectWaninfo holds the link whose query is outstanding,
 * and its status is written into that same object, so the listener sees it inside the WanInfo it
 * was already shown. close() sets closed, which releases the worker.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dalrevex.sdk.pojo.PppoeStatusObject;
import com.dalrevex.sdk.pojo.onutest.ConnectWanInfo;
import com.dalrevex.sdk.pojo.onutest.WanInfo;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.news.NewGetPPPoeStatusReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanStatusReply;
import com.dalrevex.sdk.service.signal.cmd.GetPPPoeStatusSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanStatusSignal;
import com.dalrevex.sdk.util.LogcatUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class WanInfoFragmentOperation extends BaseOperation {

    private OnWanInfoFragmentListener listener;
    private WanInfo wanInfo;
    /**
     * Handshake flag between worker and handler: set true before each query and cleared after the
     * matching reply is parsed.
     */
    private AtomicBoolean isWait = new AtomicBoolean(true);
    /**
     * Declared volatile so the worker's spin loop sees a close() made on another thread.
     */
    private volatile boolean closed;
    private ConnectWanInfo tmpConnectWaninfo;

    public WanInfoFragmentOperation() {
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    public void setListener(OnWanInfoFragmentListener listener) {
        this.listener = listener;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof NewGetWanStatusReply) {
                NewGetWanStatusReply newGetWanStatusReply = (NewGetWanStatusReply) msg.obj;
                // A non-empty info text is treated as having no links: the listener gets end() and
                // no status queries are made.
                if (!TextUtils.isEmpty(newGetWanStatusReply.info)) {
                    LogcatUtil.d("没有链路");
                    if (listener != null) {
                        listener.end();
                    }
                } else {
                    wanInfo = newGetWanStatusReply.wanInfo;
                    LogcatUtil.d(newGetWanStatusReply.data);
                    // Runs the per-link queries off the handler thread, because the worker waits
                    // for each reply and the reply is delivered on the handler thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (wanInfo.getConnectWanInfos() == null) {
                                return;
                            }
                            for (ConnectWanInfo info : wanInfo.getConnectWanInfos()) {

                                // An empty IP mode ends the whole scan, not just this entry.
                                if (TextUtils.isEmpty(info.getIpModel())) {
                                    break;
                                }
                                if (info.getIpModel().equals("PPPoE")) {
                                    // Only PPPoE links whose route mode is not Bridge are queried;
                                    // other links keep the status they arrived with.
                                    if (!info.getRealRouteModel().equals("Bridge")) {
                                        tmpConnectWaninfo = info;
                                        isWait.set(true);
                                        ServiceEngine.getServiceEngine().newSendDataToService(new GetPPPoeStatusSignal(info.getDesc()));
                                        // 等待该链路的PPPoE状态返回后再处理下一条
                                        while (isWait.get() && !closed);
                                        // The loop spins rather than blocking, and also ends once
                                        // close() sets closed. After that no more links are
                                        // queried.
                                        if (closed) {
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }).start();

                    // The list is shown at once, before any PPPoE status arrives, and each status
                    // reply shows it again.
                    if (wanInfo.getConnectWanInfos() != null)
                        if (listener != null) {
                            listener.show(wanInfo);
                        }

                    if (wanInfo.getConnectWanInfos() == null) {
                        if (listener != null) {
                            listener.end();
                        }
                    }
                }
            } else if (msg.obj instanceof NewGetPPPoeStatusReply) {
                NewGetPPPoeStatusReply newGetPPPoeStatusReply = (NewGetPPPoeStatusReply) msg.obj;
                PppoeStatusObject pppoeStatusObject = newGetPPPoeStatusReply.pppoeStatusObject;
                parsePPPoeStatus(pppoeStatusObject);
                // Cleared only after parsing, so tmpConnectWaninfo still points to the queried
                // link while its status is written.
                isWait.set(false);
            }
        }

    };

    /**
     * On success, the link's own connection status ("up", in any case) is mapped to connected or
     * not connected. On failure, the error code is stored, or an empty string if there is none.
     * Any exception, for example a reply arriving with no pending link, is logged and the listener
     * is not called.
     */
    private synchronized void parsePPPoeStatus(PppoeStatusObject pppoeStatusObject) {
        try {
            if (pppoeStatusObject.isSuccess()) {
                if ("up".equalsIgnoreCase(tmpConnectWaninfo.getConnStatus())) {
                    tmpConnectWaninfo.setPppoeStatus("已连接");
                } else {
                    tmpConnectWaninfo.setPppoeStatus("未连接");
                }
            } else {
                StringBuilder sb = new StringBuilder();
                if (pppoeStatusObject.getErrorCode() != null) {
                    sb.append(pppoeStatusObject.getErrorCode());
                }
                tmpConnectWaninfo.setPppoeStatus(sb.toString());
            }
            if (listener != null) {
                listener.show(wanInfo);
            }
        } catch (Exception e) {
            LogcatUtil.d("解析错误：\n" + e.getMessage());
        }
    }

    public interface OnWanInfoFragmentListener {

        void show(WanInfo wanInfo);

        void end();

    }

    @Override
    public void close() {
        // Set before removing callbacks so the worker stops at its next check even if a reply
        // never comes.
        closed = true;
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    /**
     * Links are shown only after the WAN status reply reaches the handler, so set the listener
     * before that reply can arrive.
     */
    public void start() {
        ServiceEngine.getServiceEngine().newSendDataToService(new GetWanStatusSignal());
    }
}
