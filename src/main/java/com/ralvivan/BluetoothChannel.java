/*
 * Holds the one static Bluetooth Transport that all device managers share, together with the
 * connect, write and receive helpers around it. openSocket connects from an existing socket, and
 * connectAsync or connectDevice connect from an address; both attach stateListener, which turns
 * connection events into BTStateCallback and SocketStateSpy calls. Commands go out through
 * writeSync (send, then read until a reply's byte 7 matches the command byte), writeOnly, or
 * writeWithTimeout and writeAsync, which first secure a ReceiveThread. That thread hands each
 * frame to the single dataListener and is reference-counted through startRevThreadTotalCount:
 * startReceiveThread adds a use, and release removes one under lock.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.util.Log;

import com.ralvivan.support.openapi.BlueToothOperApi;
import com.ralvivan.support.util.ByteUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.security.InvalidParameterException;
import java.util.concurrent.TimeoutException;

public class BluetoothChannel {

    /**
     * Assigned by openSocket or connectDevice; it must be set before any write or receive method
     * is called, since they use it directly.
     */
    private static Transport channel;
    private static String TAG = "BTChannel";

    /**
     * There is only one listener slot, so each manager's init() replaces the previous one.
     */
    private static EventListener dataListener;
    private static BlueToothOperApi.BTStateCallback stateCallback;
    private static String address = "";
    /**
     * Overwritten by every read of the receive thread and by its idle-timeout frame.
     */
    private static byte[] lastFrame;
    private static BlueToothOperApi.SocketStateSpy socketStateSpy;
    // Users of the shared receive thread; the thread stops when it falls to 0.
    static final java.util.concurrent.atomic.AtomicInteger startRevThreadTotalCount = new java.util.concurrent.atomic.AtomicInteger();
    public final static int TIMEOUT_MS = 5000;

    /**
     * Returns true when an enable request was launched with request code 2, and false when
     * Bluetooth is already on. Throws when the device has no adapter.
     */
    public  static boolean enableBluetooth(Activity activity) throws Exception {
        boolean returnFlag;
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter == null) {
            throw new Exception("the BluetoothAdapter is null, then Bluetooth is not supported");
        }
        if (!defaultAdapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
            returnFlag = true;
        }else {
            returnFlag = false;
        }
        return returnFlag;
    }

    public static boolean disableBluetooth(){
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // False either when there is no adapter or when disable() itself returns false.
        return defaultAdapter != null && defaultAdapter.disable();
    }

    /**
     * 建立蓝牙连接
     */
    public static boolean openSocket(BluetoothSocket bluetoothSocket, BlueToothOperApi.SocketStateSpy socketStateSpy) {
        // The spy is stored before connecting so that a failed connect can report
        // onSoketException. The method still returns true in that case.
        BluetoothChannel.socketStateSpy = socketStateSpy;
        channel = BluetoothConnection.fromSocket(bluetoothSocket);
        channel.addListener(stateListener);
        try {
            channel.connect();
        } catch (IOException e) {
            e.printStackTrace();
            socketStateSpy.onSoketException();
        }
        return true;
    }

    /**
     * Synchronized so that concurrent connectAsync threads do not build two channels. When a
     * channel is already connected, calling stateListener.onStop() directly still delivers
     * onBlueToothConnected.
     */
    private static synchronized boolean connectDevice(String address) {
        if (channel != null && channel.isConnected()) {
            LogUtil2.record(TAG, "本就连着，无须再连");
            stateListener.onStop();
            return true;
        }
        channel = BluetoothConnection.forAddress(address);
        channel.addListener(stateListener);
        try {
            LogUtil2.record(TAG, "BTchannel create------> ");
            channel.openStream();
            LogUtil2.record(TAG, "BTchannel connect------>start");
            channel.connect();
            LogUtil2.record(TAG, "BTchannel connect------>end");
        } catch (IOException e) {
            LogUtil2.record(TAG, "createChannel:IOException------> ");
            e.printStackTrace();
            return false;
        }
        // The address is recorded only after a successful connect.
        BluetoothChannel.address = address;
        return true;
    }

    public static String getAddress() {
        return address;
    }

    public static String getDeviceName() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName();
    }

    public static void connectAsync(final String address, final BlueToothOperApi.BTStateCallback stateCallback) {
        new Thread() {
            @Override
            public void run() {
                // The callback is installed before connecting so that stateListener events from
                // this attempt reach it.
                BluetoothChannel.stateCallback = stateCallback;
                BluetoothChannel.stateCallback.onBlueToothConnecting();
                connectDevice(address);
            }
        }.start();
    }

    public static void disconnect() {
        if (channel != null) {
            // The channel is disconnected while stateListener is still attached, and the listener
            // is removed afterwards.
            channel.disconnect();
            channel.removeListener(stateListener);
            channel = null;
        }
    }

    public static void setDataListener(EventListener dataListener) {
        BluetoothChannel.dataListener = dataListener;
    }

    public static void writeBytes(byte[] bytes) throws IOException {
        try {
            // A timeout of -1 starts a receive thread with no idle limit; a TimeoutException is
            // only logged.
            writeWithTimeout(bytes, -1);
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    public static void writeWithTimeout(byte[] bytes, long timeout) throws IOException, TimeoutException {
        // Order: a thread use is added first, the channel is reset, then the bytes are written.
        // The caller owns the use and must release it later, typically from its event handler.
        startReceiveThread(timeout);

        stopReceiving();
        writeOnly(bytes);
    }

    public static void writeAsync(byte[] bytes, long timeout) throws IOException, TimeoutException {
        startReceiveThread(timeout);
        // Unlike writeWithTimeout, there is no reset, and the frame goes out through send instead
        // of write.
        channel.send(bytes);
    }

    /**
     * Synchronized so that two request/reply exchanges do not interleave. Bytes that are null or 7
     * bytes or shorter throw InvalidParameterException.
     */
    public static synchronized byte[] writeSync(byte[] bytes, long timeoutMills) throws IOException, InterruptedException {
        byte[] redo = null;
        if (bytes != null && bytes.length > 7) {
            stopReceiving();
            channel.write(bytes);
            LogUtil2.info(TAG, "发出去的指令-->" + ByteUtils.toSpacedHexString(bytes));
            byte cmd = bytes[7];
            // Frames starting with -35 carry the command at byte 7; otherwise it is at byte 9. For
            // example, getCurrentFunction prepends two bytes, so its original byte 7 sits at index
            // 9 and is matched against the reply's byte 7.
            if (bytes[0] != -35) {
                cmd = bytes[9];
            }
            android.util.Log.i(TAG, "当前命令字----->" + ByteUtils.toSpacedHexString(cmd));
            long start = System.currentTimeMillis();
            // Replies with a different byte 7 are read and discarded until a match arrives or
            // timeoutMills has elapsed since sending. Without a match, the method throws
            // SocketTimeoutException.
            while ((null == redo || redo[7] != cmd) && System.currentTimeMillis() - start < timeoutMills) {
                android.util.Log.i(TAG, "writeSync: read start");
                redo = channel.read(timeoutMills);
                android.util.Log.i(TAG, "writeSync: read end");

            }
            if (null == redo || redo[7] != cmd) {
                throw new SocketTimeoutException();
            }
            LogUtil2.info(TAG, "收到的指令-->" + ByteUtils.toSpacedHexString(redo));
            return redo;
        } else {
            throw new InvalidParameterException("InvalidParameterException");
        }
    }

    public static void writeOnly(byte[] bytes) throws IOException {
        channel.write(bytes);
        // The command byte is derived the same way as in writeSync but is only logged, and no
        // reply is read.
        byte cmd = bytes[7];
        if (bytes[0] != -35) {
            cmd = bytes[9];
        }
        android.util.Log.i(TAG, "writeOnly Over 当前命令字----->" + ByteUtils.toSpacedHexString(cmd));

    }

    public static void startReceiving(long timeOutMills) {
        try {
            // A callback-based read: each frame goes to dataListener with byte 7 as what and the
            // length as arg1, and any read error becomes the fixed frame with what -31.
            channel.readAsync(timeOutMills, new Transport.ReceiveListener() {
                @Override
                public void onData(byte[] data) {
                    dataListener.onEvent(data[7], data.length, 0, data);
                }

                @Override
                public void onError(Exception e) {
                    dataListener.onEvent(-31, 0, 0, new byte[]{-35, 2, 1, 3, 0, 0, 12, -31, 0, 0, -18, -1});
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void stopReceiving() {
        // Called before every writeSync and writeWithTimeout send.
        channel.reset();
        LogUtil2.info(TAG, "------------------->stopReadOnly");
    }

    private static ReceiveThread receiveThread = null;
    /**
     * Guards receiveThread and the use counter in startReceiveThread, release, detach and the
     * idle-expiry path.
     */
    private static Object lock = new Object();

    /**
     * Each call adds exactly one use, either through the ReceiveThread constructor or through the
     * increment below, and so needs one matching release(). Calling it again on a running thread
     * also restarts that thread's idle window with the new timeout.
     */
    public static synchronized void startReceiveThread(long timeOutMills) {
        synchronized (lock) {
            android.util.Log.d(TAG, "startRveThread: 准备开启解析线程~1");
            if (null == receiveThread) {
                receiveThread = new ReceiveThread(timeOutMills);
                receiveThread.start();
                android.util.Log.d(TAG, "startRveThread: 解析线程开启完毕~1");

            } else {
                android.util.Log.d(TAG, "startRveThread: 上次解析线程未关");
                BluetoothChannel.startRevThreadTotalCount.addAndGet(1);

                receiveThread.resetTimeout(timeOutMills);
                android.util.Log.d(TAG, "startRveThread: 解析线程使用数量加1");

            }
        }
    }

    public static void release() {
        synchronized (lock) {
            //回收资源，将资源引用计数器减1；
            recycleResource();
        }
    }

    private static class ReceiveThread extends Thread {
        long timeout = 0;
        boolean running = true;
        long lastActiveTime = 0;

        /**
         * Counting the use here makes the call that creates the thread its first user.
         */
        ReceiveThread(long timeOutMills) {
            super();
            this.timeout = timeOutMills;
            int startRevThreadTotalCount = BluetoothChannel.startRevThreadTotalCount.addAndGet(1);
            android.util.Log.d(TAG, "BlueChannelReceiveThread: startRevThreadTotalCount = " + startRevThreadTotalCount);
        }

        void setRunning(boolean running) {
            this.running = running;
        }

        /**
         * The reference is cleared only if it still points to this thread, so a finishing old
         * thread cannot drop a newer one.
         */
        private void detach() {
            synchronized (lock) {
                if (receiveThread == this) {
                    receiveThread = null;
                }
            }
        }

        void resetTimeout(long timeout) {
            lastActiveTime = System.currentTimeMillis();
            this.timeout = timeout;
        }

        @Override
        public void run() {
            lastActiveTime = System.currentTimeMillis();
            Log.i(TAG, this.getName() + " 解析线程开启，当前时间" + lastActiveTime);
            // The loop runs while the timeout is -1 or the idle time is within the timeout, the
            // thread is not interrupted, and running is still true. Because lastActiveTime is
            // reset before each read, only a single read that outlasts the timeout can end the
            // loop on time.
            while ((-1 == this.timeout || System.currentTimeMillis() - lastActiveTime <= this.timeout) && (!this.isInterrupted()) && running) {

                android.util.Log.d(TAG, "run: myReadpre");
                lastActiveTime = System.currentTimeMillis();
                try {
                    lastFrame = channel.read(timeout);
                } catch (IOException e) {
                    e.printStackTrace();
                    break;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
                android.util.Log.d(TAG, "run: myReading");
                if (lastFrame != null) {//接收到应答帧
                    // Every frame read goes to the current dataListener, with byte 7 as what and
                    // the frame length as arg1.
                    dataListener.onEvent(lastFrame[7], lastFrame.length, 0, lastFrame);
                }

            }
            // When the loop ended by idle expiry, the thread gives back one use and detaches under
            // lock. It then emits the fixed frame with what -31, which HeCheckHandler reports as a
            // timeout.
            if(System.currentTimeMillis()-lastActiveTime > this.timeout && this.timeout!=-1){
                synchronized (lock) {
                    recycleResource();
                    detach();
                }
                lastFrame = new byte[]{-35, 2, 1, 3, 0, 0, 12, -31, 0, 0, -18, -1};
                dataListener.onEvent(-31, 0, 0, lastFrame);

            }
            // Covers exits by error, interrupt or running being false; a second detach does
            // nothing.
            detach();
            android.util.Log.d(TAG, "run: myReading over");

        }

        @Override
        public void interrupt() {
            super.interrupt();
        }
    }

    /**
     * Example: a count of 2 drops to 1 and the thread keeps running; at 0 it is stopped and
     * forgotten. An extra release from 0 gives -1, which is then reset to 0.
     */
    private static void recycleResource() {
        int startRevThreadTotalCount = BluetoothChannel.startRevThreadTotalCount.decrementAndGet();
        android.util.Log.d(TAG, "recycleResource: startRevThreadTotalCount = " + startRevThreadTotalCount);
        if (startRevThreadTotalCount == 0 && null != receiveThread) {
            receiveThread.setRunning(false);
            receiveThread.interrupt();
            receiveThread = null;
            android.util.Log.v(TAG, "解析线程关闭");
        } else if (startRevThreadTotalCount < 0) {
            android.util.Log.d(TAG, "recycleResource: 多次调用回收类，对计数器进行归0");
            BluetoothChannel.startRevThreadTotalCount.set(0);
        } else {
            android.util.Log.d(TAG, "recycleResource: 解析线程数量泵出后仍大于0，还有其它write使用," +
                    "startRevThreadTotalCount " + startRevThreadTotalCount);
        }

    }

    /**
     * onStop is reported as connected, and onPause and onError as disconnected plus a socket
     * exception. onPause goes through the locked release(), while onError calls recycleResource
     * directly.
     */
    private static ConnectionListener stateListener = new ConnectionListener() {

        @Override
        public void onStart() {
            LogUtil2.info(TAG, "bluetooth create");
        }

        @Override
        public void onStop() {
            LogUtil2.info(TAG, "bluetooth Opened");
            if (stateCallback != null) {
                stateCallback.onBlueToothConnected();
            }
        }

        @Override
        public void onPause() {
            LogUtil2.info(TAG, "bluetooth Closed");
            release();
            if (stateCallback != null) {
                stateCallback.onBlueToothDisconnected();
            }
            if (socketStateSpy != null) {
                socketStateSpy.onSoketException();
            }
        }

        @Override
        public void onResume() {
            LogUtil2.record(TAG, "bluetooth Idle");
        }

        @Override
        public void onError(Exception error) {
            LogUtil2.record(TAG, "bluetooth err");
            BluetoothChannel.recycleResource();
            if (stateCallback != null) {
                stateCallback.onBlueToothDisconnected();
            }
            if(socketStateSpy!=null){
                socketStateSpy.onSoketException();
            }
        }

        @Override
        public void onReceive(Object data) {
            LogUtil2.info(TAG, "bluetooth Received");
        }

        @Override
        public void onSend(Object data) {
        }
    };

}
