/*
 * Drives an ONU auto-setup over ServiceEngine. It makes sure the device holds the requested LOID,
 * deletes each WAN configuration it reads back, and adds one PPPoE route config. It then polls
 * registration and WAN link state and reports PPPoE status. Each step is started by the reply to
 * the previous request, and all replies arrive on the one handler registered in the constructor.
 * After the add is acknowledged, a polling thread queries XPon info and WAN status with a
 * two-second sleep before each request. A walker thread checks PPPoE connections one at a time,
 * handing off to the handler through isWait, tmpConnectWaninfo and wanInfo. close() stops both
 * threads and unregisters the handler.
 */
package com.dalrevex.sdk.operation;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalrevex.sdk.pojo.PppoeStatusObject;
import com.dalrevex.sdk.pojo.onutest.ConnectWanInfo;
import com.dalrevex.sdk.pojo.onutest.LoIdInfo;
import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;
import com.dalrevex.sdk.pojo.onutest.WanInfo;
import com.dalrevex.sdk.pojo.socket.RetObject;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.AddWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetLoIdInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetXPonInfoReply;
import com.dalrevex.sdk.service.replys.cmd.SetLoIdInfoReply;
import com.dalrevex.sdk.service.replys.news.NewGetPPPoeStatusReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanConfigInfoReply;
import com.dalrevex.sdk.service.replys.news.NewGetWanStatusReply;
import com.dalrevex.sdk.service.signal.cmd.AddWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.DeleteWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetLoIdInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetPPPoeStatusSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanConfigInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetWanStatusSignal;
import com.dalrevex.sdk.service.signal.cmd.GetXPonInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.SetLoIdInfoSignal;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AutoSettingOperation extends BaseOperation {

    /**
     * Credentials saved by start() and used later, when the replacement PPPoE WAN config is built
     * after the WAN config list arrives.
     */
    private String userName, pass;

    private AutoSettingListener autoSettingListener;

    /**
     * Latest link-up WAN status; the walker thread iterates it, and parsePPPoeStatus reports every
     * entry's status from it.
     */
    private WanInfo wanInfo;
    /**
     * Configs read from the device; besides driving the deletes, a non-null value is what lets the
     * polling thread run at all.
     */
    private List<WanConfigInfo> wanConfigInfos;

    /**
     * Target LOID set by start(); it is compared against the device's LOID to decide whether a
     * write is needed.
     */
    private LoIdInfo loIdInfo;

    /**
     * Loop conditions for the polling thread: loidIsRunging clears when XPon reports the
     * registered status, while pppoeIsRunning is cleared in the shown code only by close(). Both
     * are set true again on each AddWanConfigInfoReply.
     */
    private boolean loidIsRunging, pppoeIsRunning;

    /**
     * Hand-off between the walker thread and the handler: the walker sets it true before each
     * status request and spins until the NewGetPPPoeStatusReply branch sets it false.
     */
    private AtomicBoolean isWait = new AtomicBoolean(true);
    /**
     * Set by close() so the walker's spin loop and iteration end even if no status reply ever
     * arrives.
     */
    private volatile boolean closed;

    public AutoSettingOperation() {
        // Registers with ServiceEngine right away, so replies of matching types reach this
        // operation even before start() is called.
        ServiceEngine.getServiceEngine().addHandler(handler);
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so every branch below
     * runs there and not on the worker threads; that is why the walker can spin while this handler
     * still processes the PPPoE reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof SetLoIdInfoReply) {
                SetLoIdInfoReply setLoIdInfoReply = (SetLoIdInfoReply) msg.obj;
                RetObject retObject = setLoIdInfoReply.getRetObject();
                // writeSuccess fires for any SetLoId reply before the result is checked, so the
                // listener hears it when the write failed too.
                if (autoSettingListener != null) {
                    autoSettingListener.writeSuccess();
                }
                // On success the flow rejoins the path taken when the LOID already matched: read
                // the WAN configs.
                if (retObject.isSuccess()) {
                    ServiceEngine.getServiceEngine().newSendDataToService(new GetWanConfigInfoSignal());
                } else {
                    ToastUtil.getInstance().toastShowS("设置LoId失败！");
                }
            }
            else if (msg.obj instanceof NewGetWanConfigInfoReply) {
                NewGetWanConfigInfoReply reply = (NewGetWanConfigInfoReply) msg.obj;
                wanConfigInfos = reply.getWanConfigInfos();
                // Each existing config gets its own delete request, and the add below is sent
                // without waiting for the delete replies.
                for (WanConfigInfo wanConfigInfo : wanConfigInfos) {
                    ServiceEngine.getServiceEngine().newSendDataToService(new DeleteWanConfigInfoSignal(wanConfigInfo));
                }
                // vlanId "0" with isHasVlanId false yields an untagged config: VLAN disabled and
                // 802.1p "0".
                WanConfigInfo wanConfigInfo = getWanConfigInfo(userName, pass, "0", false);
                ServiceEngine.getServiceEngine().newSendDataToService(new AddWanConfigInfoSignal(wanConfigInfo));
            }
            else if (msg.obj instanceof AddWanConfigInfoReply) {
                // Both flags go true before the thread starts so its while condition holds on the
                // first check.
                loidIsRunging = true;
                pppoeIsRunning = true;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // If no WAN config list was received, the thread exits at once and nothing
                        // is polled.
                        if (wanConfigInfos != null) {
                            // One pass with both flags set takes about four seconds: a 2 s sleep
                            // then the XPon query, then another 2 s sleep then the WAN status
                            // query.
                            while (loidIsRunging || pppoeIsRunning) {
                                if (loidIsRunging) {
                                    SystemClock.sleep(2000);
                                    ServiceEngine.getServiceEngine().sendDataToService(new GetXPonInfoSignal());
                                }
                                if (pppoeIsRunning) {
                                    SystemClock.sleep(2000);
                                    ServiceEngine.getServiceEngine().newSendDataToService(new GetWanStatusSignal());
                                }
                            }
                        }
                    }
                }).start();
            }
            else if (msg.obj instanceof GetLoIdInfoReply) {
                GetLoIdInfoReply reply = (GetLoIdInfoReply) msg.obj;
                // Equal LOIDs skip the write and go straight to reading WAN configs; any
                // difference writes the LOID first. This dereferences loIdInfo, so start() must
                // have run.
                if (reply.getLoIdInfo().getLoId().equals(loIdInfo.getLoId())) {
                    ServiceEngine.getServiceEngine().newSendDataToService(new GetWanConfigInfoSignal());
                } else {
                    ServiceEngine.getServiceEngine().sendDataToService(new SetLoIdInfoSignal(loIdInfo));
                }
            }
            else if (msg.obj instanceof NewGetWanStatusReply) {
                NewGetWanStatusReply newGetWanStatusReply = (NewGetWanStatusReply) msg.obj;
                // A non-empty info string means no link, so wanInfo is left unchanged and no
                // walker starts.
                if (!TextUtils.isEmpty(newGetWanStatusReply.info)) {
                    LogcatUtil.d("没有链路");
                    return;
                }
                wanInfo = newGetWanStatusReply.wanInfo;
                LogcatUtil.d(newGetWanStatusReply.data);
                // A new walker thread is started for every link-up status reply.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (ConnectWanInfo connectWanInfo : wanInfo.getConnectWanInfos()) {
                            // The walk stops entirely at the first connection with no IP mode and
                            // skips any that follow it.
                            if (TextUtils.isEmpty(connectWanInfo.getIpModel())) {
                                return;
                            }
                            // Only routed PPPoE connections are checked; bridged ones and other
                            // modes are passed over.
                            if (connectWanInfo.getIpModel().equals("PPPoE") && !connectWanInfo.getRealRouteModel().equals("Bridge")) {
                                isWait.set(true);
                                // Publishes the connection that parsePPPoeStatus updates when the
                                // reply comes back.
                                tmpConnectWaninfo = connectWanInfo;
                                ServiceEngine.getServiceEngine().newSendDataToService(new GetPPPoeStatusSignal(connectWanInfo.getDesc()));
                                // busy-wait until the PPPoE status reply has been handled
                                while (isWait.get() && !closed);
                                if (closed) {
                                    return;
                                }
                            }
                        }
                    }
                }).start();
            }
            else if (msg.obj instanceof NewGetPPPoeStatusReply) {
                NewGetPPPoeStatusReply reply = (NewGetPPPoeStatusReply) msg.obj;
                PppoeStatusObject tmp = reply.pppoeStatusObject;
                // Parsing finishes before isWait is cleared, so the walker cannot move on and
                // overwrite tmpConnectWaninfo mid-parse.
                parsePPPoeStatus(tmp);
                isWait.set(false);
            }
            else if (msg.obj instanceof GetXPonInfoReply) {
                GetXPonInfoReply reply = (GetXPonInfoReply) msg.obj;
                // Any other status goes to loidFail and polling continues, so loidFail can fire
                // repeatedly until registration or close().
                if (reply.getxPonInfo().getLoidStatus().equals("已注册")) {
                    loidIsRunging = false;
                    if (autoSettingListener != null) {
                        autoSettingListener.loidSuccess();
                    }
                } else {
                    if (autoSettingListener != null) {
                        autoSettingListener.loidFail(reply.getxPonInfo().getLoidStatus());
                    }
                }
            }
        }
    };

    /**
     * Stores the credentials and target LOID, then asks for the device's current LOID; the rest of
     * the sequence proceeds from the replies. Set the listener first to receive callbacks.
     */
    public void start(String loid, String userName, String pass) {
        this.userName = userName;
        this.pass = pass;
        loIdInfo = new LoIdInfo();
        loIdInfo.setLoId(loid);
        ServiceEngine.getServiceEngine().sendDataToService(new GetLoIdInfoSignal());
    }

    private ConnectWanInfo tmpConnectWaninfo;
    /**
     * Maps the reply onto tmpConnectWaninfo. On success it stores the connected text when
     * connStatus is "up" in any letter case, otherwise the not-connected text. On failure it
     * stores the error code, or an empty string when that is null. Every connection in wanInfo
     * then reports its pppoeStatus, so checked ones carry fresh results and the others keep
     * whatever they held.
     */
    private synchronized void parsePPPoeStatus(PppoeStatusObject powerObject) {
        try {
            if (powerObject.isSuccess()) {
                if ("up".equalsIgnoreCase(tmpConnectWaninfo.getConnStatus())) {
                    tmpConnectWaninfo.setPppoeStatus("已连接");
                } else {
                    tmpConnectWaninfo.setPppoeStatus("未连接");
                }
            } else {
                StringBuilder builder = new StringBuilder();
                if (powerObject.getErrorCode() != null) {
                    builder.append(powerObject.getErrorCode());
                }
                tmpConnectWaninfo.setPppoeStatus(builder.toString());
            }

            for (ConnectWanInfo connectWanInfo : wanInfo.getConnectWanInfos()) {
                if (autoSettingListener != null) {
                    autoSettingListener.getState(connectWanInfo.getPppoeStatus());
                }
            }
        } catch (Exception e) {
            // Any exception, such as from a null tmpConnectWaninfo or wanInfo, is logged and
            // swallowed, and the caller still clears isWait afterwards.
            LogcatUtil.d("解析错误：" + "\n" + e.getMessage());
        }
    }

    /**
     * Builds a routed, NAT-enabled INTERNET PPPoE config bound to port 1 only. vlanId applies only
     * when isHasVlanId is true, with 802.1p "1"; otherwise VLAN is forced to "0", disabled, with
     * 802.1p "0".
     */
    public WanConfigInfo getWanConfigInfo(String userName, String pass, String vlanId, boolean isHasVlanId) {
        WanConfigInfo wanConfigInfo = new WanConfigInfo();
        wanConfigInfo.setRouteModel("Route");
        wanConfigInfo.setIpMode("PPPoE");
        wanConfigInfo.setNat(true);
        wanConfigInfo.setVlanId(vlanId);
        if (!isHasVlanId) {
            wanConfigInfo.setVlanId("0");
            wanConfigInfo.setVlanEnable(false);
            wanConfigInfo.setVlan8021p("0");
        } else {
            wanConfigInfo.setVlanEnable(true);
            wanConfigInfo.setVlan8021p("1");
        }
        wanConfigInfo.setServiceType("INTERNET");
        wanConfigInfo.setBindPort1(true);
        wanConfigInfo.setBindPort2(false);
        wanConfigInfo.setBindPort3(false);
        wanConfigInfo.setBindPort4(false);
        wanConfigInfo.setUserName(userName);
        wanConfigInfo.setPassword(pass);

        return wanConfigInfo;
    }

    @Override
    public void close() {
        super.close();
        // closed releases a spinning walker, and clearing both flags ends the polling loop after
        // its current sleep and send.
        closed = true;
        loidIsRunging = false;
        pppoeIsRunning = false;
        // Dropping queued messages and unregistering stops further replies from driving the
        // sequence.
        handler.removeCallbacksAndMessages(null);
        ServiceEngine.getServiceEngine().removeHandler(handler);
    }

    public void setAutoSettingListener(AutoSettingListener autoSettingListener) {
        this.autoSettingListener = autoSettingListener;
    }

    /**
     * Every callback is invoked from the handler, so it runs on the handler's Looper thread.
     */
    public interface AutoSettingListener {
        void writeSuccess();

        void loidFail(String state);

        void loidSuccess();

        void getState(String state);
    }

}
