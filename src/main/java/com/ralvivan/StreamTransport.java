/*
 * Base for byte-stream transports: subclasses open the streams and report connection state, while
 * this class runs a background reader that copies each chunk from input into a queue and relays
 * session events to listeners. connect starts the reader if none exists and fires onSessionOpened,
 * and disconnect clears running and interrupts the reader. While running, the reader stops at end
 * of stream by firing onSessionClosed. On an IO or interrupt error it instead closes the streams
 * and fires onExceptionCaught. read, readAsync and reset throw UnsupportedOperationException,
 * write only logs and empties the queue, and send only logs.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class StreamTransport implements Transport {

    private final static String TAG = "mine";

    /**
     * Filled by the reader thread with a copy of each non-empty read and emptied by clearCache.
     * Nothing in this class takes from it.
     */
    protected final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
    /**
     * The reader's constructor and recycleStream set this false, and the reader's error handlers
     * set it true. After an error while running it ends false, because recycleStream runs next.
     */
    protected volatile boolean connected = false;

    /**
     * A HashSet, so registering the same listener twice keeps a single entry.
     */
    private final HashSet<ConnectionListener> listeners = new HashSet<ConnectionListener>();
    private ReaderThread readerThread;
    /**
     * Cleared by disconnect so that an exception or end of stream afterwards counts as a requested
     * stop and is not reported to listeners.
     */
    private volatile boolean running = true;
    protected InputStream input;
    protected BufferedReader reader;
    protected BufferedWriter writer;
    protected OutputStream output;

    @Override
    public void connect() throws IOException {
        LogUtil2.logInfo(TAG, "connect");
        // A second connect while a reader exists starts nothing new but fires onSessionOpened
        // again.
        if(readerThread == null){
            readerThread = new ReaderThread();
            readerThread.start();
        }
        onSessionOpened();
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        LogUtil2.logVerbose(TAG, "write");
        // The buffer is not written here; only the received-data queue is emptied.
        clearCache();
    }

    @Override
    public void disconnect() {
        LogUtil2.logInfo(TAG, "disconnect");
        // running is cleared before the interrupt, so whatever ends the reader next is treated as
        // a requested stop.
        running = false;
        if (null != readerThread) {
            readerThread.interrupt();
            readerThread = null;
        }
    }

    @Override
    public void send(byte[] data) throws IOException {
        LogUtil2.logVerbose(TAG, "write");
    }

    @Override
    public byte[] read(long timeout) throws IOException, InterruptedException {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void readAsync(long timeout, final ReceiveListener l) throws IOException {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException("不支持");
    }

    @Override
    public void clearCache() {
        LogUtil2.logVerbose(TAG, "clearCache");
        queue.clear();
    }

    @Override
    public final synchronized void addListener(ConnectionListener l) {
        listeners.add(l);
        LogUtil2.logDebug(TAG, getClass().getName() + "添加监听回调，当前有" + listeners.size() + "个回调");
    }

    @Override
    public final synchronized void removeListener(ConnectionListener l) {
        listeners.remove(l);
        LogUtil2.logDebug(TAG, getClass().getName() + "移除监听回调，当前有" + listeners.size() + "个回调");
    }

    /**
     * Callbacks map as coded: created to onStart, opened to onStop, closed to onPause and idle to
     * onResume. Each listener's exception is swallowed so the rest are still called.
     */
    protected void onSessionCreated() {
        LogUtil2.logDebug(TAG, "sessionCreated: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onStart();
            } catch (Exception e) {
            }
        }
    }

    protected void onSessionOpened() {
        LogUtil2.logDebug(TAG, "sessionOpened: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onStop();
            } catch (Exception e) {
            }
        }
    }

    protected void onSessionClosed() {
        LogUtil2.logDebug(TAG, "sessionClosed: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onPause();
            } catch (Exception e) {
            }
        }
    }

    protected void onSessionIdle() {
        LogUtil2.logDebug(TAG, "sessionIdle: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onResume();
            } catch (Exception e) {
            }
        }
    }

    protected void onExceptionCaught(Exception e) {
        LogUtil2.logError2(TAG, "exceptionCaught: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onError(e);
            } catch (Exception ignore) {
            }
        }
    }

    protected void onMessageReceived(Object message) {
        LogUtil2.logVerbose(TAG, "messageReceived: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onReceive(message);
            } catch (Exception e) {
            }
        }
    }

    protected void onMessageSent(Object message) {
        LogUtil2.logVerbose(TAG, "messageSent: ");
        for (ConnectionListener l : listeners) {
            try {
                l.onSend(message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Input and output are closed in separate try blocks, so a failure closing one still closes
     * the other, and both fields are nulled either way.
     */
    protected synchronized void recycleStream(){
        LogUtil2.logInfo(TAG, "recycleStream");
        try {
            if(input != null){
                input.close();
            }
        } catch (IOException e) {
            LogUtil2.logVerboseWithCause(TAG,"recycleStream:inputStream",e);
        }finally {
            input = null;
        }
        try {
            if(output != null){
                output.close();
            }
        } catch (IOException e) {
            LogUtil2.logVerboseWithCause(TAG,"recycleStream:outputStream",e);
        }finally {
            output = null;
        }
        this.connected = false;
    }

    public void writeOnuBluetooth(byte[] command) throws IOException {
        throw new UnsupportedOperationException("only for onu bluetooth transmit!");
    }
    public byte[] readOnuBluetooth(long timeout) throws IOException {
        throw new UnsupportedOperationException("only for onu bluetooth transmit!");
    }

    @Override
    public abstract void openStream() throws IOException;

    @Override
    public abstract boolean isConnected();

    /*inner classes*/
    private final class ReaderThread extends Thread {

        private final int bufferSize = 128 * 1024;
        /**
         * One 128 KiB buffer is reused for every read. readBytes copies out the filled part, so
         * queued arrays never share it.
         */
        private final byte[] buffer = new byte[bufferSize];

        ReaderThread() {
            // Resetting running here lets connect after disconnect start a working reader.
            running = true;
            connected = false;
        }

        @Override
        public void run() {
            while (running && !isInterrupted()) {
                try {
                    byte[] data = readBytes(buffer);
                    if (data != null) {
                        if (data.length > 0) {
                            // The queue has no set capacity, so put does not wait for space. It
                            // throws InterruptedException when the thread is interrupted.
                            queue.put(data);
                        }
                    } else {
                        // 流已结束，停止读取
                        if (running) {
                            // Clearing the reference lets the next connect start a fresh reader.
                            readerThread = null;
                            onSessionClosed();
                        }
                        break;
                    }
                } catch (IOException e) {
                    connected = true;
                    if (running) {
                        LogUtil2.logError(TAG, StreamTransport.this.getClass().getName() + "读数据时遇到了IO异常停止", e);
                        recycleStream();//主动回收流
                        readerThread = null;
                        onExceptionCaught(e);//上报异常
                    } else {
                        LogUtil2.logInfo(TAG, StreamTransport.this.getClass().getName() + "主动停止读取数据导致的异常");
                    }
                    running = false;
                    break;
                } catch (InterruptedException e) {
                    connected = true;
                    if (running) {
                        LogUtil2.logWarn(TAG, StreamTransport.this.getClass().getName() + "读数据时遇到了终止异常停止");
                        recycleStream();//主动回收流
                        readerThread = null;
                        onExceptionCaught(e);//上报异常
                    } else {
                        LogUtil2.logInfo(TAG, StreamTransport.this.getClass().getName() + "主动停止读取数据导致的异常");
                    }
                    running = false;
                    break;
                }
            }
        }

        private byte[] readBytes(byte[] buf) throws IOException {
            if(input == null){
                // Starting the reader with no input stream set ends it through the IO error path,
                // which closes the streams and notifies listeners.
                throw new IOException("inputStream == null");
            }

            int length = input.read(buf);
            // read returns -1 at end of stream. A zero-length read is treated the same, and both
            // give null and end the loop.
            if (length > 0) {
                return Arrays.copyOf(buf, length);
            } else {
                return null;
            }
        }
    }
}
