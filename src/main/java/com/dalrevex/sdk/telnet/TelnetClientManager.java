/*
 * Owns the single telnet connection and links it with NewTelnetClient and a service Handler. init
 * opens a TelnetClient on a new thread. Incoming text reaches the listener, which answers the
 * login banner with "root", reports a successful login, and otherwise feeds the line to
 * NewTelnetClient.parse and forwards a generic parsed reply. newSendMsg queues commands in
 * NewTelnetClient, whose worker hands them back through this class's Handler to sendMsg for
 * writing; typed replies come back the same way and go to the service Handler as what 1100.
 * setServiceHandler must be called before any output arrives.
 */
package com.dalrevex.sdk.telnet;

import android.os.Handler;
import android.os.Message;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.netty.NewSocketClient;
import com.dalrevex.sdk.netty.ResponseManager;
import com.dalrevex.sdk.service.replys.telnet.NewTelnetReplyBase;
import com.dalrevex.sdk.service.serviceread.TelnetSignalReadMsg;
import com.dalrevex.sdk.service.servicesend.ConnectTelnetSuccessSendMsg;
import com.dalrevex.sdk.service.servicesend.InteruptTelnetConnect;
import com.dalrevex.sdk.service.servicesend.TelnetConnectTimeOutSendMsg;
import com.dalrevex.sdk.service.signal.telnet.TerminationSignal;
import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

public class TelnetClientManager {

    public static ResponseManager responseManager;
    private static final TelnetClientManager ourInstance = new TelnetClientManager();

    public static TelnetClientManager getInstance() {
        return ourInstance;
    }

    private TelnetClient client;
    private Handler serviceHandler;

    private TelnetClientManager() {
        responseManager = new ResponseManager();
        // The no-argument Handler binds to the Looper of the thread that creates this instance, so
        // that thread must have one, and sendMsg runs on it.
        NewTelnetClient.getInstance().setHandler(handler);
    }

    public void setServiceHandler(Handler serviceHandler) {
        this.serviceHandler = serviceHandler;
    }

    private Runnable heart = new Runnable() {
        @Override
        public void run() {
            if (ActivityUtils.getActivityUtils().size() > 1) {
                ActivityUtils.getActivityUtils().exit();
                ToastUtil.getInstance().toastShowS("与PMT-200设备断开连接");
            }

            serviceHandler.sendMessage(Message.obtain(null, 0, new InteruptTelnetConnect()));

            client.close();

            NewSocketClient.getInstance().clear();
        }
    };

    /**
     * Routes NewTelnetClient's posts: signals are written to the channel, and typed replies are
     * forwarded upward.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj instanceof TelnetSignalReadMsg) {
                sendMsg((TelnetSignalReadMsg) msg.obj);
            } else if (msg.obj instanceof NewTelnetReplyBase) {
                serviceHandler.sendMessage(Message.obtain(null, 1100, msg.obj));
            }
        }
    };

    private TelentClientListener listener = new TelentClientListener() {
        @Override
        public void conncet(String string) {
            //首先验证是否登录成功
            if (string.contains("QorIQ SDK (FSL Reference Distro)")) {
                // Banner seen: send the user name with CRLF.
                client.channelSend("root" + '\r' + '\n');
            } else if (string.contains("p1010rdb-pb login: root")) {
                // The echoed login line is treated as a successful login.
                serviceHandler.sendMessage(Message.obtain(null, 0, new ConnectTelnetSuccessSendMsg()));
            } else {
                // Every other line goes both to the typed-reply parser and, as a generic reply
                // with what 0, to the service Handler.
                NewTelnetClient.getInstance().parse(string);
                TelnetResponseStringReply.getResponseStringReply();
                serviceHandler.sendMessage(Message.obtain(null, 0, TelnetResponseStringReply.parseString(string)));
            }

        }

        @Override
        public void connectTimeOut() {
            LogcatUtil.d("连接超时");
            NewTelnetClient.getInstance().clear();
            serviceHandler.sendMessage(Message.obtain(null, 0, new TelnetConnectTimeOutSendMsg()));
        }
    };

    /**
     * Connects off the caller's thread, closing any previous client first; exceptions from run are
     * only printed.
     */
    public void init() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogcatUtil.d("连接");

                if (client != null) {
                    client.close();
                    client = null;
                }

                client = new TelnetClient(listener, Const.HIGH_SPEED_TELNET_ADDRESS, Const.TELNET_SERVER_PORT);

                try {
                    client.run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Writes the signal text followed by CRLF; does nothing when no client exists.
     */
    public void sendMsg(TelnetSignalReadMsg telnetSignalReadMsg) {
        if (client == null) {
            return;
        }

        if (telnetSignalReadMsg instanceof TerminationSignal) {
            LogcatUtil.i("发送终止命令");
        }

        client.channelSend(telnetSignalReadMsg.getSignal() + '\r' + '\n');

    }

    public boolean isActive() {
        return client != null && client.isActive();
    }

    /**
     * Drops the signal, instead of queueing it, while the channel is inactive.
     */
    public void newSendMsg(TelnetSignalReadMsg telnetSignalReadMsg) {
        if (!isActive()) {
            return;
        }

        NewTelnetClient.getInstance().addSignal(telnetSignalReadMsg);

    }

    public void close() {
        if (client != null) {
            client.close();
        }
    }

}
