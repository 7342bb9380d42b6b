/*
 * Listens on a TCP port, serves one client at a time, and turns that client's bytes into checked
 * frames for a static listener. The constructor binds the ServerSocket and starts an accept
 * thread. On a connection, that thread stores the streams, starts a reader and then the static
 * parser. The reader queues chunks of up to 256 bytes in the static receiveQueue, and the parser
 * joins them and cuts out frames from 0xDD to 0xEE 0xFF. When the client goes, the reader closes
 * only its socket and starts a new accept thread. If the reader was interrupted, it calls
 * closeAll() instead, which also closes the ServerSocket. writeBytes hands data to a single
 * sending thread.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.util.Log;

import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TcpSocketServer implements DataChannel {

    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 2;
    private static final String TAG = "TcpSocketServer";
    /**
     * Static, so every server shares it. The reader puts chunks of at most 256 bytes and the
     * parser polls them.
     */
    public static ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<>(50);
    /**
     * Shared by the accept, read and parse threads. It is set when a client is accepted and on
     * every read, and cleared at end of stream, on interrupt and by closeAll().
     */
    public static boolean running = false;
    public static final int CMD_272 = 0x0110;
    public static final int CMD_257 = 0x0101;
    public static final int CMD_258 = 0x0102;
    public static final int CMD_259 = 0x0103;
    public static final int CMD_260 = 0x0104;
    public static boolean parsing = false;
    private static EventListener listener = null;
    private static TcpServerParseThread parseThread = null;
    boolean enabled = true;
    private ServerSocket serverSocket;
    private Socket clientSocket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private byte[] readBuffer;
    private TcpServerReadThread readThread;
    private TcpServerAcceptThread acceptThread;
    // One sending thread at most, so writes reach the socket whole and in call order; it ends
    // after a second without writes.
    private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    /**
     * seed is the local port the ServerSocket binds to. A bind failure leaves the constructor as
     * IOException, and otherwise the first accept starts at once.
     */
    public TcpSocketServer(EventListener l, int seed) throws IOException {
        TcpSocketServer.listener = l;
        serverSocket = new ServerSocket(seed);
        acceptThread = new TcpServerAcceptThread();
        acceptThread.start();
    }

    @Override
    public void write(Object object) {

    }

    @Override
    public void flush() throws IOException {
        this.closeAll();
    }

    /**
     * Each stream and the client socket is nulled after closing, so a repeat call skips it. The
     * ServerSocket is left open for the next accept.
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
        if (this.clientSocket != null) {
            this.clientSocket.close();
            this.clientSocket = null;
        }
    }

    public void closeAll() throws IOException {
        // The reader is interrupted before the client socket is closed. Its failing read then
        // finds itself interrupted and takes the shutdown path instead of waiting for a new
        // client.
        if (readThread != null && readThread.isAlive()) {
            readThread.interrupt();
        }
        running = false;
        this.closeStreams();
        // Closing the ServerSocket makes a pending accept() throw, and the accept thread only logs
        // that.
        if (this.serverSocket != null) {
            this.serverSocket.close();
            this.serverSocket = null;
        }
        this.stopParser();
    }

    @Override
    public boolean writeBytes(byte[] data) {
        // Checks serverSocket rather than clientSocket. true only means the send was queued.
        if (this.outputStream == null || this.serverSocket == null || data.length <= 0) {
            LogUtil2.w(TAG, "通道未建立，数据未发送：");
            return false;
        }

        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Read once: a client drop may null the field after the check, and the closed
                    // stream then fails as a caught IOException rather than a NullPointerException.
                    OutputStream out = outputStream;
                    if ((out == null || serverSocket == null || data.length <= 0)) {
                        return;
                    } else {
                        out.write(data);
                        LogUtil2.i(TAG, "已发送数据：" + ByteUtils.toSpacedHexString(data));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtil2.i(TAG, "数据发送失败" + e);
                }
            }
        });

        return true;
    }

    /**
     * A parser is only created when none is registered. The reader nulls parseThread when a client
     * goes, so each new client gets a fresh one.
     */
    public void startParser() {
        if (parseThread == null) {
            parseThread = new TcpServerParseThread();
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

    /**
     * Same 0xDD … 0xEE 0xFF framing. The loop runs while running is true, which the accept thread
     * sets before starting it, and while this thread is still the registered parseThread.
     */
    public static class TcpServerParseThread extends Thread {


        @Override
        public void run() {
            byte[] tempData = new byte[0];
            byte[] SOF = new byte[]{(byte) 0xDD};
            byte[] EOF = new byte[]{(byte) 0xEE, (byte) 0xFF};
            LogUtil2.i(TAG, "run flag-->" + running);
            while (running && parseThread == this) {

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

                // poll() returns null at once when the queue is empty; the parser then sleeps 100
                // ms and tries again.
                byte[] dataFull = receiveQueue.poll();

                if (ByteUtils.toSpacedHexString(dataFull) != null) {
                    LogUtil2.i(TAG, "收到数据-->" + ByteUtils.toSpacedHexString(dataFull));
                }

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

                while (running) {

                    if (isInterrupted()) {
                        break;
                    }

                    int startIndex = ByteUtils.indexOf(dataFull, SOF);
                    if (startIndex == -1) {
                        tempData = new byte[0];
                        break;
                    } else {
                        // The end marker is searched from the start of dataFull. For EE FF DD 01
                        // EE FF, the two leading bytes are dropped first, and the next pass yields
                        // DD 01 EE FF.
                        int endIndex = ByteUtils.indexOf(dataFull, EOF);

                        if (endIndex == -1) {
                            tempData = ByteUtils.copyOfRange(dataFull, startIndex, dataFull.length);
                            break;
                        } else if (endIndex > startIndex) {
                            // 如果有一个帧的头和尾，可能开头有垃圾数据,开头到头之间都扔掉，头到尾保留.
                            byte[] curFrame = ByteUtils.copyOfRange(dataFull, startIndex, endIndex + EOF.length);
                            if (ByteUtil.verifyChecksum(curFrame)) {
                                // The listener gets the frame's eighth byte, its length, 0 and the
                                // whole frame, markers included.
                                listener.onEvent(curFrame[7], curFrame.length, 0, curFrame);
                                LogUtil2.d(TAG, "得到一个有效数据-->" + ByteUtils.toSpacedHexString(curFrame));
                            } else {
                                LogUtil2.e(TAG, "得到一个无效数据帧-->" + ByteUtils.toSpacedHexString(curFrame));

                            }
                            dataFull = ByteUtils
                                    .copyOfRange(dataFull, endIndex + EOF.length, dataFull.length);
                            LogUtil2.v(TAG, "解析完第一帧后的数据-->" + ByteUtils.toSpacedHexString(dataFull));
                        } else if (endIndex < startIndex) {
                            // 如果有一个帧的头和尾，可能开头有垃圾数据,从头开始，到尾之间，都扔掉，保留头.
                            dataFull = ByteUtils.copyOfRange(dataFull, startIndex, dataFull.length);
                            LogUtil2.v(TAG, "扔掉上一帧结尾后的数据-->" + ByteUtils.toSpacedHexString(dataFull));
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
     * Each accept thread takes a single client. The next one is accepted by a new accept thread,
     * which the reader starts when that client goes.
     */
    public class TcpServerAcceptThread extends Thread {
        @Override
        public void run() {
            // 此处阻塞，TCP client连接上后返回，或异常抛出
            try {
                clientSocket = serverSocket.accept();
                Log.e(TAG, "客户端——" + clientSocket.getRemoteSocketAddress() + clientSocket.isConnected());

                inputStream = clientSocket.getInputStream();
                outputStream = clientSocket.getOutputStream();

                // A fresh 256-byte buffer per client, so one read yields at most 256 bytes.
                readBuffer = new byte[256];

                if (readThread != null) {
                    readThread.interrupt();

                }
                readThread = null;
                readThread = new TcpServerReadThread();
                readThread.start();
                // Set after the reader starts but before startParser, because the parser loop
                // exits at once while it is false.
                running = true;
                startParser();

            } catch (Exception e) {
                // Any failure is only logged and the thread ends, including accept() throwing
                // because closeAll() closed the ServerSocket.
                Log.e(TAG, "失败了" + e.getMessage().toString());
            }
        }
    }

    private class TcpServerReadThread extends Thread {
        @Override
        public void run() {
            //进入socket读操作，阻塞，TCP client断开或数据传输终止时，抛异常
            try {
                // Drops chunks left from the previous client before this one's data is queued.
                receiveQueue.clear();
                Log.v(TAG, "进入收消息线程 ");
                while (true) {

                    int numberRead = inputStream.read(readBuffer);

                    // -1 means the client closed its side. Clearing running also ends the current
                    // parser loop.
                    if (-1 == numberRead || isInterrupted()) {
                        running = false;
                        break;
                    } else {
                        running = true;
                        byte[] DataPart = ByteUtils.copyOfRange(readBuffer, 0, numberRead);
                        // Waits while the queue is full, so a fast client is not dropped.
                        receiveQueue.put(DataPart);
                        LogUtil2.i(TAG, "收到的原始数据：" + ByteUtils.toSpacedHexString(DataPart));
                        if (isInterrupted()) {
                            running = false;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // put() clears the interrupt flag as it throws; closeAll() set it, so it is set again.
                if (e instanceof InterruptedException) interrupt();
                Log.e(TAG, "read e1");
                e.printStackTrace();
                running = false;
            }

            // An interrupt here comes from closeAll(), so everything is shut down. closeAll()
            // nulls each resource it closes, so this second call closes nothing twice.
            if (isInterrupted()) {
                try {
                    closeAll();
                } catch (Exception e1) {

                    return;
                }
            } else {
                //走到这里是客户端断了
                try {
                    // Only the client's streams and socket are closed. The ServerSocket stays open
                    // for the next accept.
                    closeStreams();
                } catch (Exception e) {

                }
                acceptThread = null;
                // Nulled without an interrupt. The old parser exits because it is no longer
                // parseThread, even if the next client sets running again before it wakes, and the
                // next accept's startParser creates a new one.
                parseThread = null;
                // The new accept thread waits on the same ServerSocket. When a client arrives, it
                // replaces readThread and starts a fresh parser.
                acceptThread = new TcpServerAcceptThread();
                acceptThread.start();
                LogUtil2.w(TAG, "客户端重连了——");
            }
        }
    }


}
