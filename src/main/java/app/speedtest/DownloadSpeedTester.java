/*
 * Runs a timed download throughput test in which each URL gets a StreamSpeedTask on its own pool
 * thread. One Timer reads the tasks' bytesRead counters every intervalMs, and the same Timer tears
 * everything down after durationMs plus one second. Ticks in roughly the first three seconds only
 * move the byte and time baselines. Later ticks compute the interval and average rates and post a
 * shared SpeedProgress to the Handler. Start, progress, completion and errors all reach the caller
 * as Handler messages told apart by their what code, and stop() tears down the timer and executor
 * that run() creates.
 */
package app.speedtest;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadSpeedTester implements Runnable {
    private ExecutorService executor;
    private StreamSpeedTask[] connections;

    /**
     * Summed bytesRead at the last warm-up tick; it is subtracted from later sums so the rates
     * leave out the warm-up transfer.
     */
    private long prevTotalBytes = 0;
    private int threadCount;
    private Handler handler;
    private long timeBegin, timeLast, timeCurrent;
    private SpeedProgress result;
    private long durationMs, intervalMs;
    private Timer timer;
    /**
     * Counts samples taken after warm-up and drives progress; both teardown paths reset it to
     * zero.
     */
    private int sampleCount = 0;
    /**
     * Baseline-adjusted total at the previous sample; the current total minus this gives the bytes
     * moved in the latest interval.
     */
    private long lastTotal;

    public DownloadSpeedTester(Handler handler, String[] urls, long durationSeconds, long intervalMs) {
        this.handler = handler;
        threadCount = urls.length;
        connections = new StreamSpeedTask[threadCount];
        // Two seconds are added to the requested duration, so 10 s gives 12000 ms; this also sets
        // the expected sample count used for progress.
        durationMs = (durationSeconds + 2) * 1000;
        this.intervalMs=intervalMs;
        for (int i = 0; i < threadCount; i++) {
            connections[i] = new StreamSpeedTask(urls[i]);
        }
    }


    @Override
    public void run() {
        SpeedTester.log("下行开始测速");
        Message msg = handler.obtainMessage();
        msg.what = 111;
        msg.obj = "Start";
        handler.sendMessage(msg);

        result = new SpeedProgress();

        prevTotalBytes = 0;

        try {
            timer = new Timer();
            // One thread per URL, so every task downloads at the same time.
            executor = Executors.newFixedThreadPool(threadCount);
            for (StreamSpeedTask c : connections) {
                executor.execute(c);
            }

            // The sampling task keeps this as the fixed start of the warm-up window, while
            // timeBegin moves forward on each warm-up tick.
            long launchTime = System.currentTimeMillis();
            timeBegin = timeLast = System.currentTimeMillis();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timeCurrent = System.currentTimeMillis();
                    long totalBytes = 0;
                    for (int i = 0; i < connections.length; i++) {
                        StreamSpeedTask c = connections[i];
                        totalBytes += c.bytesRead;
                    }

                    // Ticks up to 3000 ms after launch only reset the baselines. With intervalMs
                    // 1000, the ticks at about 1000, 2000 and 3000 ms are skipped, and the first
                    // real sample comes near 4000 ms and covers one interval.
                    if ((timeCurrent - launchTime - 1000) <= 2 * 1000) {
                        //첫 측정은 버림.
                        prevTotalBytes = totalBytes;
                        timeBegin = timeLast = timeCurrent;
                        return;
                    }
                    sampleCount = sampleCount + 1;
                    Log.e("speed==", "count:" + sampleCount);
                    try {
                        // Progress is sampleCount over durationMs / intervalMs with integer
                        // division. For an 8 s test at 1000 ms there are 10000 / 1000 = 10
                        // expected samples, so the third sample gives 0.30 and progress 30.
                        String progressTmp = BigDecimalUtils.divideScaled("" + sampleCount, "" + durationMs / intervalMs,2);
                        result.progress = Integer.parseInt(BigDecimalUtils.multiplyScaled("100",progressTmp,0));
                    } catch (IllegalAccessException e) {
                        SpeedTester.log("下行处理测速进度异常=="+e.getMessage());
                        e.printStackTrace();
                    }
                    totalBytes -= prevTotalBytes;
                    long cur1sRate = totalBytes - lastTotal;
                    Log.e("speed==", "timeBegin:" + timeBegin + "====timeCurrent==" + timeCurrent + "===timeLast=====" + timeLast);
                    // Example: 2,097,152 bytes over 2000 ms gives 2097152 * 1.04 / 2000 / 1048576
                    // * 8000 = 8.32.
                    double curTotalRate = totalBytes * 1.04 / (timeCurrent - timeBegin) / (1024 * 1024) * 8.0 * 1000;// Mbps的进制是1024
                    double curRate = (totalBytes - lastTotal) * 1.04 / (timeCurrent - timeLast) / (1024 * 1024) * 8.0 * 1000;// Mbps的进制是1024
                    Log.e("speed==", "total:" + totalBytes + ",\ntotal(1s):" + cur1sRate + ",\nAverage Rate:" + curTotalRate + " Mbps,\nCurrent Rate:" + curRate + " Mbps");
                    SpeedTester.log("下行测速=====total:" + totalBytes + ",====total(1s):" + (totalBytes - lastTotal) + ",==Average Rate:" + curTotalRate + " Mbps,==Current Rate:" + curRate + " Mbps");

                    result.currentBytes = totalBytes - lastTotal;
                    result.totalBytes = totalBytes;
                    // The Handler receives the interval rate passed as a string through
                    // multiplyScaled with 131072 and 2, not curRate itself; upAvgSpeed does the
                    // same with the average rate.
                    result.currentSpeed = Double.parseDouble(BigDecimalUtils.multiplyScaled(""+ (totalBytes - lastTotal)*1.04/(timeCurrent - timeLast)/(1024*1024)*8.0*1000, "131072",2));
                    result.upAvgSpeed = Double.parseDouble(BigDecimalUtils.multiplyScaled(""+ totalBytes*1.04/(timeCurrent - timeBegin)/(1024*1024)*8.0*1000, "131072",2));
                    // Zero means no sample yet, so the first sample seeds the peak and later ones
                    // can only raise it.
                    if (result.upPeakSpeed == 0){
                        result.upPeakSpeed = result.currentSpeed;
                    }else if (result.currentSpeed > result.upPeakSpeed){
                        result.upPeakSpeed = result.currentSpeed;
                    }
                    // Zero also means unset for the minimum, so a sample of exactly zero is
                    // replaced by the next one.
                    if (result.upMinSpeed == 0 || result.currentSpeed < result.upMinSpeed){
                        result.upMinSpeed = result.currentSpeed;
                    }
                    Log.e("speed==speedResultBean", result.toString());

                    // The same SpeedProgress instance is posted on every tick and changed by the
                    // next one.
                    sendMessage(result, 666);
                    // The interval baselines move only after posting, so the next sample measures
                    // from this tick.
                    timeLast = timeCurrent;
                    lastTotal = totalBytes;
                }
            }, 1000, intervalMs);

            // Done
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This task fires once, at durationMs + 1000, which is 13000 ms for a 10 s
                    // test. Cancelling the timer from inside its own task also stops the sampling
                    // task.
                    sampleCount=0;
                    if (timer != null) {
                        timer.cancel();
                    }

                    for (StreamSpeedTask c : connections) {
                        // The cancelled flag and cancelling the in-flight call end each download;
                        // bytesRead is zeroed only for tasks that have a call.
                        c.cancelled = true;
                        // Try to cancel the download.
                        if (c.call != null) {
                            c.call.cancel();
                            c.bytesRead = 0;
                        }
                    }

                    try {
                        executor.shutdown();
                        // Tasks get one second to finish, then they are interrupted and given one
                        // more second. A pool that is still running posts 444, after which the 888
                        // completion message is still sent.
                        if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                            executor.shutdownNow(); // Cancel currently executing tasks
                            // Wait a while for tasks to respond to being cancelled
                            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                                postMessage("shutdownNow() Failed", 444);
                            }
                        }
                        postMessage("Done", 888);
                    } catch (InterruptedException ex) {
                        SpeedTester.log("下行测速完成异常=="+ex.getMessage());
                        postMessage(ex.getMessage(), 444);
                        executor.shutdownNow();
                        // Puts back the interrupt flag that the InterruptedException cleared.
                        Thread.currentThread().interrupt();
                    }
                    SpeedTester.log("==下行测速完成==");
                }
            }, durationMs+1000);
        } catch (Exception e){
            // Failures while starting the pool or the timers are reported as code 444 with the
            // exception message.
            SpeedTester.log("下行测速异常=="+e.getMessage());
            postMessage(e.getMessage(), 444);
        }
    }

    /**
     * Tears down the same way as the completion task, but on the caller's thread, which can block
     * for up to two seconds in awaitTermination. It posts code 333, and needUploadLogs decides
     * whether logs are uploaded afterwards.
     */
    public void stop(boolean needUploadLogs) {
        sampleCount=0;
        Log.e("speed==stopSeed", "stopSeed");
        try {
            if (timer != null) {
                timer.cancel();
            }

            for (StreamSpeedTask c : connections) {
                c.cancelled = true;
                // Try to cancel the download.
                if (c.call != null) {
                    c.call.cancel();
                    c.bytesRead = 0;
                }
            }

            executor.shutdown();
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                executor.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    postMessage("shutdownNow() Failed", 444);
                }
            }
            postMessage("Stop", 333);
        } catch (Exception ie) {
            SpeedTester.log("==下行停止测速异常=="+ie.getMessage());
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
        SpeedTester.log("==下行停止测速完成==");
        if (needUploadLogs){
            SpeedTester.uploadLogs();
        }
    }

    /**
     * postMessage and sendMessage build the same Handler message and differ only in the declared
     * type of obj.
     */
    private void postMessage(final Object msg, final int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void sendMessage(SpeedProgress bean, int what) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = bean;
        handler.sendMessage(msg);
    }

}
