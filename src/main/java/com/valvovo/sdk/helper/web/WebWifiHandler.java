/*
 * Runs router Wi-Fi commands on one dedicated Looper thread and reports their results to
 * registered listeners. The public do* methods post messages, and handleMessage passes each one to
 * the matching handle* method of WifiControlThread, which calls RouterWebClient. The client
 * answers through a ResultListener, which turns action codes into WifiCallback calls or a one-shot
 * ConfigCallback delivery. createHandler starts the thread and blocks until the thread has built
 * its handler by reflection. startCheckConnect polls the status on a small pool until the router
 * reports an association or polling is stopped.
 */
package com.valvovo.sdk.helper.web;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.valvovo.sdk.entity.wifi.ApItemEntity;
import com.valvovo.sdk.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConfigCallback;
import unnamed.RouterWebClient;
import unnamed.ServerConfig;

public class WebWifiHandler extends Handler {
    private static final boolean DEBUG = true;
    private static final String TAG = "WebWifiHandler";
    /**
     * Message codes that handleMessage maps to thread methods; they must stay distinct because the
     * switch keys on them.
     */
    private static final int MSG_LOGIN = 0;
    private static final int MSG_SCAN = 1;
    private static final int MSG_CONNECT = 2;
    private static final int MSG_RECONNECT = 3;
    private static final int MSG_DISCONNECT = 4;
    private static final int MSG_GET_STATUS = 5;
    private static final int MSG_LOGIN_WITHURL = 6;
    private static final int MSG_GET_WIFI_INFO = 7;
    private static final int MSG_CONNECT2 = 8;
    /**
     * Weak, so the handler does not keep the thread reachable; each accessor checks get() for null
     * and then does nothing or returns false or null.
     */
    private final WeakReference<WifiControlThread> mWeakThread;
    /**
     * Created lazily by startCheckConnect with three threads and dropped by release; the delayed
     * polling task compares its captured pool with this field to notice a release.
     */
    private ExecutorService threadPool; //封装向服务器请求连接线程
    /**
     * Gates the polling loop. startCheckConnect returns early while it is set, and the loop ends
     * once stopCheckConnect, release or a successful association clears it.
     */
    private boolean checkWifiState = false;
    private static boolean checkThreadEnable = true;
    /**
     * Set by the control thread after its Looper stops; from then on addCallback ignores new
     * listeners.
     */
    private volatile boolean mReleased;
    private String mApWebUrl=null;

    /**
     * Clearing the flag ends a running poll loop at its next check, and shutdownNow interrupts the
     * pool threads. A delayed start that is still pending finds threadPool null and submits
     * nothing.
     */
    public void release() {
        checkWifiState = false;
        if (threadPool != null) {
            threadPool.shutdownNow();
            threadPool = null;
        }
    }

    /**
     * Invoked by the notify methods of WifiControlThread; a listener that throws from any method
     * is removed from the set.
     */
    public static interface WifiCallback {
        /**
         * AP准备就绪，可以进行连接操作
         */
        public void onReady();
        /**
         * 连接断开
         */
        public void onDisconnected();
        /**
         * 需要先进行登录，否则无法获取ssid列表
         */
        public void onLoginRequired();
        /**
         * 正在重新连接WiFi
         */
        public void onConnecting();
        /**
         * 已连接WiFi,因为路由器已连接WiFi,软件侧重复点击连接失败时触发
         */
        public void onAlreadyConnected();
        /**
         * 发生错误
         */
        public void onError(final Exception e);
    }

    /**
     * The set is a CopyOnWriteArraySet, so registering the same listener twice keeps one entry,
     * and adding during a notify loop does not disturb that loop.
     */
    public void addCallback(final WifiCallback callback) {
        if (!mReleased && (callback != null)) {
            final WifiControlThread thread = mWeakThread.get();
            if (thread != null) {
                thread.callbacks.add(callback);
            }
        }
    }

    /**
     * Unlike addCallback, this still works after release as long as the thread object is
     * reachable.
     */
    public void removeCallback(final WifiCallback callback) {
        if (callback != null) {
            final WifiControlThread thread = mWeakThread.get();
            if (thread != null) {
                thread.callbacks.remove(callback);
            }
        }
    }

    /**
     * Invoked reflectively from WifiControlThread.run, which looks up exactly this one-parameter
     * signature. The implicit Handler() constructor binds to the Looper of the calling thread, so
     * messages run on the control thread.
     */
    protected WebWifiHandler(final WifiControlThread thread) {
        mWeakThread = new WeakReference<WifiControlThread>(thread);
    }

    /**
     * Runs synchronously on the caller's thread and takes the thread's lock; the polling loop
     * calls it from a pool thread.
     */
    public boolean isConnected(){
        final WifiControlThread thread = mWeakThread.get();
        if (thread != null) {
           return thread.isConnected2();
        }
        return false;
    }

    /**
     * Reads the client's current list directly under the lock instead of posting a message, so it
     * starts no fetch.
     */
    public List<ApItemEntity> getApList(){
        final WifiControlThread thread = mWeakThread.get();
        if (thread != null) {
            return thread.getApList2();
        }
        return null;
    }

    public ServerConfig getWirelessConfig(){
        final WifiControlThread thread = mWeakThread.get();
        if (thread != null) {
            return thread.getWirelessConfig2();
        }
        return null;
    }

    /**
     * Only queues work; the login runs later on the control thread, and its outcome arrives
     * through the listener callbacks.
     */
    public void doLogin() {
        sendEmptyMessage(MSG_LOGIN);
    }

    public void doLogin(final String apWebUrl) {
        // The URL travels as msg.obj and is cast back to String in handleMessage.
        this.sendMessage(obtainMessage(MSG_LOGIN_WITHURL,apWebUrl));
    }

    public void doScan() {
        sendEmptyMessage(MSG_SCAN);
    }

    /**
     * @param ssid 要连接的路由器的ssid名称
     * @param key 要连接的路由器的连接密码key
     */
    public void doConnect(final String ssid, final String key) {
        // The keys "ssid" and "key" must match the ones the MSG_CONNECT branch reads.
        final Map<String,String> map= new HashMap();
        map.put("ssid",ssid);
        map.put("key",key);
        sendMessage(obtainMessage(MSG_CONNECT,map));
    }

    /**
     * @param apItemEntity 要连接的路由器实体
     */
    public void doConnect(final ApItemEntity apItemEntity) {
        // A null entity is still posted; handleConnectEntity skips only its log line and passes
        // null to the client.
        sendMessage(obtainMessage(MSG_CONNECT2,apItemEntity));
    }

    public void doGetStatus(){
        sendEmptyMessage(MSG_GET_STATUS);
    }

    /**
     * The callback is stored before the message is sent, so it is already in place when action 7
     * comes back. A second call before delivery replaces the first callback, and null input or a
     * missing thread returns false without sending anything.
     */
    public boolean doGetWifiInfo(final ConfigCallback callback) {
        if(callback==null){
            LogUtils.e("doGetWifiInfo_callback=null");
            return false;
        }
        final WifiControlThread thread = mWeakThread.get();
        if (thread == null){
            LogUtils.e("doGetWifiInfo_thread=null");
            return false;
        }
        thread.setWifiInfoCallback(callback);
        sendEmptyMessage(MSG_GET_WIFI_INFO);
        return true;
    }

    /**
     * getHandler blocks until run has built the handler; if reflection fails, run clears handler
     * and notifies, so null is returned.
     */
    public static final WebWifiHandler createHandler() {
        final WifiControlThread thread = new WifiControlThread(WebWifiHandler.class);
        thread.start();
        return thread.getHandler();
    }

    /**
     * Timeline: the first status request goes out 3 s after the call. The loop then sleeps 2 s per
     * pass, so time reaches 5 after 10 s, resets to 0 and requests the status again. The
     * association is checked every 2 s.
     */
    public void startCheckConnect() {
        if(checkWifiState)return;
        if (threadPool==null) threadPool = Executors.newFixedThreadPool(3);
        checkWifiState=true;
        final ExecutorService pool = threadPool;
        // The delay runs on the control thread's Looper, but the loop itself moves to the pool so
        // its sleeps never block message handling.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After release, threadPool is null or a new pool, so a stale start does nothing.
                if (pool != threadPool) return;
                pool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only posts MSG_GET_STATUS; the answer updates the client, and
                        // isConnected reads it on the next pass.
                        doGetStatus();
                        int time=0;
                        // The interrupt from shutdownNow ends the loop at the check after the
                        // current sleep.
                        while (checkWifiState && !Thread.currentThread().isInterrupted()){
                            SystemClock.sleep(2000);
                            time++;
                            if(time>=5){//每10秒重新获取状态一次
                                time=0;
                                doGetStatus();
                            }
                            if(isConnected()){//连接成功退出循环
                                // Clearing the flag here lets a later startCheckConnect begin a
                                // new poll.
                                checkWifiState=false;
                                break;
                            }
                        }
                    }
                });
            }
        },3000);
    }

    public void stopCheckConnect() {
        checkWifiState = false;
    }

    @Override
    public void handleMessage(final Message msg) {
        final WifiControlThread thread = mWeakThread.get();
        // Messages that arrive after the thread object is collected are dropped.
        if (thread == null) return;
        switch (msg.what) {
            case MSG_LOGIN:
                thread.handleLogin();
                break;
            case MSG_SCAN:
                thread.handleScan();
                break;
            case MSG_CONNECT:
                Map map=(Map)msg.obj;
                thread.handleConnect((String)map.get("ssid"),(String)map.get("key"));
                break;
            case MSG_CONNECT2: //传递apentity
                thread.handleConnectEntity((ApItemEntity)msg.obj);
                break;
            case MSG_RECONNECT:
                thread.handleReconnect();
                break;
            case MSG_DISCONNECT:
                thread.handleClose();
                break;
            case MSG_GET_STATUS:
                thread.handleGetStatus();
                break;
            case MSG_LOGIN_WITHURL:
                thread.handleLoginUrl((String) msg.obj);
                break;
            case MSG_GET_WIFI_INFO:
                thread.handleCheckWifiInfo();
                break;
        }
    }

    /**
     * WiFi接続管理用スレッドクラス Wi-Fi连接管理线程类
     */
    static final class WifiControlThread extends Thread {
        private final Class<? extends WebWifiHandler> handlerClass;
        /**
         * Guards the handoff of handler between run and getHandler, and serializes the getters'
         * calls to wifiController.
         */
        private final Object lock = new Object();
        private WebWifiHandler handler;
        /**
         * Removing a listener inside a notify loop is allowed, because iteration walks a snapshot
         * of the set.
         */
        private final Set<WifiCallback> callbacks = new CopyOnWriteArraySet<WifiCallback>();//用于保存Callback对象
        private RouterWebClient wifiController;
        private boolean disconnecting;
        private boolean reconnecting;
        private ConfigCallback wifiInfoCallback=null;

        /**
         * Action codes that have no case, such as 6, are ignored by onSuccess.
         */
        private RouterWebClient.ResultListener messageListener = new RouterWebClient.ResultListener() {
            @Override
            public void onSuccess(int action) {
              switch (action){
                 case 1://登录成功
                     notifyReady();
                     break;
                 case 2://需要登录
                     notifyLoginRequired();
                     break;
                 case 3://正则断开重连WiFi中
                     reconnecting = true;
                     disconnecting = false;
                     notifyConnecting();
                     break;
                 case 4://已连接到路由器
                     // The already-connected report is trusted only when the client also reports
                     // an association; otherwise the listeners are told a connection is in
                     // progress.
                     if(wifiController.isAssociated()){//还要再判断 防止 反复连接WiFi
                         disconnecting = true;
                         reconnecting = false;
                         notifyAlreadyConnected();
                     }else {
                         notifyConnecting();
                     }
                     break;
                 case 5://连接断开
                     notifyDisconnected();
                     break;
                 case 7:
                     deliverWifiInfo();
                     break;
             }
            }
            @Override
            public void onFailure(int action, Exception e) {
                    // Failures of action 3 (connect) are dropped and never reach the callbacks.
                    if (action == 3) {
                        return;
                    }
                    notifyError(e);
            }
        };

        /**
         * コンストラクタ
         */
        WifiControlThread(final Class<? extends WebWifiHandler> handlerClass) {
            super("WiCtrlThread");
            this.handlerClass = handlerClass;
            // The listener is attached here, before start(), so it is in place before any message
            // can reach the client.
            wifiController = new RouterWebClient();
            wifiController.setOnMessageListener(messageListener);
        }

        @Override
        protected void finalize() throws Throwable {
            if (DEBUG) Log.i(TAG, "WiCtrlThread#finalize");
            super.finalize();
        }

        public WebWifiHandler getHandler() {
            if (DEBUG) Log.v("WiCtrlThread", "getHandler:");
            // Waits only once and swallows the interrupt, so an interrupt or an early wakeup
            // returns the current value, which may still be null.
            synchronized (lock) {//在获取handler 时，如handler还没有创建好，则阻塞（等待）到handle创建好后才调用返回
               if (handler == null) try {
                    lock.wait();
                } catch (final InterruptedException e) {
                }
            }
            return handler;
        }

        public List<ApItemEntity> getApList2(){
            synchronized (lock) {
               return wifiController.getApList();
            }
        }

        public ServerConfig getWirelessConfig2() {
            synchronized (lock) {
                return wifiController.getWirelessConfig();
            }
        }


        /**
         * The null check lets a status query answer false instead of throwing if no client is set.
         */
        public boolean isConnected2(){
            synchronized (lock) {
                if (wifiController!=null)
                    return wifiController.isAssociated();
                 else return false;
            }
        }

        public void handleLogin() {
            if (DEBUG) Log.v("WiCtrlThread", "handleLogin");
            wifiController.login();
        }

        public void handleLoginUrl(String url) {
            if (DEBUG) Log.v("WiCtrlThread", "handleLoginUrl="+url);
            wifiController.loginAt(url);
        }

        /**
         * （ワーカー）スレッドで呼び出す。WiFiのアクセスポイント一覧を取得する
         */
        public void handleScan() {
            if (DEBUG) Log.v("WiCtrlThread", "handleScan");
            wifiController.fetchApList();
        }

        public void handleConnect(final String ssid,final String key) {
             // Only the SSID is logged; the key goes to the client unlogged.
             Log.e("WiCtrlThread", "handleConnect ssid="+ssid);
            wifiController.connectApBySsid(ssid,key);
        }

        public void handleConnectEntity(final ApItemEntity apItemEntity) {//传递实体
            if(apItemEntity!=null){
                Log.e("WiCtrlThread", "handleConnect2 ssid="+apItemEntity.getSsid());
            }
            wifiController.connectAp(apItemEntity);
        }

        public void handleGetStatus() {
            if (DEBUG) Log.v("WiCtrlThread", "handleGetStatus");
            wifiController.fetchStatus();//查询当前的wi-fi状态
        }

        public void handleClose() {
            if (DEBUG) Log.v("WiCtrlThread", "handleClose");
            wifiController.isReady();
        }

        public void handleReconnect() {
            if (DEBUG) Log.v("WiCtrlThread", "handleReconnect");
            wifiController.connectLastAp();
        }

        public void handleCheckWifiInfo() {
            if (DEBUG) Log.v("WiCtrlThread", "handleCheckWifiInfo");
            wifiController.fetchWirelessConfig();
        }

        /**
         * Overwrites any earlier pending callback; deliverWifiInfo consumes it once.
         */
        public void setWifiInfoCallback(final ConfigCallback wifiInfoCallback){
          this.wifiInfoCallback=wifiInfoCallback;
        }

        @Override
        public void run() {
            // Must come before the handler is constructed, so that the handler binds to this
            // thread's Looper.
            Looper.prepare();
            WebWifiHandler _handler = null;
            try {//利用反射原理创建实例
                final Constructor<? extends WebWifiHandler> constructor
                        = handlerClass.getDeclaredConstructor(
                        new Class[] { WifiControlThread.class });
                // Only a constructor taking a single WifiControlThread is accepted; any reflection
                // failure is logged, and _handler stays null.
                _handler = constructor.newInstance(this);
            } catch (final NoSuchMethodException e) {
                Log.w(TAG, e);
            } catch (final IllegalAccessException e) {
                Log.w(TAG, e);
            } catch (final InstantiationException e) {
                Log.w(TAG, e);
            } catch (final InvocationTargetException e) {
                Log.w(TAG, e);
            }
            if (_handler != null) {//通知处理线程结束等待，可以获取到handler对象
                synchronized (lock) {
                    handler = _handler;
                    // Wakes callers blocked in getHandler now that the handler exists.
                    lock.notifyAll();
                }
                // Blocks here and handles messages until the Looper quits.
                Looper.loop();// ここでメッセージループ
                if (handler != null) {
                    handler.mReleased = true;
                }
            }
            // Reached after the Looper exits or after construction fails, so no listener outlives
            // the thread.
            callbacks.clear();
            synchronized (lock) {// Looper.loop()が異常終了した時のためにnull代入
                handler = null;
                // The second notify wakes a getHandler caller that was still waiting, for example
                // when construction failed.
                lock.notifyAll();
            }
        }

        /**
         * A one-shot hand-off: the callback is cleared even when it was null, so a later action 7
         * with no new request delivers nothing.
         */
        private void deliverWifiInfo(){
            if(wifiInfoCallback!=null){
                wifiInfoCallback.onConfigLoaded(getWirelessConfig2());
            }
            wifiInfoCallback=null;
        }

        /**
         * コールバックリスナーを呼び出す
         */
        private void notifyReady() {
            // If a listener throws, it is removed and the loop goes on, so one faulty listener
            // cannot stop the others from being told.
            for(final WifiCallback callback: callbacks) {
                try {
                    callback.onReady();
                } catch (final Exception e) {
                    callbacks.remove(callback);
                    Log.w(TAG, e);
                }
            }
        }

        /**
         * コールバックリスナーを呼び出す
         */
        private void notifyDisconnected() {
            for(final WifiCallback callback: callbacks) {
                try {
                    callback.onDisconnected();
                } catch (final Exception e) {
                    callbacks.remove(callback);
                    Log.w(TAG, e);
                }
            }
        }

        /**
         * コールバックリスナーを呼び出す
         */
        private void notifyLoginRequired() {
            for(final WifiCallback callback: callbacks) {
                try {
                    callback.onLoginRequired();
                } catch (final Exception e) {
                    callbacks.remove(callback);
                    Log.w(TAG, e);
                }
            }
        }

        /**
         * コールバックリスナーを呼び出す
         */
        private void notifyConnecting() {
            for(final WifiCallback callback: callbacks) {
                try {
                    callback.onConnecting();
                } catch (final Exception e) {
                    callbacks.remove(callback);
                    Log.w(TAG, e);
                }
            }
        }

        /**
         * 已连接WiFi 点击连接会出现此回调，但与路由器WiFi服务连接获取数据还失败
         */
        private void notifyAlreadyConnected() {
            for(final WifiCallback callback: callbacks) {
                try {
                    callback.onAlreadyConnected();
                } catch (final Exception e) {
                    callbacks.remove(callback);
                    Log.w(TAG, e);
                }
            }
        }

        /**
         * Logs the error once per listener before passing it on; a listener that throws is
         * removed, as in the other notify methods.
         */
        private void notifyError(final Exception e) {
            for(final WifiCallback callback: callbacks) {
                try {
                    Log.e(TAG,"callback: onError="+e.toString());
                    callback.onError(e);
                } catch (final Exception e1) {
                    callbacks.remove(callback);
                    Log.w(TAG, e);
                }
            }

        }
    }
}
