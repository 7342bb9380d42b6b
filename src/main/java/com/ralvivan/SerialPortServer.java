/*
 * Opens a serial device and turns its byte stream into checked frames for a listener.
 * write(DeviceProfile) opens the device, starts a reader thread and starts the parser if none is
 * running. The reader polls available(), queues each chunk in the static frameQueue, and the
 * static SerialParseThread takes chunks from it. The parser joins chunks and cuts out frames from
 * 0xDD to 0xEE 0xFF, then passes those that pass ByteUtil.verifyChecksum to the static listener.
 * flush() clears the shared running flag, closes the descriptor and stops both threads, and
 * writeBytes needs a prior write() to have an output stream.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.util.Log;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.SerialPort;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;

public class SerialPortServer implements DataChannel {
    public static final String TAG = "SerialPortServer";
    /**
     * Set by getInstance and cleared by flush(), so the first getInstance after a flush builds a
     * new server.
     */
    public static SerialPortServer instance = null;
    /**
     * Static, so every instance shares it. Once all 50 slots are full, the reader waits in put()
     * for the parser to take one.
     */
    public static ArrayBlockingQueue<byte[]> frameQueue = new ArrayBlockingQueue<>(50);
    private static EventListener listener = null;
    private static SerialParseThread parseThread = null;
    // Cleared by flush() to end the reading and parsing loops.
    static volatile boolean running = false;
    /**
     * The parser reads this on each pass. While it is false the parser sleeps and empties
     * frameQueue, so bytes that arrive during a pause are dropped, not held.
     */
    public static boolean parsing = false;
    private Thread readThread;
    private FileOutputStream outputStream;
    private FileDescriptor fileDescriptor;

    /**
     * Synchronized so two callers cannot both see instance as null and build two servers. The
     * listener argument only takes effect on the call that creates the instance.
     */
    public static synchronized SerialPortServer getInstance(EventListener listener) throws IOException {
        if (instance == null) {
            instance = new SerialPortServer(listener);
        }
        return instance;
    }

    public SerialPortServer(EventListener listener) throws IOException {
        this.listener = listener;
    }

    @Override
    public void write(Object object) {
        Log.v(TAG, "serialPortInit");
        // The argument must be a DeviceProfile. Its getFirmwareVersion() value is passed as the
        // first argument of SerialPort.open.
        DeviceProfile systemOperator = (DeviceProfile) object;
        // On a reopen the old reader is interrupted, so it ends at its next interrupt check or out
        // of a blocked put(). The running flag alone would not stop it, because this method sets
        // it true again.
        if (readThread != null) {
            readThread.interrupt();
        }

        try {
            if (fileDescriptor != null) {
                SerialPort.close(fileDescriptor);
                fileDescriptor = null;
            }
            fileDescriptor = SerialPort.open(systemOperator.getFirmwareVersion(), 115200, 0x102);
            outputStream = new FileOutputStream(fileDescriptor);

            frameQueue.clear();

            readThread = new Thread() {
                @Override
                public void run() {
                    Log.v(TAG, "begain Thread run  id:" + readThread
                            .getId());

                    // Reads the same descriptor that outputStream writes to. The field is read
                    // when the thread starts, which is after it has been set above.
                    FileInputStream inputStream = new FileInputStream(fileDescriptor);


                    // Ends when flush() clears SerialPortServer.running, when the thread is interrupted,
                    // or when available() or read fails.
                    while (SerialPortServer.running) {
                        try {

                            if (Thread.currentThread().isInterrupted()) {
                                Log.e(TAG, "reading interrupted,over  id:" + readThread
                                        .getId());
                                return;
                            }
                            // Polling available() keeps the loop out of a blocking read(), so
                            // running and the interrupt flag are checked at least every 50 ms
                            // while the line is idle.
                            int available = inputStream.available();

                            if (available < 0) {
                                Log.e(TAG, "available <0,over id:" + readThread.getId());
                                return;
                            }

                            if (available == 0) {
                                try {
                                    sleep(50);
                                } catch (InterruptedException e) {
                                    // sleep() clears the interrupt flag when it throws, so it is
                                    // set again here and the check at the top of the next pass
                                    // returns.
                                    Thread.currentThread().interrupt();
                                }
                                continue;
                            }

                            // Each chunk is sized to what is buffered; for example, 12 waiting
                            // bytes give one 12-byte array. Chunks need not line up with frames,
                            // because the parser joins them.
                            byte[] dataPart = new byte[available];
                            inputStream.read(dataPart, 0, available);

                            try {
                                frameQueue.put(dataPart);
                            } catch (InterruptedException e) {
                                return;
                            }

                        } catch (IOException e) {
                            Log.e(TAG, "IOException ,over id:" + readThread
                                    .getId());
                            return;
                        }
                        try {
                            sleep(50);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }


                    }
                }
            };
            // Set before start() because the new reader's first loop check, and the parser loop,
            // both exit at once while it is false.
            SerialPortServer.running = true;
            readThread.start();

            // A parser is only created when none is registered. After flush(), stopParser has
            // cleared it, so opening again starts a fresh one.
            this.startParser();

            Log.v(TAG, "initModule thread  id:" + readThread
                    .getId());

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    public void startParser() {
        if (parseThread == null) {
            parseThread = new SerialParseThread();
            parsing = true;
            parseThread.start();
        }
    }

    /**
     * This only flips the flag. The thread keeps running and, while paused, clears frameQueue
     * every 100 ms.
     */
    public void pauseParser() {
        parsing = false;
    }

    public void resumeParser() {
        parsing = true;
    }

    /**
     * The parser is interrupted and forgotten. It exits at its next interrupt check or out of a
     * sleep, and the next startParser creates a new one.
     */
    public void stopParser() {
        if (parseThread != null) {
            parseThread.interrupt();
            parseThread = null;
            parsing = false;
        }
    }

    @Override
    public void flush() {
        Log.v(TAG, "SerialPortClose");
        SerialPortServer.running = false;
        SerialPort.close(fileDescriptor);
        fileDescriptor = null;
        if (readThread != null) {
            readThread.interrupt();
        }

        this.stopParser();

        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public boolean writeBytes(byte[] bytes) {

        try {
            outputStream.write(bytes);
            LogUtil2.v(TAG, "发送-->" + ByteUtils.toSpacedHexString(bytes));
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * True only while the current reader thread is alive and has not been interrupted. The
     * descriptor itself is not checked.
     */
    public synchronized boolean isOpen() {
        if (readThread == null) {
            return false;
        }
        if (readThread.isAlive()) {
            return !readThread.isInterrupted();
        } else {
            return false;
        }
    }

    /**
     * A partial frame that begins with a start marker is kept in tempData until the next chunk
     * completes it.
     */
    public static class SerialParseThread extends Thread {

        @Override
        public void run() {
            byte[] tempData = new byte[0];
            byte[] SOF = new byte[]{(byte) 0xDD};
            byte[] EOF = new byte[]{(byte) 0xEE, (byte) 0xFF};

            while (SerialPortServer.running) {

                if (isInterrupted()) {
                    break;
                }

                if (!parsing) {
                    try {
                        sleep(100);
                        // Sleeping first and then clearing drops whatever the reader queued during
                        // the pause.
                        frameQueue.clear();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                byte[] dataFull = frameQueue.poll();

                if (dataFull == null) {
                    try {
                        sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                    continue;
                }

                // A kept tail goes in front. For example, tail DD 01 02 plus chunk 03 EE FF gives
                // DD 01 02 03 EE FF, which is one complete frame.
                if (tempData.length != 0) {
                    dataFull = ByteUtil.concat(tempData, dataFull);
                }

                // Cuts out every complete frame in dataFull. It stops when no start marker
                // remains, and then the rest is dropped, or when no end marker remains, and then
                // the bytes from the start marker are kept.
                while (SerialPortServer.running) {

                    if (isInterrupted()) {
                        break;
                    }

                    int startIndex = ByteUtils.indexOf(dataFull, SOF);
                    if (startIndex == -1) {
                        tempData = new byte[0];
                        break;
                    } else {
                        // The end marker is searched from the start of dataFull, not from
                        // startIndex. For EE FF DD 01 EE FF, the first pass gets start 2 and end 0
                        // and drops the two leading bytes. The next pass gets start 0 and end 2
                        // and yields DD 01 EE FF.
                        int endIndex = ByteUtils.indexOf(dataFull, EOF);

                        if (endIndex == -1) {
                            tempData = ByteUtils.copyOfRange(dataFull, startIndex, dataFull.length);
                            break;
                        } else if (endIndex > startIndex) {
                            // 如果有一个帧的头和尾，可能开头有垃圾数据，开头到头之间都扔掉，头到尾保留.
                            byte[] curFrame = ByteUtils.copyOfRange(dataFull, startIndex, endIndex + EOF.length);

                            // A frame that fails the check is logged and then skipped like a good
                            // one. The listener gets the frame's eighth byte, its length, 0 and
                            // the frame itself.
                            if (ByteUtil.verifyChecksum(curFrame)) {
                                listener.onEvent(curFrame[7], curFrame.length, 0, curFrame);
                                LogUtil2.d(TAG, "得到一个有效数据-->" + ByteUtils.toSpacedHexString(curFrame));
                            } else {
                                LogUtil2.e(TAG, "得到一个无效数据帧-->" + ByteUtils.toSpacedHexString(curFrame));

                            }
                            // Scanning resumes just after the two end-marker bytes, so several
                            // frames in one chunk are all delivered in order.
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
}
