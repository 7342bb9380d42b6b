/*
 * Client-side singleton that binds over AIDL to a service in the com.quavetra.zwcore package and
 * forwards network, PON, red-light and line-trace requests to it. init starts a thread that
 * retries bindService, and onServiceConnected checks the SDK version and registers mCallback,
 * which routes each remote event to the listener for its type. Every request first calls
 * isConnectedAndInit, which starts a rebind when remoteService is null and makes the request
 * report a fallback instead. The binder, bind flag and Application are static, while listeners
 * live on the instance that destroy discards. Ethernet capture runs locally through
 * EthernetDataCapture, without the service.
 */
package com.quavetra.zwsdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.blankj.utilcode.util.LogUtils;
import com.quavetra.zwcore.IRemoteCallback;
import com.quavetra.zwcore.IZWAidl;
import com.quavetra.zwcore.constant.BaseParam;
import com.quavetra.zwcore.constant.BaseResult;
import com.quavetra.zwcore.constant.CallBackResponse;
import com.quavetra.zwcore.constant.InputObject;
import com.quavetra.zwcore.constant.InputType;
import com.quavetra.zwcore.constant.NetInfoResult;
import com.quavetra.zwcore.constant.NetLayerTestResult;
import com.quavetra.zwcore.constant.NetLayerTestType;
import com.quavetra.zwcore.constant.NetMode;
import com.quavetra.zwcore.constant.NetSwitchResult;
import com.quavetra.zwcore.constant.PonTestMode;
import com.quavetra.zwcore.constant.PonTestResult;
import com.quavetra.zwcore.constant.PonTestWave;
import com.quavetra.zwcore.constant.RedLightPower;
import com.quavetra.zwcore.constant.XunXianRate;
import com.quavetra.zwcore.constant.XunXianType;
import com.quavetra.zwsdk.listener.OnEthernetDataListener;
import com.quavetra.zwsdk.listener.OnNetLayerTestListener;
import com.quavetra.zwsdk.listener.OnNetSelectListener;
import com.quavetra.zwsdk.listener.OnPonTestListener;

public class ZWSDK {
    /**
     * Sent to checkVersion on connect; if the service rejects it, the SDK unbinds.
     */
    public static final int VERSION = 110107;
    private static final String TAG = "ZWSDK";
    private static final String PACKAGE_NAME = "com.quavetra.zwcore";
    private static final String SERVICE_ACTION = "com.quavetra.zwcore.MainService";
    private static ZWSDK sInstance = null;
    private static boolean debug = true;
    private OnNetSelectListener netSelectListener = null;
    private OnNetLayerTestListener netLayerTestListener = null;
    private OnPonTestListener ponTestListener = null;
    private OnEthernetDataListener ethernetDataListener = null;
    private EthernetDataCapture capture = null;
    /**
     * Binder proxy; null until connected and again after a disconnect, which is what
     * isConnectedAndInit tests.
     */
    private static IZWAidl remoteService;
    /**
     * Set true by onServiceConnected. The bind thread reads it to stop retrying, and
     * onServiceDisconnected reads it to decide on a reconnect.
     */
    private static boolean isBinded = false;
    private static Application mApplication = null;

    private ZWSDK() {
    }

    /**
     * Remote events arrive on a binder thread, so listeners are invoked off the main thread. The
     * data is cast to the result class that matches the response type; other types are only
     * logged.
     */
    private IRemoteCallback mCallback = new IRemoteCallback.Stub() {
        @Override
        public void onEvent(CallBackResponse response) {
            LogUtils.d("onEvent: CallBackResponse " + response.getType().toString());
            BaseResult result = response.getData();
            LogUtils.d("onEvent: response.getData(): " + result.toString());
            switch (response.getType()) {
                case NetSwitch:
                    if (netSelectListener != null)
                        netSelectListener.onNetSwitchResult((NetSwitchResult) result);
                    break;
                case NetInfo:
                    if (netSelectListener != null)
                        netSelectListener.onNetInfoResult((NetInfoResult) result);
                    break;
                case NetLayerTest:
                    if (netLayerTestListener != null)
                        netLayerTestListener.onResult((NetLayerTestResult) result);
                    break;
                case PonTest:
                    if (ponTestListener != null)
                        ponTestListener.onResult((PonTestResult) result);
                    break;
            }
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.d("Service 连接成功");
            // Set before the version check, so the bind thread stops retrying even if the version
            // is rejected.
            isBinded = true;
            remoteService = IZWAidl.Stub.asInterface(service);
            try {
                boolean checkResult = remoteService.checkVersion(VERSION);
                // On rejection, destroy unbinds and drops the instance, and the callback is never
                // registered.
                if (!checkResult) {
                    destroy();
                    LogUtils.e("The SDK version is too old, not supported by the ZWCore");
                    return;
                }
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    LogUtils.e("RemoteException", e);
                } else {
                    LogUtils.e("An unknown error occurred");
                }
            }
            try {
                remoteService.registerRemoteCallback(mCallback);
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    LogUtils.e("RemoteException", e);
                } else {
                    LogUtils.e("An unknown error occurred");
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            LogUtils.d("Service 连接断开");
            // The previous flag is kept locally so the static one can be cleared first; a
            // reconnect is attempted only if the service had been bound.
            boolean isBinded = ZWSDK.isBinded;
            ZWSDK.isBinded = false;
            try {
                // The remote side is gone here, so this call may fail; the error is only logged.
                remoteService.unregisterRemoteCallback(mCallback);
            } catch (Exception e) {
                if (e instanceof RemoteException) {
                    LogUtils.e("RemoteException", e);
                } else {
                    LogUtils.e("An unknown error occurred");
                }
            }
            remoteService = null;
            if (isBinded) {
                // triggers a reconnect
                isConnectedAndInit();
            }
        }
    };

    public static void init(Application application) {
        // Returns early only when both an Application and a live binder exist; a call after a
        // disconnect, with remoteService null, rebinds.
        if (mApplication != null && remoteService != null) {
            LogUtils.d("init already called!");
            return;
        }
        // Logs are also written to file and kept for 7 days; the debug flag decides whether
        // logging is on at all.
        LogUtils.getConfig().setLog2FileSwitch(true);
        LogUtils.getConfig().setBorderSwitch(false);
        LogUtils.getConfig().setSingleTagSwitch(true);
        LogUtils.getConfig().setSaveDays(7);
        LogUtils.getConfig().setLogSwitch(debug);
        LogUtils.d(LogUtils.getConfig().toString());
        LogUtils.d("call init");
        final Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(PACKAGE_NAME);
        mApplication = application;
        // Cleared so the loop below keeps binding until onServiceConnected sets it again.
        isBinded = false;
        Thread bindThread = new Thread("bindThread") {
            @Override
            public void run() {
                super.run();
                int tryTims = 0;
                // Up to 30 attempts one second apart, about 30 seconds in all. Each pass calls
                // bindService with the same connection until the flag flips.
                while (!isBinded && tryTims < 30) {
                    mApplication.bindService(intent, ZWSDK.getInstance().mConnection, Context.BIND_AUTO_CREATE);
                    LogUtils.d("number of attempts to bindService == " + tryTims);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tryTims++;
                }
            }
        };
        bindThread.start();
    }

    /**
     * Takes effect immediately and is reapplied by the next init.
     */
    public static void setDebug(boolean needDebug) {
        debug = needDebug;
        LogUtils.getConfig().setLogSwitch(debug);
    }

    /**
     * Lazily creates the instance. After destroy a new one is created, so listeners must be set
     * again.
     */
    public static synchronized ZWSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZWSDK();
        }
        return sInstance;
    }

    public static void destroy() {
        LogUtils.d("call destroy");
        if (mApplication == null) {
            LogUtils.e("Please call ZWSDK.init() first !");
            return;
        }
        // Unbinds with the current instance's connection; the static binder and bind flag are left
        // as they are.
        mApplication.unbindService(getInstance().mConnection);
        mApplication = null;
        sInstance = null;
    }

    /**
     * Returns false and starts a fresh init when the binder is null. The caller's request is not
     * queued, so it fails now and must be repeated after reconnection.
     */
    private boolean isConnectedAndInit() {
        if (remoteService == null) {
            LogUtils.d("service has disconnected, try to reconnect");
            init(mApplication);
            return false;
        }
        return true;
    }

    public int getNetSelection() {
        LogUtils.d("call getNetSelection ");
        // -2 is returned both when disconnected and when the remote call throws.
        int mode = -2;
        if (!isConnectedAndInit()) {
            if (netSelectListener != null) {
                // -1 signals the missing connection.
                netSelectListener.onError(-1, "RemoteException");
            }
            return mode;
        }
        try {
            mode = remoteService.getNetSelection();
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
        return mode;
    }

    public void netSwitch(NetMode netMode, BaseParam param) {
        LogUtils.d("call netSwitch " + netMode);
        if (param != null) {
            LogUtils.d("netSwitch param == " + param.toString());
        }
        if (!isConnectedAndInit()) {
            if (netSelectListener != null) {
                netSelectListener.onError(-1, "RemoteException");
            }
            return;
        }
        try {
            // The payload is tagged with the param's own InputType; a null param is sent as
            // InputType.Unknown with no payload.
            InputObject inputObject = null;
            if (param != null) {
                inputObject = new InputObject(param.getType(), param);
            } else {
                inputObject = new InputObject(InputType.Unknown, param);
            }
            remoteService.netSwitch(netMode.getMode(), inputObject);
        } catch (Exception e) {
            // A RemoteException reports -1, the same code as a missing connection; any other
            // exception reports -2.
            if (e instanceof RemoteException) {
                if (netSelectListener != null) {
                    netSelectListener.onError(-1, "RemoteException");
                }
            } else {
                if (netSelectListener != null) {
                    netSelectListener.onError(-2, "Internal Error");
                }
            }
        }
    }


    public void netLayerTest(NetLayerTestType type, BaseParam param) {
        LogUtils.d("call netLayerTest " + type);
        if (param != null) {
            LogUtils.d("netLayerTest param == " + param.toString());
        }
        if (!isConnectedAndInit()) {
            if (netLayerTestListener != null) {
                // A locally built result carrying the requested type lets the listener hear back
                // even though the service was never reached.
                netLayerTestListener.onResult(new NetLayerTestResult(type, 1, null));
            }
            return;
        }
        try {
            InputObject inputObject = null;
            if (param != null) {
                inputObject = new InputObject(param.getType(), param);
            } else {
                inputObject = new InputObject(InputType.Unknown, param);
            }
            remoteService.netLayerTest(type.getValue(), inputObject);
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
    }


    /**
     * Replaces any earlier listener; every dispatch checks for null, so passing null stops
     * delivery.
     */
    public void setOnNetSwitchListener(OnNetSelectListener netSelectListener) {
        LogUtils.d("call setOnNetSwitchListener " + netSelectListener);
        this.netSelectListener = netSelectListener;
    }

    public void setOnNetLayerTestListener(OnNetLayerTestListener netLayerTestListener) {
        LogUtils.d("call setOnNetLayerTestListener " + netLayerTestListener);
        this.netLayerTestListener = netLayerTestListener;
    }

    public void setOnPonTestListener(OnPonTestListener ponTestListener) {
        LogUtils.d("call setOnPonTestListener " + ponTestListener);
        this.ponTestListener = ponTestListener;
    }

    public void getNetInfo() {
        LogUtils.d("call getNetInfo ");
        if (!isConnectedAndInit()) {
            if (netSelectListener != null) {
                // With no connection, an all-null result is delivered so the listener still gets a
                // reply.
                netSelectListener.onNetInfoResult(new NetInfoResult(null, null, null, null, null, null, null, null, null));
            }
            return;
        }
        try {
            // Returns nothing directly; the info arrives later as a NetInfo event through
            // mCallback to onNetInfoResult.
            remoteService.getNetInfo();
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
    }


    public void controlRedLight(boolean open, RedLightPower power) {
        // power is dereferenced for the log before any check, so it must be non-null.
        LogUtils.d("call controlRedLight :isOpen " + open + "," + power.toString());
        if (!isConnectedAndInit()) {
            return;
        }
        try {
            remoteService.controlRedLight(open, power.getPower());
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
    }

    public void controlXunXian(boolean open, XunXianType type, XunXianRate rate) {
        // type and rate are dereferenced for the log before any check, so both must be non-null.
        LogUtils.d("call controlXunXian :isStart " + open + ",type:" + type.toString() + ",rate:" + rate.toString());
        if (!isConnectedAndInit()) {
            return;
        }
        try {
            // Sends the enums' stored values, such as 2000 for Rate2KHZ, not the 0/1 codes that
            // their valueOf methods accept.
            remoteService.controlNetworkLineTrace(open, type.getType(), rate.getRate());
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
    }

    public void controlPonTest(PonTestMode mode, PonTestWave wave, double value) {
        // mode and wave must be non-null, because both are logged before the connection check.
        LogUtils.d("call controlPonTest :mode " + mode.toString() + ",wave:" + wave.toString() + ",value:" + value);
        if (!isConnectedAndInit()) {
            if (ponTestListener != null) {
                // The fallback carries the requested wave with both readings set to 0.0.
                ponTestListener.onResult(new PonTestResult(wave.getWave(), 0.0, 0.0));
            }
            return;
        }
        try {
            remoteService.controlPonTest(mode.getMode(), wave.getWave(), value);
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
    }

    public void controlWireToWire(boolean open, int line) {
        LogUtils.d("call controlWireToWire isStart:" + open + ",wire:" + line);
        // The connection check comes before the range check, so a bad index with no connection
        // still starts a rebind.
        if (!isConnectedAndInit()) {
            return;
        }
        // Wire indexes 0 to 7 are accepted; 8 or -1 is logged and dropped without calling the
        // service.
        if (line < 0 || line > 7) {
            LogUtils.e("make sure that the wire index is vaild");
            return;
        }
        try {
            remoteService.controlWireToWire(open, line);
        } catch (Exception e) {
            if (e instanceof RemoteException) {
                LogUtils.e("RemoteException", e);
            } else {
                LogUtils.e("An unknown error occurred");
            }
        }
    }

    public void startCapture() {
        LogUtils.d("startCapture ");
        // The listener is captured at construction, so a later setOnEthernetDataListener only
        // affects the next capture; while a capture exists, this call does nothing.
        if (capture == null) {
            capture = new EthernetDataCapture(ethernetDataListener);
            capture.startDump();
        }
    }

    public void stopCapture() {
        LogUtils.d("stopCapture ");
        if (capture != null) {
            capture.stopDump();
            // Clearing the reference lets the next startCapture create and start a fresh capture.
            capture = null;
        }
    }

    public void setOnEthernetDataListener(OnEthernetDataListener listener) {
        LogUtils.d("call setEthernetDataListener " + listener);
        this.ethernetDataListener = listener;
    }
}
