// Stand-in for AndroidSocketClient (com.vilyever.socketclient.SocketClient), which no registry serves: a TCP client on java.net.Socket. connect() opens the
// connection on a background thread; sent packets go out in order from a sending thread, in chunks, and received
// bytes are handed to the delegates; every delegate call is made on the Android main thread.
package com.vilyever.socketclient;

import android.os.Handler;
import android.os.Looper;

import com.vilyever.socketclient.helper.SocketClientAddress;
import com.vilyever.socketclient.helper.SocketClientDelegate;
import com.vilyever.socketclient.helper.SocketClientSendingDelegate;
import com.vilyever.socketclient.helper.SocketPacket;
import com.vilyever.socketclient.helper.SocketResponsePacket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class SocketClient {
    private static final int CHUNK = 8 * 1024;
    private static final SocketPacket WAKE = new SocketPacket(new byte[0]);

    private final Handler ui = new Handler(Looper.getMainLooper());
    private final List<SocketClientDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<SocketClientSendingDelegate> sendingDelegates = new CopyOnWriteArrayList<>();
    private final LinkedBlockingQueue<SocketPacket> sendQueue = new LinkedBlockingQueue<>();
    private SocketClientAddress address = new SocketClientAddress();
    private volatile Socket socket;
    private volatile boolean connected;

    public void setAddress(SocketClientAddress address) {
        this.address = address;
    }

    public SocketClient registerSocketClientDelegate(SocketClientDelegate delegate) {
        if (!delegates.contains(delegate)) delegates.add(delegate);
        return this;
    }

    public SocketClient registerSocketClientSendingDelegate(SocketClientSendingDelegate delegate) {
        if (!sendingDelegates.contains(delegate)) sendingDelegates.add(delegate);
        return this;
    }

    public SocketClient removeSocketClientSendingDelegate(SocketClientSendingDelegate delegate) {
        sendingDelegates.remove(delegate);
        return this;
    }

    public void connect() {
        if (socket != null) return;
        final Socket s = new Socket();
        socket = s;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    s.connect(new InetSocketAddress(address.getRemoteIP(), address.getRemotePortIntegerValue()), address.getConnectionTimeout());
                } catch (Exception e) {
                    closeSocket(s);
                    return;
                }
                connected = true;
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketClientDelegate d : delegates) d.onConnected(SocketClient.this);
                    }
                });
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        sendLoop(s);
                    }
                }, "SocketClient send").start();
                readLoop(s);
            }
        }, "SocketClient").start();
    }

    public void disconnect() {
        Socket s = socket;
        if (s != null) closeSocket(s);
    }

    /** Queues the bytes; they are sent once connected. */
    public SocketPacket sendData(byte[] data) {
        SocketPacket packet = new SocketPacket(data);
        sendQueue.offer(packet);
        return packet;
    }

    private void readLoop(Socket s) {
        byte[] buf = new byte[CHUNK];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                final SocketResponsePacket packet = new SocketResponsePacket(Arrays.copyOf(buf, n));
                ui.post(new Runnable() {
                    @Override
                    public void run() {
                        for (SocketClientDelegate d : delegates) d.onResponse(SocketClient.this, packet);
                    }
                });
            }
        } catch (IOException ignored) {
        }
        closeSocket(s);
    }

    private void sendLoop(Socket s) {
        try {
            OutputStream out = s.getOutputStream();
            while (socket == s) {
                final SocketPacket packet = sendQueue.take();
                if (packet == WAKE) continue;
                if (socket != s) {
                    cancelled(packet);
                    break;
                }
                sending(packet, -1);
                byte[] data = packet.getData();
                int sent = 0;
                try {
                    while (sent < data.length) {
                        int n = Math.min(CHUNK, data.length - sent);
                        out.write(data, sent, n);
                        sent += n;
                        sending(packet, sent);
                    }
                    out.flush();
                } catch (IOException e) {
                    cancelled(packet);
                    break;
                }
                sending(packet, Integer.MAX_VALUE);
            }
        } catch (IOException | InterruptedException ignored) {
        }
        closeSocket(s);
    }

    /** -1: begin, MAX_VALUE: end, else bytes written so far. */
    private void sending(final SocketPacket packet, final int sent) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate d : sendingDelegates) {
                    if (sent == -1) {
                        d.onSendPacketBegin(SocketClient.this, packet);
                    } else if (sent == Integer.MAX_VALUE) {
                        d.onSendPacketEnd(SocketClient.this, packet);
                    } else {
                        int len = packet.getData().length;
                        d.onSendingPacketInProgress(SocketClient.this, packet, len == 0 ? 1f : sent / (float) len, sent);
                    }
                }
            }
        });
    }

    private void cancelled(final SocketPacket packet) {
        ui.post(new Runnable() {
            @Override
            public void run() {
                for (SocketClientSendingDelegate d : sendingDelegates) d.onSendPacketCancel(SocketClient.this, packet);
            }
        });
    }

    private synchronized void closeSocket(Socket s) {
        if (socket != s) return;
        socket = null;
        try {
            s.close();
        } catch (IOException ignored) {
        }
        // wakes the sending thread so it ends
        sendQueue.clear();
        sendQueue.offer(WAKE);
        boolean wasConnected = connected;
        connected = false;
        if (wasConnected) {
            ui.post(new Runnable() {
                @Override
                public void run() {
                    for (SocketClientDelegate d : delegates) d.onDisconnected(SocketClient.this);
                }
            });
        }
    }
}
