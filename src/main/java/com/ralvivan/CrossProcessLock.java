/*
 * Builds a lock that spans processes on local server sockets: binding a LocalServerSocket to a
 * name succeeds for only one open socket at a time, so holding the bound socket means holding the
 * lock. ReentrantProcessLock binds two names derived from the key. The guard socket serializes
 * acquire, probe and release steps, and the mutex socket is the lock itself. A hold count makes it
 * reentrant for the whole process. ThreadProcessLock adds a fair ReentrantLock so that only one
 * thread in the process holds it: the thread's first entry takes the process lock and its last
 * unlock gives it back. All timeouts are milliseconds measured with elapsedRealtime.
 */
package com.ralvivan;

import android.net.LocalServerSocket;
import android.os.SystemClock;

import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 跨进程锁
 */
public abstract class CrossProcessLock {

    /**
     * 多进程同步锁
     */
    public static final ReentrantProcessLock newProcessLock(String key) {
        // Each call creates a new, independent object. Two objects with the same key contend
        // through the same socket names, even inside one process.
        return new ReentrantProcessLock(key);
    }

    /**
     * 多进程、多线程同步锁
     */
    public static final ThreadProcessLock newThreadProcessLock(String key) {
        // Each call creates a new thread lock together with its own process lock for the key.
        return new ThreadProcessLock(key);
    }

    /**
     * 加锁，除非已加锁
     */
    abstract public void lock();

    /**
     * 加锁，除非已加锁，可中断，如果获取到锁则返回
     */
    abstract public void lockInterruptibly() throws InterruptedException;

    /**
     * 加锁，当自身没有拥有锁、且锁空闲或超时，才获取锁
     */
    abstract public boolean tryLock(long timeout);

    /**
     * 加锁，当自身没有拥有锁、且锁空闲或超时，才获取锁，可中断
     */
    abstract public boolean tryLockInterruptibly(long timeout) throws InterruptedException;

    /**
     * 释放锁，除非缺少锁
     */
    abstract public void unlock();

    /**
     * 跨进程锁是否被持有（自身或其他进程拥有）
     */
    abstract public boolean isLocked();

    /**
     * 锁是否在自身进程拥有
     */
    abstract public boolean isLockedHere();

    /**
     * 锁是否在其他进程拥有（自身进程没有拥有才检查）
     */
    abstract public boolean isLockedByOthers();

    /**
     * Every public method is synchronized on this object. holdCount counts entries by the process,
     * not by a thread, so any thread here may re-enter or unlock.
     */
    private static class ReentrantProcessLock extends CrossProcessLock {
        private static final String TAG = "ReentrantProcessLock";
        private final String mutexName;
        private final String guardName;
        private final String key;
        /**
         * Non-null exactly while this process has the guard name bound.
         */
        private final AtomicReference<LocalServerSocket> guardSocket = new AtomicReference<LocalServerSocket>();
        /**
         * Non-null exactly while this process holds the lock. Set together with holdCount > 0, and
         * the methods below check this with IllegalStateException.
         */
        private final AtomicReference<LocalServerSocket> mutexSocket = new AtomicReference<LocalServerSocket>();
        /**
         * Stays at 0 while mutexSocket is null, and counts nested holds while it is set.
         */
        private int holdCount = 0;

        /**
         * Two different prefixes, so the guard and the mutex of one key never share a socket name.
         */
        private ReentrantProcessLock(String key) {
            mutexName = "MockMutexByLsc." + key;
            guardName = "MockMutexByLscG." + key;
            this.key = key;
        }

        @Override
        public synchronized void lock() {
            // The result is ignored. With Long.MAX_VALUE the remaining time never runs out in
            // practice, so this keeps retrying until it gets the lock.
            tryLock(Long.MAX_VALUE);
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " lock");
        }

        @Override
        public synchronized boolean tryLock(long timeout) {
            // Turns interrupts into retries with the time already used taken off. For example,
            // with timeout 500 and an interrupt at 200 ms, it retries with 300. The interrupt flag
            // is put back on the way out.
            final long i = SystemClock.elapsedRealtime();
            // Clears a pending interrupt on entry so that the check in tryLockInterruptibly does
            // not throw at once. It is remembered and restored in finally.
            boolean interrupted = Thread.interrupted();
            long remaining = timeout;
            try {
                for (; ; ) {
                    try {
                        return tryLockInterruptibly(remaining);
                    } catch (InterruptedException e) {
                        if (SenterLog.isEnabled()) e.printStackTrace();
                        // Clears the flag again before retrying, for the same reason.
                        Thread.interrupted();
                        interrupted = true;
                        final long j = SystemClock.elapsedRealtime();
                        remaining = timeout - (j - i);
                        if (remaining <= 0) {
                            return false;
                        }
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }


        @Override
        public synchronized void lockInterruptibly() throws InterruptedException {
            // Returns only once the lock is held, or by throwing InterruptedException.
            tryLockInterruptibly(Long.MAX_VALUE);
        }

        @Override
        public synchronized boolean tryLockInterruptibly(long timeout) throws InterruptedException {
            final long i = SystemClock.elapsedRealtime();
            // Checked before the reentrant path, so even a re-entry fails while the thread is
            // interrupted.
            if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
            // Re-entry touches no sockets and ignores the timeout. It only raises the count.
            if (mutexSocket.get() != null) {/*****自身进程已拥有的场合*****/
                if (holdCount <= 0) throw new IllegalStateException();
                holdCount++;
                return true;
            }
            /*****自身进程没有拥有，尝试获取锁，@Return 直接表示结果*****/
            long remaining = timeout;
            // Each pass waits for the guard, tries to bind the mutex once, releases the guard,
            // then pauses and tries again.
            for (; ; ) {
                final boolean isGuardAcquired;
                try {
                    isGuardAcquired = acquireSocket(guardSocket, remaining, guardName);
                } catch (InterruptedException e) {
                    if (SenterLog.isEnabled()) e.printStackTrace();
                    throw e;
                }
                // The guard could not be had in time. Nothing is held, so it just returns.
                if (!isGuardAcquired) return false;

                // A timeout of 0 or less is passed on unchanged, so the mutex also gets one bind
                // attempt. For 1000 ms with 300 spent on the guard, 700 remain for the mutex.
                if (timeout > 0) {
                    final long j = SystemClock.elapsedRealtime();
                    remaining = timeout - (j - i);
                    if (remaining <= 0) {
                        releaseSocket(guardSocket, guardName);
                        return false;
                    }
                }

                try {
                    // Every failure or interrupt from here must release the guard, or other processes
                    // could never acquire, probe or unlock. The mutex gets one bind attempt per guard
                    // hold, so a holder's unlock is never kept waiting for the guard.
                    if (acquireSocket(mutexSocket, 0, mutexName)) break;
                } catch (InterruptedException e) {
                    if (SenterLog.isEnabled()) e.printStackTrace();
                    releaseSocket(guardSocket, guardName);
                    throw e;
                }
                releaseSocket(guardSocket, guardName);
                // With a timeout of 0 or less, one missed bind ends the attempt.
                if (timeout <= 0) return false;
                // The next guard wait uses the remaining time computed on this pass.
                SystemClock.sleep(0);
            }
            // On success the mutex stays bound and only the guard is given back.
            releaseSocket(guardSocket, guardName);

            // A freshly bound mutex must start from a count of 0, and this first hold sets it to
            // 1.
            if (holdCount != 0) throw new IllegalStateException();
            holdCount++;
            return true;
        }

        @Override
        public synchronized boolean isLocked() {
            // Checks its own ownership first, because probing is only possible while this process
            // does not hold the mutex.
            if (isLockedHere()) {
                if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLocked:true");
                return true;
            }
            if (isLockedByOthers()) {
                if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLocked:true");
                return true;
            }
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLocked:false");
            return false;
        }

        @Override
        public synchronized boolean isLockedHere() {
            // Cross-checks the socket against the count. A mismatch on either side throws.
            if (mutexSocket.get() != null) {
                if (holdCount <= 0) throw new IllegalStateException();
                if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLockedHere:true");
                return true;
            }
            if (holdCount != 0) throw new IllegalStateException();
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLockedHere:false");
            return false;

        }

        @Override
        public synchronized boolean isLockedByOthers() {
            // acquireSocket rejects a reference that is already set, so an owner cannot probe and
            // the answer is false.
            if (isLockedHere()) {
                if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLockedByOthers:false");
                return false;
            }

            // The probe holds the guard so that no acquire or unlock in another process can change
            // the mutex mid-check. A successful bind means the lock is free, so the mutex is
            // released at once. The guard result is not checked, because with Long.MAX_VALUE it
            // keeps waiting.
            acquireSocketUninterruptibly(guardSocket, Long.MAX_VALUE, guardName);
            boolean r = acquireSocketUninterruptibly(mutexSocket, 0, mutexName);
            if (r) releaseSocket(mutexSocket, mutexName);
            releaseSocket(guardSocket, guardName);
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " isLockedByOthers:" + !r);
            return !r;

        }

        @Override
        public synchronized void unlock() {
            // Throws when this process does not hold the lock. The calling thread is not checked.
            if (mutexSocket.get() == null) throw new IllegalStateException();
            if (holdCount <= 0) throw new IllegalStateException();
            holdCount--;
            // Only the last unlock closes the sockets. The mutex is closed while the guard is
            // held, so a concurrent probe or acquire never sees a half-finished release.
            if (holdCount == 0) {
                /*1、保证读出来的状态可信*/
                acquireSocketUninterruptibly(guardSocket, Long.MAX_VALUE, guardName);
                /*2、互斥锁置为未获取*/
                releaseSocket(mutexSocket, mutexName);
                /*3.1、守卫锁置为未获取*/
                releaseSocket(guardSocket, guardName);
            }
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, key + " unlock");
        }


        /**
         * 超时或成功获取LocalSocket，异常等待，不能被中断，返回时需要重置中断状态
         */
        private static final boolean acquireSocketUninterruptibly(AtomicReference<LocalServerSocket> lsSock, final long timeout, String lsName) {
            // The reference must be empty so that a bound socket is never overwritten and leaked.
            if (lsSock == null) throw new IllegalArgumentException();
            if (lsSock.get() != null) throw new IllegalArgumentException();
            if (lsName == null) throw new IllegalArgumentException();

            // Each retry after an interrupt passes the original timeout again. The elapsed time
            // only decides whether to give up.
            final long i = SystemClock.elapsedRealtime();
            boolean interrupted = Thread.interrupted();
            try {
                for (; ; ) {
                    try {
                        return acquireSocket(lsSock, timeout, lsName);
                    } catch (InterruptedException e) {
                        if (SenterLog.isEnabled()) e.printStackTrace();
                        if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "ReentrantProcessLock:lsCreate:" + e.getMessage());
                        interrupted = true;
                        final long j = SystemClock.elapsedRealtime();
                        if (timeout - (j - i) <= 0) {/*timeout*/
                            return false;
                        }
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }


        /**
         * 在超时时间内为线程锁创建 LocalSocket，可中断
         */
        private static final boolean acquireSocket(AtomicReference<LocalServerSocket> lsSock, final long timeout, String lsName) throws InterruptedException {
            if (lsSock == null) throw new IllegalArgumentException();
            if (lsSock.get() != null) throw new IllegalArgumentException();
            if (lsName == null) throw new IllegalArgumentException();

            LocalServerSocket sock;
            final long i = SystemClock.elapsedRealtime();
            final Thread currentThread = Thread.currentThread();
            for (; ; ) {
                try {
                    sock = new LocalServerSocket(lsName);
                    if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + lsName + " ok");
                    break;
                } catch (IOException e) {
                    if (SenterLog.isEnabled()) e.printStackTrace();
                    if (SenterLog.isEnabled()) SenterLog.logDebug(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + lsName + " " + e.getMessage());
                    if (currentThread.isInterrupted()) {
                        throw new InterruptedException();
                    }
                    final long j = SystemClock.elapsedRealtime();
                    if (timeout - (j - i) <= 0) {
                        if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + lsName + "  failed:" + e.getMessage());
                        return false;
                    }
                    SystemClock.sleep(0);
                }
            }
            // The reference is filled only after a successful bind, so a failure leaves it null.
            lsSock.set(sock);
            if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!  lock:" + lsName + " ok     return");
            return true;
        }


        /**
         * The socket must be held. close is retried until it succeeds, and the reference is
         * cleared only then, so it stays set while close keeps failing.
         */
        private static final void releaseSocket(AtomicReference<LocalServerSocket> lsSock, String lsName) {
            if (lsSock.get() == null) throw new IllegalStateException();
            for (; ; ) {
                try {
                    lsSock.get().close();
                    lsSock.set(null);
                    if (SenterLog.isEnabled()) SenterLog.logVerbose(TAG, lsName + " close: ok");
                    return;
                } catch (IOException e) {
                    if (SenterLog.isEnabled()) e.printStackTrace();
                    if (SenterLog.isEnabled()) SenterLog.logError2(TAG, lsName + " close: " + e.getMessage());
                    SystemClock.sleep(0);
                }
            }
        }
    }

    /**
     * 设计目标：多进程同步线程锁
     */
    private static class ThreadProcessLock extends CrossProcessLock {

        /**
         * 线程是否持有锁的查询状态，也通过此变量
         */
        private final ReentrantLock threadLock = new ReentrantLock(true);

        /**
         * 进程是否拥有锁的查询状态，也通过此变量
         */
        private final ReentrantProcessLock processLock;

        /**
         * Each instance owns its own process lock. The fair threadLock lets one thread in the
         * process through, and only that thread's first entry touches the process lock.
         */
        private ThreadProcessLock(String key) {
            this.processLock = new ReentrantProcessLock(key);
        }

        @Override
        public void lock() {
            // The result is ignored. This uses the same interrupt-retry shape as
            // ReentrantProcessLock.tryLock.
            tryLock(Long.MAX_VALUE);
        }

        @Override
        public boolean tryLock(long timeout) {
            final long i = SystemClock.elapsedRealtime();
            // The interrupt flag is cleared on entry and restored in finally, and the remaining
            // time shrinks after each interrupt.
            boolean interrupted = Thread.interrupted();
            long remaining = timeout;
            try {
                for (; ; ) {
                    try {
                        return tryLockInterruptibly(remaining);
                    } catch (InterruptedException e) {
                        if (SenterLog.isEnabled()) e.printStackTrace();
                        Thread.interrupted();
                        interrupted = true;
                        final long j = SystemClock.elapsedRealtime();
                        remaining = timeout - (j - i);
                        if (remaining <= 0) {
                            return false;
                        }
                    }
                }
            } finally {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void lockInterruptibly() throws InterruptedException {
            tryLockInterruptibly(Long.MAX_VALUE);
        }

        @Override
        public boolean tryLockInterruptibly(long timeout) throws InterruptedException {
            final long i = SystemClock.elapsedRealtime();
            if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
            // tryLock() grabs a free lock at once without queueing, and only then is the fair
            // timed wait used. With timeout 0 the timed call returns immediately.
            if (!((threadLock.tryLock())
                    || (threadLock.tryLock(timeout, TimeUnit.MILLISECONDS)))) {
                return false;
            } else {
                // A nested entry: this thread's outer entry already holds the process lock. If it
                // does not, this entry is undone before throwing, so the hold count is not left
                // raised.
                if (threadLock.getHoldCount() > 1) {
                    if (processLock.isLockedHere()) {
                        return true;
                    } else {
                        threadLock.unlock();
                        throw new IllegalStateException("线程拥有了本地锁，锁定数大于1，但并没有获取到系统本地套接字锁");
                    }
                } else {
                    // Time spent waiting for threadLock counts against the timeout. For example,
                    // 1000 ms spent on a 1000 ms timeout releases the lock and returns false.
                    if (timeout > 0) {
                        final long j = SystemClock.elapsedRealtime();
                        if (timeout - (j - i) <= 0) {
                            threadLock.unlock();
                            return false;
                        }
                    }
                    boolean acquired = false;
                    // The finally also runs when InterruptedException or IllegalStateException
                    // comes from the process lock, so the thread never keeps threadLock without
                    // the process lock.
                    try {
                        acquired = processLock.tryLockInterruptibly(timeout);
                    } finally {
                        // 未取得进程锁时释放线程锁
                        if (!acquired) threadLock.unlock();
                    }
                    return acquired;
                }
            }
        }

        /**
         * Synchronized on this object rather than on threadLock, so it does not wait for the
         * thread lock holder.
         */
        @Override
        public synchronized boolean isLocked() {
            if (isLockedHere()) {
                return true;
            }
            if (isLockedByOthers()) {
                return true;
            }
            return false;
        }

        @Override
        public synchronized boolean isLockedHere() {
            // Reports ownership by the process, so it is true even when another thread of this
            // process holds the lock.
            return processLock.isLockedHere();

        }

        @Override
        public synchronized boolean isLockedByOthers() {
            return processLock.isLockedByOthers();
        }

        @Override
        public void unlock() {
            // Ownership is checked per thread here, unlike the process lock, which only checks the
            // process.
            if (!threadLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("本线程并不拥有此锁");
            } else {
                // The process lock is released before the thread lock. The next thread here then
                // gets threadLock with a count of 1 and finds the mutex free to bind again,
                // instead of running into the re-entry path of a departing holder.
                if (threadLock.getHoldCount() == 1) {
                    processLock.unlock();
                }
                threadLock.unlock();
            }
        }
    }


}
