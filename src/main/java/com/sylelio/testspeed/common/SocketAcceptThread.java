/*
 * Exchanges length-prefixed messages with a TCP server on a cached thread pool. startConnection
 * opens the socket off the calling thread and calls send, which queues a reader task (onReceive)
 * and then a writer task (sendMsg); each frame is a 4-byte big-endian byte count followed by that
 * many bytes. Outcomes are reported through one CallbackParamListener as onCall(data, status),
 * with data non-null only for a received message. The socket and stream fields are shared by these
 * pool tasks.
 */
package com.sylelio.testspeed.common;

import com.sylelio.testspeed.listener.CallbackParamListener;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

//tcp
public class SocketAcceptThread {
    public Socket socket;
    /**
     * Holds the last decoded message; written by the reader task and passed to the listener.
     */
    String response;
    InputStream is;
    InputStreamReader isr;
    BufferedReader br;
    OutputStream outputStream;

    private CallbackParamListener callbackParamListener;
    /**
     * A cached pool gives each queued task an idle or new thread, so the reader and writer run at
     * the same time.
     */
    private ExecutorService mThreadPool;


    public SocketAcceptThread(CallbackParamListener callbackParamListener) {
        this.callbackParamListener = callbackParamListener;
        mThreadPool = Executors.newCachedThreadPool();
    }

    /**
     * Returns at once; connecting, sending and the status callback all happen on a pool thread.
     */
    public void startConnection(String ip, int port, String uploadData) {
        // A previously connected socket is closed before the new one replaces the field.
        if (socket != null) {
            if (socket.isConnected()) {
                disconnect();
            }
        }
        mThreadPool.execute(() -> {
            try {
                // The Socket constructor blocks until connected or throws IOException, which is
                // reported below as 连接失败 with its message.
                socket = new Socket(ip, port);
                // 10 s read timeout for onReceive; there a timeout ends the read loop and is
                // reported as a receive failure.
                socket.setSoTimeout(10000);
                send(uploadData);
                // send has already queued the reader and writer, so this status can reach the
                // listener before or after their callbacks.
                if (socket == null || !socket.isConnected()) {
                    callbackParamListener.onCall(null, "连接失败");
                } else {
                    callbackParamListener.onCall(null, "连接成功");
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (callbackParamListener != null) {
                    callbackParamListener.onCall(null, "连接失败:" + e.getMessage());
                }
            }
        });
    }

    // 发送数据
    public boolean send(String content) {
        // Returns true once both tasks are queued, not once data is written; false when there is
        // no socket or it is not connected.
        boolean queued = false;

        if (socket == null) {
            return false;
        }
        if (socket.isConnected()) {
            // The reader is queued before the writer so it is already waiting on the stream when
            // the reply comes.
            onReceive();// 接受传来的数据
            sendMsg(content);
            queued = true;

        }

        return queued;
    }

    /**
     * int到byte[] 由高位到低位
     *
     * @param i 需要转换为byte数组的整型值。
     * @return byte数组
     */
    public static byte[] int2Byte(int i) {
        // Big-endian: 258 gives {0, 0, 1, 2}; negative values keep their two's-complement bytes.
        byte[] targets = new byte[4];

        targets[0] = (byte) (i >> 3 * 8 & 0xFF);
        targets[1] = (byte) (i >> 2 * 8 & 0xFF);
        targets[2] = (byte) (i >> 1 * 8 & 0xFF);
        targets[3] = (byte) (i >> 0 * 8 & 0xFF);
        return targets;
    }

    /**
     * Copies byte_1 then byte_2 into a new array; neither input is changed.
     */
    public static byte[] combine(byte[] byte_1, byte[] byte_2) {
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    public void onReceive() {
        mThreadPool.execute(() -> {
            try {
                is = socket.getInputStream();
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);

                // br and dosIn wrap the same stream, but only dosIn reads; br is kept so
                // disconnect can close it.
                DataInputStream dosIn = new DataInputStream(is);

                boolean isStop = true;

                while (isStop) {
                    try {
                        byte[] bb = new byte[4];
                        // read may return fewer than 4 bytes; end of stream (-1) is reported as a
                        // receive failure.
                        if (dosIn.read(bb, 0, 4) < 0) {
                            throw new EOFException();
                        }
                        // Decodes the header: {0, 0, 0, 5} means a 5-byte body; a set top bit, as
                        // in {0x80, 0, 0, 0}, gives a negative length, which the next check skips
                        // like 0.
                        int recLenght = byte2Int(bb);
                        // 包头长度为0时继续读取下一个包头
                        if (recLenght <= 0) {
                            continue;
                        }
                        ByteArrayOutputStream msgOut = new ByteArrayOutputStream();
                        // The buffer is capped at 8192 bytes, so a 20000-byte body takes at least
                        // three reads of up to 8192, 8192 and 3616 bytes.
                        byte[] buf = new byte[Math.min(recLenght, 8192)];
                        int remaining = recLenght;
                        while (remaining > 0) {
                            int n = dosIn.read(buf, 0, Math.min(remaining, buf.length));
                            if (n < 0) {
                                // The stream ended mid-body; reported as a receive failure.
                                throw new EOFException();
                            }
                            msgOut.write(buf, 0, n);
                            remaining -= n;
                        }
                        // Decodes with the platform default charset, the same one sendMsg uses to
                        // encode.
                        response = new String(msgOut.toByteArray());// 服务器返回数据包
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callbackParamListener != null) {
                            callbackParamListener.onCall(null, "接收数据失败:" + e.getMessage());
                        }
                        return;
                    }
                    // One non-empty message is read per onReceive; any exception while reading is
                    // reported as a receive failure and ends the read.
                    isStop = false;
                }

                // Reached only after a whole body has been read.
                callbackParamListener.onCall(response, "接收数据:成功");

            } catch (IOException e) {
                e.printStackTrace();
                if (callbackParamListener != null) {
                    callbackParamListener.onCall(null, "接收数据失败:" + e.getMessage());
                }
            }
        });
    }

    /**
     * byte[]到int 由高位到低位
     *
     * @param arr 需要转换为int的byte数组
     * @return int值
     */
    public static int byte2Int(byte[] arr) {
        // For the 4-byte headers used here, {0, 0, 1, 2} gives 258, undoing int2Byte.
        int targets = 0;
        for (int index = 0; index < arr.length; index++) {
            targets += (arr[index] & 0xFF) << (3 - index) * 8;
        }
        return targets;
    }

    public void sendMsg(String uploadData) {
        mThreadPool.execute(() ->
                {
                    try {
                        if (socket == null) {
                            return;
                        }
                        outputStream = socket.getOutputStream();
                        // The prefix counts encoded bytes, not characters: "ab" is sent as {0, 0,
                        // 0, 2, 'a', 'b'}.
                        byte[] packLenth = int2Byte(uploadData.getBytes().length);
                        byte[] dataBytes = uploadData.getBytes();
                        byte[] sendByte = combine(packLenth, dataBytes);// 前4位存放总字节数

                        // Header and body go out in one write call.
                        outputStream.write(sendByte);
                        outputStream.flush();

                        if (callbackParamListener != null) {
                            callbackParamListener.onCall(null, "发送成功");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callbackParamListener != null) {
                            callbackParamListener.onCall(null, e.getMessage());
                        }
                    }
                }
        );
    }

    /**
     * 关闭socket连接
     */
    public void disconnect() {
        try {
            // Closes only once both a writer and a reader task have started, since they set
            // outputStream and br; before that it does nothing.
            if (outputStream != null && br != null && socket != null) {
                outputStream.close();
                br.close();
                socket.close();
                System.out.println(socket.isConnected());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
