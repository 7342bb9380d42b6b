/*
 * Connects as a TCP client to remoteHost:remotePort and turns the bytes it receives into checked
 * frames for a static listener. startConnect runs one attempt on a connect thread, which reports
 * the result to an Android Handler. On success the Handler starts a reader thread and the static
 * parser; on failure it retries, and after maxRetries failures it sends event 180. The reader
 * queues chunks of up to 64 bytes in the static receiveQueue, and the parser takes them, joins
 * them and cuts out frames from 0xDD to 0xEE 0xFF. The static reading flag ties the reader's life
 * to the parser's. writeBytes hands data to a single sending thread, and disconnect() stops
 * everything before each attempt and on flush().
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TcpSocketClient implements DataChannel {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 2;
    private static final String TAG = "TcpSocketClient";
    /**
     * Static, so every client shares it. The reader puts chunks of at most 64 bytes and the parser
     * polls them.
     */
    public static ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<>(50);
    /**
     * The parser loop runs only while this is true. The Handler sets it before startParser; the
     * reader clears it at end of stream and disconnect() clears it too.
     */
    public static boolean reading = false;
    public static final int CMD_272 = 0x0110;
    public static final int CMD_257 = 0x0101;
    public static final int CMD_258 = 0x0102;
    public static final int CMD_259 = 0x0103;
    public static final int CMD_260 = 0x0104;
    public static boolean parsing = false;
    private static EventListener listener = null;
    private static TcpClientParseThread parseThread = null;
    /**
     * The box's address that new clients start with. It is a setting: a run without the box on its
     * network points it elsewhere (for example 127.0.0.1) before the client is built.
     */
    public static String defaultRemoteHost = "203.0.113.1";
    public String remoteHost = defaultRemoteHost;  //服务端ip地址
    public int remotePort = 15566;  //服务端端口
    boolean retryEnabled = true;
    /**
     * Counts connect results in a row. With maxRetries at 3, failures one and two each retry, and
     * the third sends event 180 and resets the count, so there are three attempts in all.
     */
    int retryCount = 0;
    int maxRetries = 3;  //最大连接重试次数
    /**
     * The reader checks this after each read returns, so clearing it stops the reader at its next
     * chunk, not at once.
     */
    boolean readerActive = false;  //是否主动读
    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * With 64 bytes, one read gives at most 64 bytes, so a longer frame arrives in several chunks
     * that the parser joins.
     */
    private byte[] readBuffer;
    private TcpClientReadThread readThread;
    private boolean connected = false;
    private TcpClientConnectThread connectThread;
    // One sending thread at most, so writes reach the stream whole and in call order; it ends
    // after a second without writes.
    private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * The constructor connects at once. The listener is static, so the most recently built
     * client's listener receives every event.
     */
    public TcpSocketClient(EventListener l, int seed) {
        TcpSocketClient.listener = l;

        this.readBuffer = new byte[64];
        startConnect();
    }

    /**
     * Tears down any current connection and then starts one attempt. The Handler is built without
     * a Looper argument, so it binds to the calling thread's Looper and its results run on that
     * thread; this method therefore needs a thread that has one.
     */
    public void startConnect() {
        this.disconnect();

        final Handler connectionHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // This runs before the branch, so a success is also counted but is reset to zero
                // at once.
                retryCount++;
                LogUtil2.i(TAG, "上次没连上服务器，再连一次");
                if (msg.what == STATUS_OK) {
                    //连接正常，并开启读线程
                    retryCount = 0;
                    // Each connection gets a new reader. The reading flag is set before
                    // startParser because the parser loop exits at once while it is false.
                    readThread = new TcpClientReadThread();
                    readerActive = true;
                    readThread.start();
                    //进入读线程
                    reading = true;
                    //开始解析
                    startParser();
                    LogUtil2.i(TAG, "连上服务器");
                } else {
                    //    连接有问题，回调提醒
                    if (retryCount < maxRetries) {
                        // startConnect disconnects again before the next attempt. retryCount
                        // survives because disconnect() does not touch it.
                        disconnect();
                        startConnect();
                    } else {
                        // After the last allowed failure the listener gets code 180 with no frame.
                        // The count is reset so a later startConnect gets a full set of attempts.
                        disconnect();
                        // 多次重连失败，通知监听者
                        listener.onEvent(180, 0, 0, null);
                        retryCount = 0;
                    }
                }
            }
        };
        // disconnect() above has already interrupted any live connect thread. Once the field is
        // nulled, the next test holds, so each call starts exactly one new attempt.
        if (this.connectThread != null) {
            this.connectThread = null;
        }
        if (this.connectThread == null) {
            this.connectThread = new TcpClientConnectThread(connectionHandler);
            this.connectThread.start();
        }
    }

    /**
     * The listener is static, so this replaces it for every client.
     */
    public static void setListener(EventListener listener) {
        TcpSocketClient.listener = listener;
    }

    @Override
    public void flush() {
        this.disconnect();
    }

    /**
     * Each stream and the socket is nulled after closing, so a second call skips it. writeBytes
     * and the sender test outputStream and socket for null.
     */
    public void closeStreams() throws IOException {
        if (this.inputStream != null) {
            this.inputStream.close();
            this.inputStream = null;
        }
        if (this.outputStream != null) {
            this.outputStream.close();
            this.outputStream = null;
        }
        if (this.socket != null) {
            this.socket.close();
            this.socket = null;
        }
    }

    /**
     * Runs before each connect attempt as well as on flush(), so a new connection starts with no
     * reader, parser or socket left from the last one. The reader is interrupted before
     * closeStreams closes the socket.
     */
    public void disconnect() {
        connected = false;
        if (this.connectThread != null) {
            if (this.connectThread.isAlive()) {
                this.connectThread.interrupt();
            }
            this.connectThread = null;
        }
        stopReader();
        reading = false;
        readerActive = false;
        stopParser();
        try {
            closeStreams();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean writeBytes(byte[] data) {
        // false means no open stream or empty data. true only means the send was queued, not that
        // the bytes were written.
        if (this.outputStream == null || this.socket == null || data.length <= 0) {
            Log.e(TAG, "通道未建立，数据未发送：");
            return false;
        }

        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Checked again because disconnect() may null the streams before this runs. The
                    // stream is read once, so one nulled after the check fails as a caught
                    // IOException (closed) rather than a NullPointerException.
                    OutputStream out = outputStream;
                    if ((out == null || socket == null || data.length <= 0)) {
                        return;
                    } else {
                        out.write(data);
                        Log.d(TAG, "已发送数据：" + ByteUtils.toSpacedHexString(data));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d(TAG, "数据发送失败" + e);
                }
            }
        });

        return true;
    }

    /**
     * A parser is only created when none is registered. disconnect() clears it, so each new
     * connection gets a fresh one.
     */
    public void startParser() {
        if (parseThread == null) {
            parseThread = new TcpClientParseThread();
            parsing = true;
            parseThread.start();
        }
    }

    public void pauseParser() {
        parsing = false;
    }

    public void resumeParser() {
        parsing = true;
    }

    public void stopParser() {
        if (parseThread != null) {
            parseThread.interrupt();
            parseThread = null;
            parsing = false;
        }
    }

    // 关掉读线程
    public void stopReader() {
        // Does nothing once the reader has ended by itself; readThread then stays set until the
        // next successful connect replaces it.
        if (readThread != null && readThread.isAlive()) {
            readThread.interrupt();
            readThread = null;
            readerActive = false;

        }
    }

    public boolean getConnected() {
        return this.connected;
    }

    public void setConnected(boolean connect) {
        this.connected = connect;
    }

    @Override
    public void write(Object object) {

    }

    /**
     * Unlike the serial parser, a frame that fails the checksum is dropped without being logged.
     */
    public static class TcpClientParseThread extends Thread {


        @Override
        public void run() {
            byte[] tempData = new byte[0];
            byte[] SOF = new byte[]{(byte) 0xDD};
            byte[] EOF = new byte[]{(byte) 0xEE, (byte) 0xFF};
            Log.d(TAG, "run flag-->" + reading);
            // Runs only while reading is true. The Handler sets it before starting this thread,
            // and the reader clears it at end of stream.
            while (reading) {

                if (isInterrupted()) {
                    break;
                }

                if (!parsing) {
                    try {
                        sleep(100);
                        // Sleeping first and then clearing drops whatever the reader queued during
                        // the pause.
                        receiveQueue.clear();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                byte[] dataFull = receiveQueue.poll();

                if (dataFull == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                if (tempData.length != 0) {
                    // A kept tail goes in front. For example, tail DD 05 plus chunk 06 EE FF gives
                    // DD 05 06 EE FF, one whole frame.
                    dataFull = ByteUtil.concat(tempData, dataFull);
                }

                while (reading) {

                    if (isInterrupted()) {
                        break;
                    }

                    // No start marker means the rest of dataFull is dropped and the tail is
                    // emptied.
                    int startIndex = ByteUtils.indexOf(dataFull, SOF);
                    if (startIndex == -1) {
                        tempData = new byte[0];
                        break;
                    } else {
                        // The end marker is searched from the start of dataFull, not from
                        // startIndex. For EE FF DD 01 EE FF, the bytes before DD are dropped
                        // first, and the next pass yields DD 01 EE FF.
                        int endIndex = ByteUtils.indexOf(dataFull, EOF);

                        if (endIndex == -1) {
                            tempData = ByteUtils.copyOfRange(dataFull, startIndex, dataFull.length);
                            break;
                        } else if (endIndex > startIndex) {
                            // 如果有一个帧的头和尾，可能开头有垃圾数据,开头到头之间都扔掉，头到尾保留.
                            byte[] curFrame = ByteUtils.copyOfRange(dataFull, startIndex, endIndex + EOF.length);
                            // The listener gets the frame's eighth byte, its length, 0 and the
                            // whole frame, markers included.
                            if (ByteUtil.verifyChecksum(curFrame)) {
                                LogUtil2.d(TAG, "curFrame[7] ==== " + curFrame[7]);
                                listener.onEvent(curFrame[7], curFrame.length, 0, curFrame);
                            }
                            dataFull = ByteUtils
                                    .copyOfRange(dataFull, endIndex + EOF.length, dataFull.length);
                        } else if (endIndex < startIndex) {
                            // 如果有一个帧的头和尾，可能开头有垃圾数据,从头开始，到尾之间，都扔掉，保留头.
                            dataFull = ByteUtils.copyOfRange(dataFull, startIndex, dataFull.length);
                        } else if (endIndex == startIndex) {
                            // Both searches can only return the same index if the markers share a
                            // first byte. With 0xDD and 0xEE they cannot.
                            throw new RuntimeException("帧头尾的标识不能相同");
                        }
                    }
                }
            }
        }

        @Override
        public void interrupt() {
            super.interrupt();

        }
    }

    /**
     * One connect attempt. It builds a fresh socket in the outer field, waits for the connection,
     * stores both streams and sends STATUS_OK or STATUS_FAILED to the Handler.
     */
    public class TcpClientConnectThread extends Thread {

        Handler handler;

        public TcpClientConnectThread(Handler connectionHandler) {
            handler = connectionHandler;
        }

        @Override
        public void run() {
            //尝试连接服务器
            try {
                socket = new Socket();
                // A connect timeout throws SocketTimeoutException, which is not a SocketException,
                // so it reaches the outer catch. Both catches send STATUS_FAILED and call
                // disconnect().
                try {
                    socket.connect(new InetSocketAddress(remoteHost, remotePort), 10000);  //连接服务器，此处阻塞，超时后抛异常
                    // The streams are stored before the message is sent, so the reader the Handler
                    // starts finds inputStream set.
                    inputStream = socket.getInputStream();
                    outputStream = socket.getOutputStream();

                    Message msg = handler.obtainMessage();
                    msg.what = STATUS_OK;   //连接正常
                    handler.sendMessage(msg);   //传递状态回去
                    connected = true;

                } catch (SocketException e) {
                    Log.e(TAG, "失败了" + e.getMessage().toString());
                    Message msg = handler.obtainMessage();
                    msg.what = STATUS_FAILED;
                    handler.sendMessage(msg);
                    disconnect();
                }
            } catch (Exception e) {
                Log.i(TAG, "终止Prepare线程出现的异常:" + e.getMessage());
                e.printStackTrace();
                Message msg = handler.obtainMessage();
                msg.what = STATUS_FAILED;
                handler.sendMessage(msg);
                disconnect();
            }
        }
    }

    /**
     * The interrupt and readerActive checks come after read() returns, so a reader blocked in
     * read() ends only when data arrives or the socket is closed.
     */
    private class TcpClientReadThread extends Thread {
        @Override
        public void run() {
            //        进入socket读操作，阻塞，服务端断开或数据传输终止时，抛异常
            try {
                // Drops chunks left from an earlier connection before this one's data is queued.
                receiveQueue.clear();
                Log.v(TAG, "进入收消息线程 ");
                while (true) {

                    // read() returns -1 only at end of stream. Leaving the loop then clears
                    // reading, which ends the parser loop, and no event is sent.
                    int numberRead = inputStream.read(readBuffer);
                    if (-1 == numberRead || isInterrupted() || !readerActive) {
                        break;
                    } else {
                        reading = true;
                        byte[] DataPart = ByteUtils.copyOfRange(readBuffer, 0, numberRead);
                        // Waits while the queue is full, so a fast box does not end the read.
                        receiveQueue.put(DataPart);
                        if (isInterrupted()) {
                            break;
                        }
                    }
                }
                reading = false;
            } catch (Exception e) {
                // stopReader() interrupts the reader before disconnect() closes the socket, so the
                // read failing then is that deliberate close: the connection is not lost, and the
                // flags below may already belong to the next connection.
                if (isInterrupted() || e instanceof InterruptedException) {
                    return;
                }
                // 读取出错，通知监听者
                listener.onEvent(180, 0, 0, null);
                Log.e(TAG, "read e1");
                e.printStackTrace();
                reading = false;
                readerActive = false;
            }
        }
    }
}
