/*
 * Runs a timed upload throughput test over raw sockets, with each UploadTarget getting a
 * SpeedConnection served by two pool threads. One thread keeps sending HTTP POST requests filled
 * with the zeroed payload, and the other reads back and throws away whatever the server returns. A
 * one-second watchdog timer closes any socket that sent less than 1 MiB since its last check,
 * which makes the sender reconnect. A second timer samples the summed bytesSent counters every
 * intervalMs and skips roughly the first three seconds, then posts rates in a shared SpeedProgress
 * to the Handler. After durationMs plus one second it clears every connection's running flag and
 * shuts the pool down; running is the only flag the worker loops check.
 */
package app.speedtest;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class UploadSpeedTester implements Runnable {

    private ExecutorService executor;
    private SpeedConnection[] connections;

    /**
     * Each connection's bytesSent as seen at the previous watchdog check.
     */
    private volatile long[] lastBytes;
    /**
     * Baseline-adjusted total at the previous rate sample.
     */
    private volatile long prevTotalBytes;
    private volatile long totalBytes;
    /**
     * Summed bytesSent at the last warm-up tick; it is subtracted so the rates leave out warm-up
     * traffic.
     */
    private long startBytes = 0;
    private int threadCount;
    private Handler handler;
    private long startTime, lastTime, currentTime;
    private SpeedProgress result;
    private long durationMs, intervalMs;
    private Timer timeoutTimer, rateTimer;
    private int sampleCount = 0;

    public UploadSpeedTester(Handler handler, UploadTarget[] configs, long durationSeconds, long  intervals) {
        this.handler = handler;
        threadCount = configs.length;
        lastBytes = new long[threadCount];
        connections = new SpeedConnection[threadCount];
        // 10 s gives 12000 ms, and the final task runs 1000 ms after that.
        durationMs = (durationSeconds + 2) * 1000;
        intervalMs = intervals;

        for (int i = 0; i < threadCount; i++) {
            connections[i] = new SpeedConnection(configs[i]);
        }
    }

    /**
     * Runs until running is cleared. The outer loop opens a fresh socket each time and the inner
     * loop keeps sending requests on it. A write error, or a socket closed by the watchdog, drops
     * into the finally block, and the loop reconnects while running stays true.
     */
    private static void uploadLoop(SpeedConnection connection) {
        long timeBegin;
        long timeEnd;
        connection.bytesSent = 0;
        connection.running = true;

        while (connection.running) {
            try {

                connection.socket = new Socket(connection.host, connection.port);
                // This is a hint to the OS, and the size it actually uses may differ.
                connection.socket.setSendBufferSize((int) connection.config.chunkSize);

                // The streams are opened before any request so that drainResponse, which polls
                // connection.input, has a stream to read.
                connection.input = new DataInputStream(connection.socket.getInputStream());
                connection.output = new DataOutputStream(connection.socket.getOutputStream());

                // Content-Length is the configured total, so each request body is sent as
                // totalChunks payload writes.
                String header = String.format(
                        "POST /backend/empty.php HTTP/1.1\r\n" +
                                "Host: %s:%d\r\n" +
                                "Connection: keep-alive\r\n" +
                                "Content-Length: %d\r\n" +
                                "Transfer-Encoding: identity\r\n" +
                                "Accept: */*\r\n" +
                                "\r\n",
                        connection.host, connection.port, connection.contentLength
                );

                SpeedTester.log(header);

                timeBegin = System.currentTimeMillis();
                // Requests are pipelined on one keep-alive socket: each pass writes a header and
                // then the body without waiting for a response, and drainResponse consumes the
                // responses on its own thread.
                while (connection.running) {
                    connection.output.writeBytes(header);
                    connection.output.flush();
                    // writeBytes sends one byte per char, so header.length() equals the bytes
                    // written.
                    connection.bytesSent += header.length();
                    // Integer division: 1,048,576 bytes with a 65,536-byte payload gives 16 chunks
                    // per request.
                    long totalChunks = connection.contentLength / connection.payload.length;
                    // 数据传输循环
                    for (long i = 0; i < totalChunks; i++) {

                        // Checked before every chunk, so a stop takes effect within one write
                        // rather than after a whole request.
                        if (!connection.running) {
                            break;
                        }
                        connection.output.write(connection.payload, 0, connection.payload.length);
                        connection.output.flush();

                        // bytesSent grows after each write, so the timers see progress chunk by
                        // chunk.
                        connection.bytesSent += connection.payload.length;

                        timeEnd = System.currentTimeMillis();
                    }
                }
                System.out.println("Running Done");
            } catch (Exception ex) {
                // the finally block closes the connection; the outer loop reconnects
            } finally {

                // The streams and socket are released here before the outer loop opens a new
                // socket.
                timeEnd = System.currentTimeMillis();
                try {
                    if (connection.input != null) {
                        connection.input.close();
                    }

                    if (connection.output != null) {
                        connection.output.close();
                    }

                    if (connection.socket != null) {
                        connection.socket.close();
                    }
                } catch (IOException e) {
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    /**
     * Reads and discards response bytes so server replies do not pile up on the socket. It reads
     * connection.input again on every pass, so after a reconnect it moves to the new stream. Read
     * errors are ignored, and the loop ends only when running is cleared.
     */
    private static void drainResponse(SpeedConnection connection) {
        byte[] buf = new byte[65536];
        while (connection.running) {
            try {
                if (connection.input != null) {
                    connection.input.read(buf);
                }
            } catch (IOException ex) {
                // continue
            }
        }
    }

    @Override
    public void run() {
        SpeedTester.log("上行开始测速");
        Message msg = handler.obtainMessage();
        msg.what = 111;
        msg.obj = "Start";
        handler.sendMessage(msg);

        timeoutTimer = new Timer();
        rateTimer = new Timer();
        result = new SpeedProgress();

        startBytes = 0;

        try {
            // Two threads per connection are needed because uploadLoop does not return while
            // running is true. With only threadCount threads, the drainResponse tasks would sit in
            // the queue for the whole test.
            executor = Executors.newFixedThreadPool(threadCount * 2);
            for (SpeedConnection c : connections) {
                executor.execute(() -> uploadLoop(c));
            }

            try {
                // Gives the senders time to open their sockets before the readers start; until
                // then drainResponse finds input null and keeps looping.
                Thread.sleep(256);
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }

            for (SpeedConnection c : connections) {
                executor.execute(() -> drainResponse(c));
            }

            long timeBegin = System.currentTimeMillis();
            startTime = lastTime = System.currentTimeMillis();

            // Every second, any connection that sent less than 1,048,576 bytes since the previous
            // check has its socket closed, which fails its next write and forces a reconnect. For
            // example, 800,000 bytes in the last second closes the socket and 2,000,000 does not.
            // lastBytes starts at zero, so the first check compares against everything sent so
            // far.
            timeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    for (int i = 0; i < threadCount; i++) {
                        SpeedConnection c = connections[i];
                        long curBytes = c.bytesSent;
                        if ((curBytes - lastBytes[i]) < 1024 * 1024) {
                            System.out.println("Trigger Timeout");
                            SpeedTester.log("Trigger Timeout");

                            try {
                                if (c.socket != null) {
                                    c.socket.close();
                                }
                                // With the field set to null, uploadLoop's finally block skips
                                // closing this socket, which is already closed.
                                c.socket = null;
                            } catch (IOException ex) {
                                System.out.println(ex.getMessage());
                            }
                        }
                        lastBytes[i] = curBytes;
                    }
                }
            }, 1000, 1000);

            rateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //Data consumed in the specified interval.
                    currentTime = System.currentTimeMillis();
                    totalBytes = 0;
                    for (int i = 0; i < threadCount; i++) {
                        long curBytes = connections[i].bytesSent;
                        totalBytes = totalBytes + curBytes;
                    }

                    // The same warm-up rule as the download test: ticks up to 3000 ms after
                    // timeBegin only reset startBytes and the time baselines. With intervalMs
                    // 1000, the first real sample comes near 4000 ms.
                    if ((currentTime - timeBegin - 1000) <= 2*1000) {
                        startBytes = totalBytes;
                        startTime = lastTime = currentTime;
                        return;
                    }

                    sampleCount = sampleCount + 1;

                    try {
                        // Progress is samples taken over expected samples, durationMs /
                        // intervalMs, with integer division. Example: a 10 s test at 500 ms gives
                        // 12000 / 500 = 24 expected, so sample 6 yields 0.25 and progress 25.
                        String progressTmp = BigDecimalUtils.divideScaled("" + sampleCount, "" + durationMs / intervalMs,2);
                        result.progress = Integer.parseInt(BigDecimalUtils.multiplyScaled("100", progressTmp, 0));
                    } catch (IllegalAccessException e) {
                        SpeedTester.log("上行处理测速进度异常=="+e.getMessage());
                        e.printStackTrace();
                    }

                    // From here on, totalBytes is counted from the warm-up baseline, and
                    // prevTotalBytes with lastTime marks the start of the latest interval.
                    totalBytes -= startBytes;
                    long totalTmp = totalBytes;
                    long totalBytes1s = totalBytes - prevTotalBytes;
                    // Example: 4,194,304 bytes over 4000 ms gives 4194304 * 1.04 / 4000 / 1048576
                    // * 8000 = 8.32.
                    double curTotalRate = totalBytes * 1.04 / (currentTime - startTime) / (1024 * 1024) * 8.0 * 1000;// Mbps的进制是1024
                    double curRate = (totalBytes - prevTotalBytes) * 1.04 / (currentTime - lastTime) / (1024 * 1024) * 8.0 * 1000;// Mbps的进制是1024
                    SpeedTester.log("上行测速=====total:" + totalTmp + ",==total(1s):" + totalBytes1s + ",==Average Rate:" + curTotalRate + " Mbps,==Current Rate:" + curRate + " Mbps");

                    // Dividing by milliseconds times 125 is the same as multiplying by 8000 and
                    // dividing by 1,000,000 instead of 1,048,576, so this console line prints
                    // about 4.9% above the logged rates.
                    System.out.println("total:" + totalBytes + ", \ntotal(1s):" + (totalBytes - prevTotalBytes) + ", \nAverage Rate:" +
                            totalBytes * 1.04 / ((currentTime - startTime) * 125.0) + " Mbps, \nCurrent Rate:" +
                            (totalBytes - prevTotalBytes) * 1.04 / ((currentTime - lastTime) * 125.0) + " Mbps");

                    result.currentBytes = totalBytes - prevTotalBytes;
                    result.totalBytes = totalBytes;
                    // As in the download test, the Handler receives the interval and average rates
                    // passed through multiplyScaled with 131072 and 2, and the peak and minimum
                    // treat zero as unset.
                    result.currentSpeed = Double.parseDouble(BigDecimalUtils.multiplyScaled(""+ (totalBytes - prevTotalBytes)*1.04/(currentTime - lastTime)/(1024*1024)*8.0*1000, "131072",2));
                    result.upAvgSpeed = Double.parseDouble(BigDecimalUtils.multiplyScaled(""+ totalBytes*1.04/(currentTime - startTime)/(1024*1024)*8.0*1000, "131072",2));
                    if (result.upPeakSpeed == 0){
                        result.upPeakSpeed = result.currentSpeed;
                    }else if (result.currentSpeed > result.upPeakSpeed){
                        result.upPeakSpeed = result.currentSpeed;
                    }
                    if (result.upMinSpeed == 0 || result.currentSpeed < result.upMinSpeed){
                        result.upMinSpeed = result.currentSpeed;
                    }
                    Log.e("speed==speedResultBean", result.toString());

                    // The same result instance is posted on every sample and changed by the next
                    // one.
                    sendMessage(result, 666);
                    // The baselines move forward only after posting, so the next sample measures
                    // from this tick.
                    lastTime = currentTime;
                    prevTotalBytes = totalBytes;
                }
            }, 1000, intervalMs);

            // 完成上传
            rateTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This task runs once, on rateTimer. Cancelling rateTimer from inside its own
                    // task also stops the sampling, and timeoutTimer is cancelled with it so the
                    // watchdog closes no sockets during teardown.
                    sampleCount=0;
                    if (rateTimer != null) {
                        timeoutTimer.cancel();
                        rateTimer.cancel();
                    }

                    for (SpeedConnection c : connections) {
                        // Clearing running lets the sender and reader loops of each connection
                        // exit at their next check.
                        c.running = false;
                    }

                    try {
                        executor.shutdown();
                        // One second to finish, then an interrupt and one more second; a pool that
                        // is still running posts 444, and the 888 completion message is still sent
                        // after it.
                        if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                            executor.shutdownNow(); // Cancel currently executing tasks
                            // Wait a while for tasks to respond to being cancelled
                            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                                postMessage("shutdownNow() Failed", 444);
                            }
                        }

                        postMessage("Done", 888);
                    } catch (InterruptedException ie) {
                        SpeedTester.log("上行测速完成异常=="+ie.getMessage());
                        postMessage(ie.getMessage(), 444);
                        // (Re-)Cancel if current thread also interrupted
                        executor.shutdownNow();
                        // Preserve interrupt status
                        Thread.currentThread().interrupt();
                    }
                    SpeedTester.log("==上行测速完成测速完成==");
                    // Logs are uploaded after completion, after stop() and after a startup failure
                    // alike.
                    SpeedTester.uploadLogs();
                }
            }, durationMs+1000);
        } catch (Exception e){
            SpeedTester.log("上行测速异常=="+e.getMessage());
            SpeedTester.uploadLogs();
            postMessage(e.getMessage(), 444);
        }
    }

    /**
     * The same teardown as the completion task, but on the caller's thread, which can block for up
     * to two seconds. It posts the same 888 code as normal completion and always uploads logs.
     */
    public void stop() {
        sampleCount=0;
        try {
            if (rateTimer != null) {
                timeoutTimer.cancel();
                rateTimer.cancel();
            }

            for (SpeedConnection c : connections) {
                c.running = false;
            }

            executor.shutdown();
            if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                executor.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!executor.awaitTermination(1, TimeUnit.SECONDS)) {
                    postMessage("shutdownNow() Failed", 444);
                }
            }
            postMessage("Done", 888);
        } catch (Exception ie) {
            SpeedTester.log("==上行停止测速异常=="+ie.getMessage());
            executor.shutdownNow();
            Thread.currentThread().interrupt();
        }
        SpeedTester.log("==上行停止测速完成==");
        SpeedTester.uploadLogs();
    }

    /**
     * postMessage and sendMessage send the same Handler message and differ only in the declared
     * type of obj.
     */
    private void postMessage(final Object msg, final int what) {
        Message message = handler.obtainMessage();
        message.what = what;
        message.obj = msg;
        handler.sendMessage(message);
    }

    private void sendMessage(SpeedProgress bean, int what){
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = bean;
        handler.sendMessage(msg);
    }
}
