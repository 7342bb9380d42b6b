package com.ralvivan;

import com.ralvivan.support.openapi.BandwidthMeterKit;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StBandwidthMeter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The bandwidth meter behind StBandwidthMeter: for the configured number of seconds it keeps
 * THREAD_COUNT DownloadThreads reading the test URL (a thread that finishes its download is
 * replaced while time remains) and measures the bytes they read. The DownloadThreads share this
 * class's static state. Reports go to the notifier as what 170:
 * arg1 2 once a second with the BandwidthMeterKit of the run so far (current, maximum, average
 * and, every StBandwidthMeter.EVA_LEAP seconds, the evaluation = mean of those seconds),
 * arg1 3 with the final kit when the time is up, arg1 4 arg2 5 when reads keep failing beyond the
 * connect-timeout count. DownloadThread itself reports (170, 4, 5/6) for its own failures.
 */
public class BandwidthTester extends Thread {

    /**
     * These statics are shared by every DownloadThread. Constructing a new tester replaces the url
     * and notifier and resets the counters for any threads still running.
     */
    static String url;
    static int connectTimeout = StBandwidthMeter.DEFAULT_HTTP_TIMEOUT;
    static int readTimeout = StBandwidthMeter.DEFAULT_SOCKET_TIMEOUT;
    static IHandlerLikeNotify notifier;
    /**
     * volatile, so the DownloadThreads see a stop from run, checkErrorLimit or stopTesting without
     * locking. It stays true until a tester is constructed.
     */
    public static volatile boolean stopped = true;

    private static final AtomicLong bytes = new AtomicLong();
    private static final AtomicInteger samples = new AtomicInteger();
    private static final AtomicInteger errors = new AtomicInteger();
    private static int errorLimit = StBandwidthMeter.DEFAULT_CONNECT_TIMEOUT_COUNT;

    private int threadCount = StBandwidthMeter.DEFAULT_THREAD_COUNT;
    private int threadBuffer = StBandwidthMeter.DEFAULT_THREAD_BUFFER;
    private int seconds = StBandwidthMeter.DEFAULT_MAXIMUM_TIMEOUT;

    public BandwidthTester(IHandlerLikeNotify notify, String testUrl) {
        notifier = notify;
        url = testUrl;
        bytes.set(0);
        samples.set(0);
        errors.set(0);
        stopped = false;
    }

    public void configurePort(int threads, int buffer) {
        threadCount = threads;
        threadBuffer = buffer;
    }

    /** Test time in seconds, failed-read limit, HTTP connect and read timeouts in ms. */
    public void configure(int timeout, int connectTimeoutCount, int httpTimeout, int socketTimeout) {
        seconds = timeout;
        errorLimit = connectTimeoutCount;
        connectTimeout = httpTimeout;
        readTimeout = socketTimeout;
    }

    public void stopTesting() {
        stopped = true;
        // interrupt wakes run from its one-second sleep, so the loop ends without waiting out the
        // second.
        interrupt();
    }

    static void addBytes(int n) {
        bytes.addAndGet(n);
    }

    static boolean notifyIfStopped(Object ignored) {
        return stopped;
    }

    static void incrementSampleCount() {
        samples.incrementAndGet();
    }

    static void checkErrorLimit() {
        // Every failure counts toward the limit. With errorLimit at 0 or below, the first failure
        // stops the test.
        if (errors.incrementAndGet() >= errorLimit && !stopped) {
            stopped = true;
            notifier.onNotify(170, 4, 5, null);
        }
    }

    @Override
    public void run() {
        List<DownloadThread> threads = new ArrayList<DownloadThread>();
        BandwidthMeterKit kit = new BandwidthMeterKit();
        long last = 0;
        float windowSum = 0;
        try {
            // s starts at 1, so it counts whole seconds elapsed and the average never divides by
            // 0.
            for (int s = 1; s <= seconds && !stopped; s++) {
                for (int i = 0; i < threadCount; i++) {
                    // Missing or finished slots are refilled each second, so threadCount downloads
                    // keep running until time is up.
                    if (i >= threads.size() || !threads.get(i).isAlive()) {
                        DownloadThread t = new DownloadThread(threadBuffer);
                        t.start();
                        if (i >= threads.size()) {
                            threads.add(t);
                        } else {
                            threads.set(i, t);
                        }
                    }
                }
                Thread.sleep(1000);
                long now = bytes.get();
                // Example: with 1,200,000 bytes after second 1 and 3,000,000 after second 2,
                // current is 1,800,000 and the average is 1,500,000 per second.
                float current = now - last;
                last = now;
                kit.setCurrent(current);
                kit.setMaximum(Math.max(kit.getMaximum(), current));
                kit.setAverage(now / (float) s);
                windowSum += current;
                // Math.max keeps an EVA_LEAP of 0 from dividing by zero. With EVA_LEAP 5, the
                // evaluation is set at seconds 5, 10 and so on to the mean of those five seconds.
                if (s % Math.max(1, StBandwidthMeter.EVA_LEAP) == 0) {
                    kit.setEvaluation(windowSum / Math.max(1, StBandwidthMeter.EVA_LEAP));
                    windowSum = 0;
                }
                // Once stopped, no further progress report is sent for this second.
                if (!stopped) {
                    notifier.onNotify(170, 2, s, kit);
                }
            }
        } catch (InterruptedException e) {
            // stopTesting
        }
        // True only when the time ran out, not after stopTesting or the error limit. Only then is
        // the final report (170, 3) sent.
        boolean finished = !stopped;
        stopped = true;
        for (DownloadThread t : threads) {
            // Each thread is asked to end, but run does not wait for them.
            t.interrupt();
        }
        if (finished) {
            // arg2 carries the sample count, and the kit holds the figures of the last second
            // measured.
            notifier.onNotify(170, 3, samples.get(), kit);
        }
    }
}
