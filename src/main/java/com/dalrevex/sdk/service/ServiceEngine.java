/*
 * Process-wide singleton that starts and binds MyService and carries messages in both directions.
 * UI code sends IServiceReadMsg objects through the service's Messenger, with code 0 from
 * sendDataToService or code 1991 from newSendDataToService. Once bound, the engine gives the
 * service its own uiMessenger. Messages that come back carrying an IServiceSendMsg are copied to
 * every registered Handler. Until onServiceConnected sets serviceMessenger, both send methods show
 * a toast and exit the activities instead of sending.
 */
package com.dalrevex.sdk.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.dalrevex.sdk.service.serviceread.IServiceReadMsg;
import com.dalrevex.sdk.service.serviceread.SetUiMessenger;
import com.dalrevex.sdk.service.servicesend.IServiceSendMsg;
import com.dalrevex.sdk.util.ActivityUtils;
import com.dalrevex.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceEngine {
    private static ServiceEngine serviceEngine;
    private Messenger serviceMessenger;
    /**
     * 来自Service的消息都通过该handler发送到UI Handler里面
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }

            if (msg.obj instanceof IServiceSendMsg) {
                for (Handler handler : handlers) {
                    // Each registered handler gets its own copy, because one Message can be queued
                    // only once.
                    handler.sendMessage(Message.obtain(msg));//Message's object data is IServiceSendMsg Object
                }
            }
        }
    };

    private Messenger uiMessenger = new Messenger(handler);
    private Context mContext;
    private Intent intent;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            // After wrapping the service binder, the engine sends SetUiMessenger with code 0 so
            // the service can store the reply channel.
            serviceMessenger = new Messenger(service);
            /*发送uiMessenger给service,方便Service中将Message传递过来*/
            SetUiMessenger setUiMessenger = new SetUiMessenger(uiMessenger);
            sendDataToService(setUiMessenger);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the singleton, so the next getServiceEngine call builds a fresh engine with
            // no handlers and no serviceMessenger.
            serviceEngine = null;
        }
    };


    private List<Handler> handlers = new ArrayList<>();

    private ServiceEngine() {
    }

    /**
     * The second null check inside the synchronized method stops two racing threads from each
     * creating an instance.
     */
    synchronized private static void syncInit() {
        if (serviceEngine == null) {
            serviceEngine = new ServiceEngine();
        }
    }

    public static ServiceEngine getServiceEngine() {
        if (serviceEngine == null) {
            syncInit();
        }
        return serviceEngine;
    }


    @SuppressLint("WrongConstant")
    public void startService(Context activity) {
        mContext = activity;
        intent = new Intent(activity, MyService.class);
        // Binding and starting together keep the service running as a started service after
        // unbinding, until stopService is called.
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        activity.startService(intent);
    }

    /**
     * Code 0 selects the plain sendData or sendMsg path in MyService.
     */
    public void sendDataToService(IServiceReadMsg msg) {
        try {
            if (serviceMessenger == null) {
                ToastUtil.getInstance().toastShowS("连接断开，请重新连接设备！");
                ActivityUtils.getActivityUtils().exit();
                return;

            }
            serviceMessenger.send(Message.obtain(null, 0, msg));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1991 selects the newSendData or newSendMsg path in MyService. The method is
     * synchronized, unlike sendDataToService.
     */
    public synchronized void newSendDataToService(IServiceReadMsg msg) {
        try {
            if (serviceMessenger == null) {
                ToastUtil.getInstance().toastShowS("连接断开，请重新连接设备！");
                ActivityUtils.getActivityUtils().exit();
                return;

            }
            serviceMessenger.send(Message.obtain(null, 1991, msg));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null handlers and duplicate handlers are ignored, so each handler receives each reply once.
     */
    public void addHandler(Handler handler) {
        if (handler != null) {
            if (!handlers.contains(handler)) {
                handlers.add(handler);
            }
        }
    }

    public void removeHandler(Handler handler) {
        if (handler != null) {
            if (handlers.contains(handler)) {
                handlers.remove(handler);
            }
        }
    }

    public void interuptService(Context context) {
        // Unbinds and stops the service only after a binding; uses the context and intent kept by
        // startService.
        if (serviceMessenger != null) {
            mContext.unbindService(serviceConnection);
            serviceMessenger = null;
            // serviceMessenger is already cleared at this point, so later sends take the
            // toast-and-exit path.
            mContext.stopService(intent);
        }
    }


}
