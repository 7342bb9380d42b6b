/*
 * Runs a single-client TCP server that turns the incoming byte stream into frames. The constructor
 * binds the port and starts an AcceptThread; once a client connects, it opens the streams, starts
 * a ReadThread that copies each read into the static receiveQueue, and starts a ParseThread that
 * drains the queue, rebuilds frames between the head 0xDD and the tail 0xEE 0xFF, and hands frames
 * that pass ByteUtil.verifyChecksum to the static listener. If the client hangs up, the reader
 * closes the streams, sends event 136 and starts a new accept, while stop() shuts everything, the
 * listening socket included. The queue, the flags, the listener and the parser reference are
 * static and shared by all instances.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.util.Log;

import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Wifi6BoxSocketServer implements DataChannel {

    /**
     * The parse loop runs only while it is the thread held here, so clearing or replacing this
     * field ends the old loop.
     */
    private static ParseThread parseThread;

    public static final int MSG_TYPE_257 = 257;
    public static final int MSG_TYPE_258 = 258;
    public static final int MSG_TYPE_259 = 259;
    public static final int MSG_TYPE_260 = 260;
    public static final int MSG_TYPE_272 = 272;

    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;

    /**
     * Pause switch for the parser: while it is false, the loop keeps running but throws away
     * queued chunks every 100 ms instead of parsing them.
     */
    public static boolean running;

    private static final String TAG = "TcpSocketServer";

    /**
     * Static, so the listener of the most recently constructed server receives the events of every
     * instance.
     */
    private static EventListener listener;


    // ----------------- socket -----------------
    private ServerSocket serverSocket;
    private Socket clientSocket;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * This queue is static, so every instance shares it. It holds at most 50 chunks; once it is
     * full the reader waits in put() until the parser takes one.
     */
    public static ArrayBlockingQueue<byte[]> receiveQueue = new ArrayBlockingQueue<byte[]>(50);
    /**
     * Set true on accept and after reads, and false when the read loop ends or stop() runs; the
     * parse loop exits once it is false.
     */
    public static boolean connected = false;
    /**
     * 256 bytes, reallocated on each accept; a frame longer than one read is split over several
     * queue entries and joined again by the parser.
     */
    private byte[] readBuffer;


    private ReadThread readThread;
    private AcceptThread mAcceptThread;
    // One sending thread at most, so commands reach the client whole and in call order; it ends
    // after a second without writes.
    private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    boolean fshort = true;

    /**
     * Binds with a backlog of 1 and returns at once; until the AcceptThread's accept completes,
     * outputStream is null and writeBytes refuses data.
     */
    public Wifi6BoxSocketServer(EventListener listener, int port) throws IOException {
        this.listener = listener;

        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port),1);
        mAcceptThread = new AcceptThread();
        mAcceptThread.start();
    }


    /**
     * Flushing means a full stop(), closing the client and the listening socket, rather than
     * pushing out buffered output.
     */
    @Override
    public void flush() throws IOException {
        stop();
    }


    @Override
    public void write(Object object) {
    }



    /**
     * Fields are nulled after closing so the checks in writeBytes refuse new data; closing the
     * socket also wakes a ReadThread blocked in read.
     */
    public void closeStreams() throws IOException {
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
        if (clientSocket != null) {
            clientSocket.close();
            clientSocket = null;
        }


    }

    /**
     * The interrupt comes first, so the ReadThread woken by the closed socket sees the flag and
     * calls stop() instead of starting a new accept. Closing the server socket also aborts a
     * pending accept, which the AcceptThread only logs.
     */
    public void stop() throws IOException {
        if (readThread != null && readThread.isAlive())
            readThread.interrupt();
        connected = false;
        closeStreams();
        if (serverSocket != null) {
            serverSocket.close();
            serverSocket = null;
        }
        stopParsing();
    }

    @Override
    public boolean writeBytes(final  byte[] data) {
        // These checks are repeated inside the worker because the connection can close before it
        // runs. True only means a send was queued, not that it succeeded.
        if (outputStream == null || serverSocket == null || data.length <= 0) {
            LogUtil2.error(TAG, "通道未建立，数据未发送：");
            return false;
        }
        sender.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Read once: a client drop may null the field after the check, and the closed
                    // stream then fails as a caught IOException rather than a NullPointerException.
                    OutputStream out = outputStream;
                    if (out == null || serverSocket == null || data.length <= 0) {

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
     * Does nothing while a parser is registered; running is set before start so the first pass
     * parses rather than discards.
     */
    public void startParsing() {
        if (parseThread == null) {
            parseThread = new ParseThread();
            running = true;
            parseThread.start();
        }
    }

    public void pauseParsing() {
        running = false;
    }

    /**
     * Only flips the flag: if the loop has already exited, nothing resumes parsing until the next
     * accept.
     */
    public void resumeParsing() {
        running = true;
    }


    /**
     * The interrupt wakes the loop's 100 ms sleep, which then breaks out; nulling the field also
     * ends the loop through its identity check.
     */
    public void stopParsing() {
        if (parseThread != null) {
            parseThread.interrupt();
            parseThread = null;
            running = false;
        }
    }

    /**
     * Runs only while connected is true and it is still the registered parseThread. Once either
     * fails it exits, so each connection needs a new thread.
     */
    public static class ParseThread extends Thread {
        @Override
        public void run() {

            //存放半包数据
            byte[] remain = new byte[0];


            byte[] head = new byte[]{(byte) 0xDD};
            byte[] tail = new byte[]{(byte) 0xEE, (byte) 0xFF};


            LogUtil2.debug(TAG, "run flag-->" + connected);

            // The static flag and field are checked on each pass, so a disconnect or a newer
            // parser stops this one.
            while (connected && !isInterrupted() && parseThread == this) {
                if (running){
                // poll does not block: null means the queue is empty and leads to the 100 ms sleep
                // below.
                byte[] data = receiveQueue.poll();
                if (ByteUtils.toSpacedHexString(data) != null){
                    LogUtil2.debug(TAG, "收到数据-->" + ByteUtils.toSpacedHexString(data));}



                if (data != null) {
                    //解析半包数据
                    if (remain.length != 0) {
                        // A frame split over reads is rebuilt here: remain DD 01 02 plus a new
                        // chunk 03 EE FF gives DD 01 02 03 EE FF, with the head at 0 and the tail
                        // at 4.
                        data = ByteUtil.concat(remain, new byte[][]{data});
                    }
                    //开始处理字节数组
                        while (connected && !isInterrupted()) {
                            //找包头头索引
                            int headIndex = ByteUtils.indexOf(data, head);

                            if (headIndex == -1) {
                                //根本没找到包头

                                remain = new byte[0];
                                // Without a head nothing can be framed, so the whole buffer is
                                // dropped, including any earlier partial frame that was just
                                // joined to it.
                                break;
                            } else {
                                //找包尾索引
                                int tailIndex = ByteUtils.indexOf(data, tail);
                                // With a head but no tail yet, bytes before the head are thrown
                                // away and the rest waits in remain for more data.
                                if (tailIndex == -1) {
                                    //有包头无包尾
                                    //以包头开始截取字节数组
                                    remain = ByteUtils.copyOfRange(data, headIndex, data.length);
                                    break;
                                } else if (tailIndex > headIndex) {
                                    //正常情况,有包头和包尾 && 包头索引在包尾索引之前

                                    //以包头开始，以包尾结束
                                    byte[] transferData = ByteUtils.copyOfRange(data, headIndex, tailIndex + tail.length);
                                    if (ByteUtil.verifyChecksum(transferData)) {
                                        // Byte 7 of the frame, counting the head as 0, is passed
                                        // as the event code along with the frame length; frames
                                        // that fail the check are only logged.
                                        listener.onEvent(transferData[7], transferData.length, 0, transferData);

                                        LogUtil2.info(TAG, "得到一个有效数据-->" + ByteUtils.toSpacedHexString(transferData));

                                    } else {
                                        LogUtil2.warn(TAG, "得到一个无效数据帧-->" + ByteUtils.toSpacedHexString(transferData));

                                    }
                                    // Keeps what follows the tail and loops, so several frames in
                                    // one chunk are each delivered; once nothing is left, no head
                                    // is found and remain is cleared.
                                    data = ByteUtils.copyOfRange(data, tailIndex + tail.length, data.length);
                                    LogUtil2.verbose(TAG, "解析完第一帧后的数据-->" + ByteUtils.toSpacedHexString(data));
                                } else if (tailIndex < headIndex) {
                                    //另一种特殊可能：有丢包或者错包发生
                                    //抛弃包头之前的数据，保留从包头开始的数据
                                    data = ByteUtils.copyOfRange(data, headIndex, data.length);
                                    // Bytes before the head were dropped because a tail came
                                    // first: EE FF 00 DD 05 EE FF has its tail at 0 and its head
                                    // at 3, becomes DD 05 EE FF, and the next pass frames it.
                                    LogUtil2.verbose(TAG, "扔掉上一帧结尾后的数据-->" + ByteUtils.toSpacedHexString(data));
                                } else if (tailIndex == headIndex) {
                                    // Cannot happen with these markers, because the head 0xDD
                                    // differs from the tail's first byte 0xEE; if it did, the
                                    // exception would end the parser thread.
                                    throw new RuntimeException("帧头尾的标识不能相同");
                                }
                            }
                        }
                }
                else
                {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt during the idle sleep ends the thread, which is how
                        // stopParsing stops it.
                        break;
                    }
                }
            } else {
                try {
                    sleep(100);
                    // Chunks that arrive while paused are lost, but remain is kept, so a partial
                    // frame from before the pause can still join later data.
                    receiveQueue.clear();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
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
     * Serves one client per thread: after a single accept it sets that client up and ends, and a
     * new AcceptThread is started only when the ReadThread sees the client hang up.
     */
    public class AcceptThread extends Thread{
        @Override
        public void run(){
            try {
                clientSocket = serverSocket.accept();
                Log.e(TAG, "客户端——"+clientSocket.getRemoteSocketAddress()+clientSocket.isConnected());
                inputStream = clientSocket.getInputStream();
                outputStream = clientSocket.getOutputStream();

                readBuffer = new byte[256];
                if (readThread != null)
                {
                    // Interrupts a reader left over from an earlier connection before the new one
                    // starts.
                    readThread.interrupt();
                }
                readThread=null;
                readThread = new ReadThread();
                readThread.start();
                // connected must be true before startParsing, or the new parse loop would exit on
                // its first check.
                connected = true;
                startParsing();
                // Event 135 is sent once the client's streams, reader and parser are up, so a
                // command sent on it goes out.
                listener.onEvent(135,0,0,new byte[]{});
            }catch (Exception e){
                // A failed accept is only logged and not retried, including one aborted when
                // stop() closes the server socket.
                Log.e(TAG, "socket起失败了"+e.getMessage().toString());
            }
        }
    }

    private class ReadThread extends Thread {
        @Override
        public void run() {
            int readLen = 0;
            try {
                // Clears chunks left from an earlier connection so they are not parsed together
                // with this client's data.
                receiveQueue.clear();
                Log.v(TAG, "进入收消息线程 ");
                // read blocks until data arrives and returns -1 once the client closes its side.
                while (-1 != (readLen = inputStream.read(readBuffer))) {
                    if (isInterrupted()) {
                        break;
                    }
                    connected = true;
                    // Copied because the next read reuses readBuffer.
                    byte[] transferData = ByteUtils.copyOfRange(readBuffer, 0, readLen);
                    receiveQueue.put(transferData);
                    LogUtil2.debug(TAG, "收到的原始数据：" + ByteUtils.toSpacedHexString(transferData));
                    if (isInterrupted()) {
                        break;
                    }
                }
                if (readLen == -1)
                    Log.e(TAG, "read 返回 -1");

                // End of stream: marking the connection down makes the parse loop exit.
                connected = false;

            } catch (Exception e) {
                // put() clears the interrupt flag as it throws; stop() set it, so it is set again.
                if (e instanceof InterruptedException) interrupt();
                Log.e(TAG, "read e1");
                e.printStackTrace();
                connected = false;
            }
            // Not interrupted means the client left on its own, so the server gets ready for the
            // next client; an interrupt means stop() is under way.
            if (!isInterrupted()) {
                try {
                    closeStreams();
                } catch (Exception e) {
                }
                mAcceptThread = null;
                // The old parse thread is dropped without an interrupt. It ends by itself because it
                // is no longer parseThread, even if the next client sets connected again before it
                // wakes, and the next accept starts a new one.
                parseThread = null;
                mAcceptThread = new AcceptThread();
                mAcceptThread.start();
                LogUtil2.error(TAG, "重新阻塞，等待客户端重连");
                listener.onEvent(136, 0, 0, 0);
            } else {
                try {
                    stop();

                } catch (Exception e) {
                }
            }
        }
    }
}
