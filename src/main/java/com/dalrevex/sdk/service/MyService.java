/*
 * Background service that runs one handler thread and routes messages from the UI side. Signal
 * objects go to the socket client, telnet messages go to the telnet client, and control messages
 * open or close those connections. Objects posted back to the same handler as IServiceSendMsg or
 * String are relayed to the UI Messenger registered through SetUiMessenger. Message code 1991
 * selects the newSendData or newSendMsg path instead of the plain send. A pair of heartbeat
 * runnables sends a BaseSignal and schedules a one-second timeout that closes the socket client.
 */
package com.dalrevex.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.netty.NettyClientManager;
import com.dalrevex.sdk.service.serviceread.ConnectSocketReadMsg;
import com.dalrevex.sdk.service.serviceread.ConnectTelnetReadMsg;
import com.dalrevex.sdk.service.serviceread.DisConnectSocketReadMsg;
import com.dalrevex.sdk.service.serviceread.DisConnectTelnetReadMsg;
import com.dalrevex.sdk.service.serviceread.IServiceReadMsg;
import com.dalrevex.sdk.service.serviceread.ISignal;
import com.dalrevex.sdk.service.serviceread.ReadSocketReadMsg;
import com.dalrevex.sdk.service.serviceread.SetUiMessenger;
import com.dalrevex.sdk.service.serviceread.TelnetSignalReadMsg;
import com.dalrevex.sdk.service.serviceread.WaitSocketReadMsg;
import com.dalrevex.sdk.service.servicesend.IServiceSendMsg;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;
import com.dalrevex.sdk.telnet.TelnetClientManager;
import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.LogcatUtil;
import com.dalrevex.sdk.util.ToastUtil;

public class MyService extends Service {

    private static final String TAG = "MyService";
    private Looper serviceLooper;
    private ServiceHandler serviceHandler;
    /**
     * Set by a SetUiMessenger message. While it is null, replies reaching the handler are dropped.
     */
    private Messenger uiMessenger;

    /**
     * Each run sends one BaseSignal and then arms heartTimeOut for one second later. The
     * disconnect path runs unless something removes that callback before it fires.
     */
    Runnable heart = new Runnable() {
        @Override
        public void run() {
            BaseSignal baseSignal = new BaseSignal();
            NettyClientManager.getInstance().sendData(baseSignal);
            serviceHandler.postDelayed(heartTimeOut, 1000);
        }
    };

    /**
     * Exits the tracked activities and shows the toast only when more than one activity is
     * tracked. It then closes the socket client in every case.
     */
    Runnable heartTimeOut = new Runnable() {
        @Override
        public void run() {
            LogcatUtil.d("连接断开");
            if (ActivityUtils.getActivityUtils().size() > 1) {
                ActivityUtils.getActivityUtils().exit();
                ToastUtil.getInstance().toastShowS("与PMT-200设备断开连接");
            }
            NettyClientManager.getInstance().close();
        }
    };

    /**
     * Removes any pending heartbeat and schedules a new one 30 seconds out. Each call pushes the
     * heartbeat back by another 30 seconds. It does not touch a heartTimeOut that is already
     * queued.
     */
    private void restartHeart() {
        serviceHandler.removeCallbacks(heart);
        serviceHandler.postDelayed(heart, 30000);
    }

    /**
     * Runs on the HandlerThread created in onCreate, so routing and connection calls happen off
     * the main thread, one message at a time.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.obj instanceof IServiceReadMsg) {

                // ISignal is tested before TelnetSignalReadMsg, so an object that is both goes to
                // the socket client.
                if (msg.obj instanceof ISignal) {
                    if (msg.what == 1991) {
                        NettyClientManager.getInstance().newSendData((ISignal) msg.obj);
                    } else {
                        NettyClientManager.getInstance().sendData((ISignal) msg.obj);
                    }
                } else if (msg.obj instanceof TelnetSignalReadMsg) {
                    if (msg.what == 1991) {
                        TelnetClientManager.getInstance().newSendMsg((TelnetSignalReadMsg) msg.obj);
                    } else {
                        TelnetClientManager.getInstance().sendMsg((TelnetSignalReadMsg) msg.obj);
                    }

                } else {
                    //来自UI界面的一些设置，如建立连接，断开连接等
                    parseMessengerFromUI((IServiceReadMsg) msg.obj);
                }
            } else if (msg.obj instanceof IServiceSendMsg || msg.obj instanceof String) {
                try {
                    if (uiMessenger != null) {
                        // Sends a copy made by Message.obtain(msg), because the looper recycles
                        // the incoming message once handleMessage returns.
                        uiMessenger.send(Message.obtain(msg));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }


            }
        }
    }

    /**
     * Unknown message types fall through and are ignored. The connect branches hand serviceHandler
     * to the client before initialising it.
     */
    private void parseMessengerFromUI(IServiceReadMsg readMsg) {
        if (readMsg instanceof SetUiMessenger) {
            uiMessenger = ((SetUiMessenger) readMsg).getUiMessenger();
        } else if (readMsg instanceof ConnectTelnetReadMsg) {
            TelnetClientManager.getInstance().setServiceHandler(serviceHandler);
            TelnetClientManager.getInstance().init();
        } else if (readMsg instanceof DisConnectTelnetReadMsg) {
            TelnetClientManager.getInstance().close();
        } else if (readMsg instanceof ConnectSocketReadMsg) {
            NettyClientManager.getInstance().setServiceHandler(serviceHandler);
            NettyClientManager.getInstance().initCLientManager(Const.SERVERADDRESS);
        } else if (readMsg instanceof DisConnectSocketReadMsg) {
            NettyClientManager.getInstance().close();
            LogcatUtil.d("断开连接");
        } else if (readMsg instanceof WaitSocketReadMsg) {
            NettyClientManager.getInstance().wait2();
        } else if (readMsg instanceof ReadSocketReadMsg) {
            NettyClientManager.getInstance().read();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind wraps the same serviceHandler, so messages from every bound client land on one
        // queue. This relies on onCreate having already built that handler.
        return new Messenger(serviceHandler).getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogcatUtil.d("onCreate");
        // Priority 10 is the process background level. The thread must be started before
        // getLooper, which waits for the looper to exist.
        HandlerThread thread = new HandlerThread("Myservice", 10);
        thread.start();

        serviceLooper = thread.getLooper();
        serviceHandler = new ServiceHandler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NettyClientManager.getInstance().interrupt();
        // quit() discards any messages still queued, so pending sends are lost once the service is
        // destroyed.
        serviceLooper.quit();

    }

    @Override
    @SuppressLint("WrongConstant")
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after it is killed. The intent, which
        // may then be null, is not used.
        return START_STICKY;
    }
}
