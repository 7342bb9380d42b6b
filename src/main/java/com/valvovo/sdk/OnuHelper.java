package com.valvovo.sdk;

import unnamed.TelnetSession;

/**
 * <p>类描述：ONU管理类 单例模式</p>
 * Holds a TelnetSession for the ONU that is never connected here; IBoxHelper drops it before
 * switching the box to another mode and on exit.
 */
public class OnuHelper {

    private static OnuHelper instance;

    private TelnetSession session;

    private OnuHelper() {
        session = new TelnetSession();
    }

    public static OnuHelper getInstance() {
        synchronized (OnuHelper.class) {
            if (instance == null) {
                instance = new OnuHelper();
            }
        }
        return instance;
    }

    /**断开ONU连接*/
    public void disconnect() {
        if (session != null) {
            session.disconnect();
            // Dropped after disconnect, so later calls do nothing; this instance never gets a new
            // session.
            session = null;
        }
    }

    /**退出，下次getInstance重新创建*/
    public void exit() {
        disconnect();
        synchronized (OnuHelper.class) {
            // The next getInstance builds a new helper with a new session.
            instance = null;
        }
    }
}
