// Stand-in for OkSocket (com.xuhao.didi.socket.client.sdk.OkSocket), which no registry serves: open() gives the connection manager of a
// host and port, a TCP client on java.net.Socket; connect() runs in the background, sends go out in order from
// a writing thread, and the receivers are called on the Android main thread.
package com.xuhao.didi.socket.client.sdk;

import android.os.Handler;
import android.os.Looper;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;
import com.xuhao.didi.core.iocore.interfaces.ISendable;
import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;
import com.xuhao.didi.socket.client.sdk.client.OkSocketOptions;
import com.xuhao.didi.socket.client.sdk.client.action.SocketActionAdapter;
import com.xuhao.didi.socket.client.sdk.client.connection.IConnectionManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class OkSocket {
    private static final Map<String, IConnectionManager> managers = new HashMap<>();

    public static synchronized IConnectionManager open(ConnectionInfo info) {
        String key = info.getIp() + ":" + info.getPort();
        IConnectionManager m = managers.get(key);
        if (m == null) {
            m = new Manager(info);
            managers.put(key, m);
        }
        return m;
    }

    private static final class Manager implements IConnectionManager {
        private static final ISendable WAKE = new ISendable() {
            @Override
            public byte[] parse() {
                return new byte[0];
            }
        };
        private final ConnectionInfo info;
        private final Handler ui = new Handler(Looper.getMainLooper());
        private final List<SocketActionAdapter> receivers = new CopyOnWriteArrayList<>();
        private final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        private OkSocketOptions options = OkSocketOptions.getDefault();
        private volatile Socket socket;

        Manager(ConnectionInfo info) {
            this.info = info;
        }

        @Override
        public synchronized void connect() {
            if (socket != null) return;
            final Socket s = new Socket();
            socket = s;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        s.connect(new InetSocketAddress(info.getIp(), info.getPort()), options.getConnectTimeoutSecond() * 1000);
                    } catch (final Exception e) {
                        close(s);
                        ui.post(new Runnable() {
                            @Override
                            public void run() {
                                for (SocketActionAdapter r : receivers) r.onSocketConnectionFailed(info, SocketActionAdapter.ACTION_CONNECTION_FAILED, e);
                            }
                        });
                        return;
                    }
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SocketActionAdapter r : receivers) r.onSocketConnectionSuccess(info, SocketActionAdapter.ACTION_CONNECTION_SUCCESS);
                        }
                    });
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            writeLoop(s);
                        }
                    }, "OkSocket write").start();
                    readLoop(s);
                }
            }, "OkSocket " + info).start();
        }

        private void readLoop(Socket s) {
            byte[] buf = new byte[8192];
            try {
                InputStream in = s.getInputStream();
                while (in.read(buf) != -1) {
                    // what the server sends is not read by any caller
                }
            } catch (IOException ignored) {
            }
            close(s);
        }

        private void writeLoop(Socket s) {
            try {
                OutputStream out = s.getOutputStream();
                while (socket == s) {
                    final ISendable data = queue.take();
                    if (data == WAKE || socket != s) continue;
                    out.write(data.parse());
                    out.flush();
                    ui.post(new Runnable() {
                        @Override
                        public void run() {
                            for (SocketActionAdapter r : receivers) {
                                if (data instanceof IPulseSendable) r.onPulseSend(info, (IPulseSendable) data);
                                else r.onSocketWriteResponse(info, SocketActionAdapter.ACTION_WRITE_RESPONSE, data);
                            }
                        }
                    });
                }
            } catch (IOException | InterruptedException ignored) {
            }
            close(s);
        }

        private synchronized void close(Socket s) {
            if (socket != s) return;
            socket = null;
            try {
                s.close();
            } catch (IOException ignored) {
            }
            queue.clear();
            queue.offer(WAKE);
        }

        @Override
        public void disconnect() {
            Socket s = socket;
            if (s != null) close(s);
        }

        @Override
        public IConnectionManager send(ISendable sendable) {
            queue.offer(sendable);
            return this;
        }

        @Override
        public OkSocketOptions getOption() {
            return options;
        }

        @Override
        public IConnectionManager option(OkSocketOptions okOptions) {
            if (okOptions != null) options = okOptions;
            return this;
        }

        @Override
        public IConnectionManager registerReceiver(SocketActionAdapter socketActionAdapter) {
            if (!receivers.contains(socketActionAdapter)) receivers.add(socketActionAdapter);
            return this;
        }

        @Override
        public IConnectionManager unRegisterReceiver(SocketActionAdapter socketActionAdapter) {
            receivers.remove(socketActionAdapter);
            return this;
        }
    }
}
