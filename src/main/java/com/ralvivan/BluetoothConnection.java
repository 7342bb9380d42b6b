/*
 * Carries an RFCOMM serial link to an ONU and runs a framed command protocol over it. Objects come
 * only from forAddress or fromSocket, which share one static instance; recycleStream clears it, so
 * the next factory call builds a new object. A MAC-built connection needs openStream to create the
 * socket before connect. connect takes the socket's streams and builds a FrameParser on the
 * inherited queue, and every read then goes through that parser. login and logout exchange
 * BoxCommand frames and record the result in loggedIn, while sendCommand and readUntilPrompt carry
 * command lines in between.
 */
package com.ralvivan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.ralvivan.support.util.ByteUtils;
import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.util.MacUtil;
import java.util.Objects;

import java.io.IOException;
import java.net.SocketException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/*
 * 该代码通过蓝牙(RFCOMM)与ONU通信
 */
/*
 * 注意 该类 启用单例 所以不要在建立新的connection
 */

/**
 * Bluetooth手机端信息交互
 * {@link #forAddress(String)}
 * {@link #fromSocket(BluetoothSocket)}
 */
public final class BluetoothConnection extends StreamTransport implements OnuChannel {
    static final private String TAG = "com.ralvivan.aaw";
    // 服务端UUID（RFcomm连接需要指定自己独有的UUID）
    private static final UUID SERVICE_UUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    // 连接相关的信息类
    private BluetoothSocket socket = null;
    //蓝牙设备的服务地址
    private String macAddress;
    // 数据帧解析的类
    private FrameParser frameParser;
    //单例
    private static BluetoothConnection instance = null;

    //已经登录命令行
    private boolean loggedIn = false;
    //是否已经是连接状态
    private boolean preConnected = false;

    private BluetoothConnection() {
        preConnected = true;
    }

    /**
     * If an instance already exists, of either kind, the argument is ignored and that instance is
     * returned.
     */
    public static BluetoothConnection fromSocket(BluetoothSocket socket) {
        if (instance == null) {
            instance = new BluetoothConnection();
            instance.socket = socket;
        }
        return instance;
    }

    /**
     * The mac is checked and used only when no instance exists yet; otherwise it is ignored.
     */
    public static BluetoothConnection forAddress(String mac) {

        if (instance == null) {
            instance = new BluetoothConnection(mac);

        }
        return instance;
    }

    /**
     * A null mac gives NullPointerException and an invalid one IllegalStateException, thrown
     * before forAddress stores the instance.
     */
    private BluetoothConnection(String mac) {
        macAddress = Objects.requireNonNull(mac);

        if (!MacUtil.isValidMac(macAddress)) {
            throw new IllegalStateException(
                    "Bluetooth device'mac address(" + mac + ") is invalid!!!");
        }
    }

    @Override
    public final void openStream() throws IOException {

        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        BluetoothDevice dev = bluetoothAdapter.getRemoteDevice(macAddress);
        if (dev == null) {
            LogUtil2.warn(TAG, "Device not found.  Unable to connect.");
            throw new IOException("Bluetooth Device not found,Unable to connect!!!");
        }
        // 创建Socket
        socket = createSocket(dev);
        if (socket == null) {
            throw new IOException("Bluetooth sock create failed !!!");
        }
        // 通知会话已创建
        onSessionCreated();
    }

    @Override
    public void connect() throws IOException {

        // A fromSocket instance goes on without checking isConnected; any other instance returns
        // early when its socket is already connected.
        if (preConnected) {
            //已经连接了就不再重复连接了
        } else {
            if (isConnected()) {
                return;
            }
        }

        long startMillis = System.currentTimeMillis();

        try {
            // connect方法是一个阻塞方法，程序运行到这里会一直被卡着，当连接成功或者异常的时候它才会被唤醒
            // 这里是通过异常退出需要清理资源，传字符串打印时间只是一种方式
            if (!preConnected) {
                // socket is still null here unless openStream ran first.
                socket.connect();
            }
            input = socket.getInputStream();
            output = socket.getOutputStream();

            LogUtil2.info(TAG, "链接(" + macAddress + ")成功耗时-->" + (System.currentTimeMillis() - startMillis));
        } catch (IOException e) {
            LogUtil2.error(TAG, "链接(" + macAddress + ")异常耗时-->" + (System.currentTimeMillis() - startMillis));

            // onExceptionCaught stops the current parser, recycleStream closes the socket and
            // clears the shared instance, then the same exception reaches the caller.
            onExceptionCaught(e);
            // 无论如果都先要回收流
            recycleStream();
            throw e;

        }

        // 如果能到这里，一定是连接成功的
        frameParser = new FrameParser(queue);
        // Each successful connect builds a fresh FrameParser, so frames or partial data held by an
        // earlier parser are dropped.
        super.connect();

    }

    @Override
    public void disconnect() {
        // Read before recycleStream, which nulls the socket and would make isConnected false.
        boolean wasConnected = isConnected();
        recycleStream();

        if (preConnected) {
            // A wrapped-socket instance whose socket was not connected returns here, skipping
            // super.disconnect() and onSessionClosed().
            if (!wasConnected) return;
        }
        super.disconnect();
        onSessionClosed();
    }

    @Override
    public final boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public final byte[] read(long msTimeout) throws IOException, InterruptedException {
        // frameParser exists only after a successful connect. receiveFrame returns null on
        // timeout, and that null is still passed to onMessageReceived and returned.
        if (connected) throw new IOException("read from socket exception!");
        // 一帧数据(阻塞，延迟指定的毫秒数),使用者应该确保大于0的参数
        byte[] frame = frameParser.receiveFrame(msTimeout,
                FrameCodec.HEAD,
                FrameCodec.TAIL);
        onMessageReceived(frame);
        return frame;
    }

    @Override
    public final void readAsync(long msTimeout, ReceiveListener receiveListener) throws IOException {
        if (connected) throw new IOException("read from socket exception!");
        // The async loop runs on the calling thread, so this call blocks until timeout, reset or
        // interrupt.
        frameParser.parseFramesAsync(msTimeout,
                FrameCodec.HEAD,
                FrameCodec.TAIL, receiveListener);

    }


    /**
     * 停止异步读取
     */
    @Override
    public void reset() {
        frameParser.stopAsync();
    }

    @Override
    public void write(byte[] data) throws IOException {
        super.write(data);
        send(data);
    }

    @Override
    public final void send(byte[] msg) throws IOException {
        // With the inherited connected flag set, the data is dropped with only a warning and no
        // exception.
        if (connected) {
            LogUtil2.warn(TAG, "蓝牙链接已经断开了，所以不能再发送数据了");
            return;
        }
        if (output == null) {
            throw new IOException("outputStream == null");
        }
        try {
            LogUtil2.verbose(TAG, "准备发送数据-->" + ByteUtils.toSpacedHexString(msg));
            output.write(msg);
            LogUtil2.debug(TAG, "成功发送数据-->" + ByteUtils.toSpacedHexString(msg));
        } catch (IOException e1) {
            // A failed write goes through onExceptionCaught and is rethrown, so onMessageSent runs
            // only after a successful write.
            onExceptionCaught(e1);
            throw e1;
        }
        onMessageSent(msg);
    }


    @Override
    public final void clearCache() {
        super.clearCache();
        frameParser.clearFrames();
    }

    @Override
    protected final synchronized void recycleStream() {
        super.recycleStream();
        // Android 回收数据流问题的解决方案
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            LogUtil2.verbose(TAG, "recycleStream:socket", e);
        } finally {
            // Cleared even when close fails, so a later factory call always builds a new
            // connection.
            socket = null;
            instance = null;
        }
    }

    /**
     * 创建通信客户端请求入口*
     */
    private BluetoothSocket createSocket(BluetoothDevice device) {
        BluetoothSocket tmp = null;
        try {
            // Any exception from either branch is logged and yields null, which openStream turns
            // into an IOException.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
                tmp = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
            } else {
                tmp = device.createInsecureRfcommSocketToServiceRecord(SERVICE_UUID);
            }
            LogUtil2.info(TAG, "Get a BluetoothSocket for a connection, create Rfcomm");
        } catch (Exception e) {
            LogUtil2.verbose(TAG, "create() failed", e);
        }
        return tmp;
    }

    // -------------以下为登录使用的命令
    @Override
    public synchronized void login() throws SocketException, IOException {
        LogUtil2.info(TAG, "开始login");
        try {
            writeOnuBluetooth(BoxCommand.telnetConnect.buildFrame());
            // SocketException extends IOException, so the mismatch thrown below is caught and
            // replaced. A timeout also ends as SocketException and leaves loggedIn at its previous
            // value.
            byte[] s = readOnuBluetooth(4 * 1000);
            loggedIn = BoxCommand.telnetConnect.matchesResponse(s);
            if (!loggedIn) throw new SocketException("login 失败");
        } catch (IOException e) {
            throw new SocketException("login 失败");
        }

    }

    @Override
    public synchronized void logout() {
        try {
            writeOnuBluetooth(BoxCommand.telnetDisconnect.buildFrame());
            byte[] s = readOnuBluetooth(10000);
            // loggedIn drops to false only when the reply matches; a timeout or write error is
            // only logged and leaves it unchanged.
            loggedIn = !BoxCommand.telnetDisconnect.matchesResponse(s);
        } catch (IOException e) {
            //抛出IOException不管
            LogUtil2.verbose(TAG, "logout onu 异常", e);
        }

    }


    @Override
    public boolean isLoggedIn() {
        return loggedIn;
    }


    @Override
    public void sendCommand(String command) throws IOException {
        LogUtil2.info(TAG, "发送命令-->" + command);
        writeOnuBluetooth(BoxCommand.cmd.buildFrame(command));
    }

    @Override
    public void writeOnuBluetooth(byte[] commandBytes) throws IOException {
        //外层必须try
        write(commandBytes);
    }

    @Override
    public String readUntilPrompt(long msTimeout, String... prompts) throws IOException {
        if (connected) {
            throw new IOException("read from socket exception!");
        }
        // A null or empty list falls back to three shell prompts. A timeout returns the text
        // gathered so far, which can be empty but not null.
        if ((prompts == null || prompts.length == 0)) {
            prompts = new String[]{"/ #", " > ", "# "};
        }
        String onuResponMsg = frameParser.readUntilMarker(msTimeout,
                FrameCodec.HEAD,
                FrameCodec.TAIL,
                prompts);
        LogUtil2.info(TAG, "收到命令长度-->" + onuResponMsg.length());
        return onuResponMsg;
    }


    @Override
    public byte[] readOnuBluetooth(long msTimeout) throws IOException {

        long startTime = System.currentTimeMillis();
        // Each read waits up to 1500 ms, so the loop can run past msTimeout: with 4000 ms, a read
        // started at 3999 ms may end near 5500 ms. Unknown frames and null reads are skipped, and
        // an interrupt is logged and the loop goes on.
        while ((System.currentTimeMillis() - startTime) <= msTimeout) {
            try {
                //1500代表读取的时候最长停止时间
                byte[] frameData = read(1500);

                if (BoxCommand.isKnownResponse(frameData)) {
                    return frameData;
                } else {
                    if (frameData != null) {
                        LogUtil2.warn(TAG, "收到一个不关心的回复-->" + ByteUtils.toSpacedHexString(frameData));
                    }
                }
            } catch (InterruptedException e) {
                LogUtil2.error(TAG, e);
            }
        }
        throw new IOException("getResponse is timeout");
    }

    @Override
    protected void onExceptionCaught(Exception ex) {
        super.onExceptionCaught(ex);
        // 停止同步
        if (frameParser != null) {
            // FrameParser never sets its sync flag back, so after a caught exception this parser's
            // receiveFrame only drains frames already queued until the next connect replaces it.
            frameParser.stopSync();
        }
    }

    @Override
    public void setTimeout(TimeUnit timeUnit, long timeout) {

    }

    @Override
    public void setVerbose(boolean verbose) {

    }
}
