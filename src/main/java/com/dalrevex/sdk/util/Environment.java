package com.dalrevex.sdk.util;

import com.dalrevex.sdk.constant.Const;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The raw socket to the box that a firmware image is written to (UpgradeOperation): bytes out,
 * the box's "INFO:..." lines in.
 */
public class Environment {
    public static Socket socket;
    public static OutputStream socketOut;
    public static BufferedReader socketIn;

    public static void initSocket() {
        try {
            // An open socket is reused. A closed socket, or one that never connected, is replaced.
            if (socket != null && socket.isConnected() && !socket.isClosed()) {
                return;
            }
            socket = new Socket();
            // Waits at most 3000 ms. On failure the error is only logged and the socket stays
            // unconnected, so the next call tries again.
            socket.connect(new InetSocketAddress(Const.SERVERADDRESS, Const.SERVERPORT), 3000);
            socketOut = socket.getOutputStream();
            socketIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
        } catch (IOException e) {
            LogcatUtil.e("连接设备失败：" + e.getMessage());
        }
    }
}
