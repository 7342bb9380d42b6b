package com.sylelio.testspeed;

import android.net.LocalServerSocket;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host's part where Robolectric lacks a device's behaviour (named in robolectric.properties, so
 * the tests and the start both get it).
 */
public final class HostShadows {

    private HostShadows() {
    }

    /**
     * Robolectric's LocalServerSocket is not created at all ("socket not created"). Here a bound
     * name is held in this JVM until the socket is closed, and binding a held name fails as on
     * Android, so CrossProcessLock's name locks work as they do on a device.
     */
    @Implements(LocalServerSocket.class)
    public static class LocalServerSocketNames {
        /**
         * Static and shared by every socket in the JVM, so a name stays held across tests until
         * its socket is closed.
         */
        private static final Set<String> BOUND = ConcurrentHashMap.newKeySet();
        private String name;

        @Implementation
        protected void __constructor__(String name) throws IOException {
            // add is false when the name is already held, so binding it a second time fails.
            if (!BOUND.add(name)) {
                throw new IOException("Address already in use");
            }
            this.name = name;
        }

        @Implementation
        protected void close() {
            // The name is cleared on the first close, so a second close cannot free a name that
            // another socket has bound since.
            if (name != null) {
                BOUND.remove(name);
                name = null;
            }
        }
    }

    /**
     * Robolectric's SystemClock.sleep only moves its clock on; off the main thread it now also
     * waits as long, uninterrupted, as Android's does (a background retry loop would otherwise
     * spin, and push the clock on by its whole wait on every turn).
     */
    @Implements(SystemClock.class)
    public static class BackgroundSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            // The main thread keeps Robolectric's clock-only sleep, so a paused main looper is not
            // stalled in real time.
            if (!Looper.getMainLooper().isCurrentThread()) {
                long end = System.nanoTime() + ms * 1_000_000L;
                boolean interrupted = false;
                // Thread.sleep may end early, so the remainder is recomputed from the deadline.
                // For example, 1500 ms leaves 1 500 000 000 ns, passed as 1500 ms and 0 ns.
                for (long left; (left = end - System.nanoTime()) > 0; ) {
                    try {
                        Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
                    } catch (InterruptedException e) {
                        // An interrupt does not cut the wait short. The flag is restored
                        // afterwards so that it is not lost.
                        interrupted = true;
                    }
                }
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
            }
            // The clock moves on by ms on every thread.
            ShadowPausedSystemClock.sleep(ms);
        }
    }
}
