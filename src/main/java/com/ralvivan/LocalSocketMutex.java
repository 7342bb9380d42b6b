/*
 * Provides a named lock that works across processes and threads. Holding it means this object has
 * bound a LocalServerSocket named with the tag plus the given name, and a second bind of the same
 * name fails while the first is open. The socket field is the only state. Every method is
 * synchronized on the instance, so threads sharing one object see a consistent holder.
 */
package com.ralvivan;

import android.net.LocalServerSocket;

import com.ralvivan.support.util.SenterLog;

import java.io.IOException;

/**
 * 通过绑定同名的 LocalServerSocket 实现的互斥锁
 */
final class LocalSocketMutex {
    private static final String TAG = "MockMutexByLsc";
    private LocalServerSocket ss;
    private final String name;

    LocalSocketMutex(final String SocketMutexName) {
        name = SocketMutexName;
    }

    /**
     * Returns false without rebinding when this object already holds the lock. Otherwise it
     * returns true only if the bind succeeds; a failed bind leaves ss null.
     */
    synchronized boolean acquireLock() {
        if (ss != null) {
            if (SenterLog.isEnabled())
                SenterLog.logVerbose(TAG, "mutex relock:" + name + " relock false,because locked already ");
            return false;
        }
        try {
            ss = new LocalServerSocket(TAG + "." + name);
            if (SenterLog.isEnabled())
                SenterLog.logVerbose(TAG, "mutex relock:" + name + " relock success ");
            return true;
        } catch (IOException e) {
            if (SenterLog.isEnabled())
                SenterLog.logError2(TAG, "mutex relock:" + name + " relock failed ");
        }
        if (SenterLog.isEnabled())
            SenterLog.logVerbose(TAG, "mutex relock:" + name + " relock failed ");
        return false;
    }

    /**
     * True when this object holds the name, or when the probe in isLockAvailable finds another
     * owner.
     */
    synchronized boolean isLocked() {
        return isLockHeld() || isLockAvailable();
    }

    synchronized boolean isLockHeld() {
        return ss != null;
    }

    /**
     * The probe binds and releases at once. It returns false when the lock is held here or when
     * the bind succeeds, and true only when the bind fails because someone else owns the name.
     */
    synchronized boolean isLockAvailable() {
        if (isLockHeld()) return false;
        if (acquireLock()) {
            releaseLock();
            return false;
        }
        return true;
    }

    synchronized void releaseLock() {
        if (SenterLog.isEnabled())
            SenterLog.logVerbose(TAG, "mutex unLock:" + name);
        // Not holding the lock is a no-op after the log line. If close throws, ss stays set and
        // the object still counts as holding the lock.
        if (ss == null) return;
        try {
            ss.close();
            ss = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
