/*
 * Runs one length-prefixed TCP exchange: a cached thread pool opens the socket, sends a message
 * framed by a 4-byte big-endian byte count, and reads one framed reply, reporting each outcome to
 * the listener as a status string. startConnection connects inside a pool task and then calls
 * send, which queues a receive task and a separate write task, so reading and writing run on
 * different pool threads. The socket, streams and last response are fields shared by these tasks.
 * disconnect closes the output stream, reader and socket.
 */
package com.sylelio.testspeed.module;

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

class SocketAcceptThread {
    public Socket socket;
    InputStream is;
    OutputStream outputStream;
    BufferedReader br;
    InputStreamReader isr;
    String response;

    private CallbackParamListener callbackParamListener;
    //定义一个线程池
    private ExecutorService mThreadPool;

    public SocketAcceptThread(CallbackParamListener callbackParamListener) {
        this.callbackParamListener = callbackParamListener;
        mThreadPool = Executors.newCachedThreadPool();
    }

    public void startConnection(String ip, int port, String msg) {
        // Any socket that is already connected is closed before a new connection task is queued.
        if (this.socket != null && this.socket.isConnected()) {
            disconnect();
        }
        mThreadPool.execute(() -> {
            try {
                this.socket = new Socket(ip, port);
                //阻塞超时
                this.socket.setSoTimeout(10000);
                send(msg);
                // The send and receive results come from other pool tasks, so they may reach the
                // listener before or after this status.
                this.callbackParamListener.onCall(null, this.socket.isConnected() ? "连接成功" : "连接失败");
            } catch (IOException e) {
                e.printStackTrace();
                if (this.callbackParamListener != null) {
                    this.callbackParamListener.onCall(null, "连接失败:" + e.getMessage());
                }
            }
        });
    }

    public boolean send(String msg) {
        // Returns false and queues nothing when no socket is set or it never connected.
        if (this.socket == null || socket.isConnected() == false) {
            return false;
        }
        // The receive task is queued before the write task, but both run on their own threads, so
        // a true result only means both were queued.
        onReceive();
        sendMsg(msg);
        return true;
    }

    //int类型转byte[]
    public static byte[] int2Byte(int intValue) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian order: for 258, the shifts 24, 16, 8 and 0 give {0, 0, 1, 2}.
            b[i] = (byte) (intValue >> (3 - i) * 8 & 0xff);
        }
        return b;
    }

    public static byte[] combine(byte[] data1, byte[] data2) {
        byte[] data3 = new byte[data1.length + data2.length];
        System.arraycopy(data1, 0, data3, 0, data1.length);
        System.arraycopy(data2, 0, data3, data1.length, data2.length);
        return data3;
    }

    //接收服务器信息
    public void onReceive() {
        mThreadPool.execute(() -> {
            try {
                is = socket.getInputStream();
                isr = new InputStreamReader(is);
                br = new BufferedReader(isr);
                boolean flag = true;
                DataInputStream dis = new DataInputStream(is);
                // A header of zero or less carries no payload, so the loop reads the next 4-byte
                // header; a positive length reads the payload and ends the loop.
                while (flag) {
                    try {
                        byte[] b = new byte[4];
                        dis.readFully(b, 0, 4);
                        int jsonlen = byte2Int(b);
                        if (jsonlen > 0) {
                            byte[] bytes = readBytes(dis, jsonlen);
                            // Decodes with the platform default charset, the same one sendMsg uses
                            // to encode.
                            response = new String(bytes);
                            flag = false;
                        }
                    } catch (Exception e) {
                        // A read timeout after 10 seconds or a closed stream also ends up here,
                        // and is passed on to the failure callback below.
                        throw e;
                    }
                }
                this.callbackParamListener.onCall(response, "接收数据:" + "成功");
            } catch (IOException e) {
                e.printStackTrace();
                if (this.callbackParamListener != null) {
                    this.callbackParamListener.onCall(null, "接收数据失败:" + e.getMessage());
                }
            }

        });
    }

    private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
        byte[] chunk = new byte[8192];
        // The initial capacity is capped at 8192, so a large declared length does not allocate its
        // full size before any data arrives.
        ByteArrayOutputStream buf = new ByteArrayOutputStream(Math.min(len, chunk.length));
        int remaining = len;
        while (remaining > 0) {
            // A read may return fewer bytes than asked for, so remaining tracks the shortfall; a
            // result of -1 before len bytes are read raises EOFException.
            int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
            if (n < 0) {
                throw new EOFException();
            }
            buf.write(chunk, 0, n);
            remaining -= n;
        }
        return buf.toByteArray();
    }

    /**
     * byte[]转int类型
     *
     * @return int
     */
    public static int byte2Int(byte[] b) {
        int intValue = 0;
        for (int i = 0; i < b.length; i++) {
            // This is the inverse of int2Byte: {0, 0, 1, 2} gives 256 + 2 = 258. A first byte of
            // 0x80 or more yields a negative value, which onReceive treats as having no payload.
            intValue += (b[i] & 0xFF) << (8 * (3 - i));
        }
        return intValue;
    }

    //发送消息
    public void sendMsg(final String sendStr) {
        mThreadPool.execute(() -> {
            try {
                if (socket != null) {
                    outputStream = socket.getOutputStream();
                    // The prefix counts encoded bytes, not characters, so a multi-byte character
                    // adds its full encoded size.
                    int len = sendStr.getBytes().length;
                    byte[] lenbytes = int2Byte(len);
                    byte[] msgbytes = sendStr.getBytes();
                    byte[] content = combine(lenbytes, msgbytes);
                    outputStream.write(content);
                    outputStream.flush();
                    if (this.callbackParamListener != null) {
                        this.callbackParamListener.onCall(null, "发送成功");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (this.callbackParamListener != null) {
                    this.callbackParamListener.onCall(null, e.getMessage());
                }
            }
        });
    }

    public void disconnect() {
        try {
            // Nothing is closed unless all three are set, for example after a write task has run
            // and a receive task has created the reader.
            if (outputStream != null && br != null && socket != null) {
                outputStream.close();
                br.close();
                socket.close();
                // Socket.isConnected stays true after close once a connection was made, so this
                // prints true.
                System.out.println(socket.isConnected());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
