// Stand-in for the Wi-Fi AP speed-test box (the "M2pBox") that M2pBoxSpeedTestManager reaches over TCP
// port 15566. It listens on 127.0.0.1 only and speaks the box's framing and JSON as the SDK writes
// and reads it (SpeedModuleProtocol / M2pBoxProtocol, PacketEncoder, CommandPacker):
//   0xDD, protocol 0x05, state 0x00, mode 0x03, length (2 bytes, whole frame), command,
//   payload, 2-byte checksum over everything before it, 0xEE 0xFF.
// On connect it announces itself with 0xA9; it answers keep-alive 0x0B, network setup 0xA6
// (status byte), query/stop 0xA8, the firmware update 0x2E (status byte: 2 before a network is set
// up, 5 when its "meid" is not this box's MAC, else 0, no update needed: it knows no firmware newer
// than its own), and runs a speed-test order 0x0C for real: it downloads from the
// order's "url" and uploads to its "upurl" for "testtime" seconds with "threadnumber" threads and
// reports the measured rates (bytes per second, as the pages read them, whatever "unit" the order
// names) in 0x0C frames (testState 0 while running, 1 when done, as
// SuperModuleConst.SpeedTestState_SORT_TEST_END_0x0C, 2 when the network can't be reached, 3 for a bad URL).
package devices.apbox;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApBoxStandIn implements Closeable {

    public static final int PORT = 15566;

    static final int CMD_KEEP_ALIVE = 0x0B;
    static final int CMD_SPEED_TEST = 0x0C;
    static final int CMD_NET_CONFIG = 0xA6;
    static final int CMD_QUERY = 0xA8;
    static final int CMD_DEVICE = 0xA9;
    static final int CMD_UPDATE = 0x2E;
    static final String MAC = "02:00:00:00:00:01";

    static final int STATE_RUNNING = 0;
    static final int STATE_UNREACHABLE = 2;
    static final int STATE_BAD_URL = 3;
    static final int STATE_DONE = 1;

    private final ServerSocket server;
    private final List<Session> sessions = new ArrayList<>();
    private volatile boolean closed;

    public ApBoxStandIn() throws IOException {
        this(PORT);
    }

    public ApBoxStandIn(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        Thread acceptor = new Thread(this::acceptLoop, "ap-box-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket socket = server.accept();
                Session session = new Session(socket);
                synchronized (sessions) {
                    sessions.add(session);
                }
                session.start();
            } catch (IOException e) {
                if (closed) {
                    return;
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
        synchronized (sessions) {
            for (Session s : sessions) {
                s.close();
            }
            sessions.clear();
        }
    }

    /** Two-byte checksum of the box protocol: 0x10000 minus the byte sum (mod 0xFFFF). */
    static byte[] checksum(byte[] bytes, int len) {
        int sum = 0;
        for (int i = 0; i < len; i++) {
            sum += bytes[i] & 0xFF;
        }
        sum %= 0xFFFF;
        sum = (0xFFFF ^ sum) + 1;
        return new byte[]{(byte) (sum >> 8), (byte) sum};
    }

    static byte[] frame(int cmd, byte[] payload) {
        int total = 8 + payload.length + 4;
        byte[] f = new byte[total];
        f[0] = (byte) 0xDD;
        f[1] = 0x05;
        f[2] = 0x00;
        f[3] = 0x03;
        f[4] = 0x00;
        f[5] = (byte) (total >> 8);
        f[6] = (byte) total;
        f[7] = (byte) cmd;
        System.arraycopy(payload, 0, f, 8, payload.length);
        byte[] chk = checksum(f, 8 + payload.length);
        f[total - 4] = chk[0];
        f[total - 3] = chk[1];
        f[total - 2] = (byte) 0xEE;
        f[total - 1] = (byte) 0xFF;
        return f;
    }

    private static int indexOf(byte[] data, int len, int from, byte... pattern) {
        outer:
        for (int i = from; i <= len - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private final class Session extends Thread {
        private final Socket socket;
        private final OutputStream out;
        private final AtomicBoolean stopTest = new AtomicBoolean();
        private volatile Thread testThread;
        private volatile boolean networkSet;

        Session(Socket socket) throws IOException {
            super("ap-box-session");
            setDaemon(true);
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int cmd, byte[] payload) {
            try {
                out.write(frame(cmd, payload));
                out.flush();
            } catch (IOException ignored) {
                // the PDA went away; the read loop ends on its own
            }
        }

        void sendJson(int cmd, JSONObject param) {
            JSONObject root = new JSONObject();
            try {
                root.put("param", param);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            send(cmd, root.toString().getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public void run() {
            try {
                JSONObject device = new JSONObject();
                device.put("ver", "1.0");
                device.put("regionNo", "0");
                device.put("mac", MAC);
                sendJson(CMD_DEVICE, device);

                InputStream in = socket.getInputStream();
                byte[] buf = new byte[4096];
                int len = 0;
                for (; ; ) {
                    if (len == buf.length) {
                        buf = java.util.Arrays.copyOf(buf, buf.length * 2);
                    }
                    int n = in.read(buf, len, buf.length - len);
                    if (n < 0) {
                        break;
                    }
                    len += n;
                    int start;
                    while ((start = indexOf(buf, len, 0, (byte) 0xDD)) >= 0) {
                        int end = indexOf(buf, len, start, (byte) 0xEE, (byte) 0xFF);
                        if (end < 0) {
                            break;
                        }
                        int frameEnd = end + 2;
                        byte[] f = java.util.Arrays.copyOfRange(buf, start, frameEnd);
                        System.arraycopy(buf, frameEnd, buf, 0, len - frameEnd);
                        len -= frameEnd;
                        if (f.length >= 12) {
                            handle(f[7] & 0xFF, java.util.Arrays.copyOfRange(f, 8, f.length - 4));
                        }
                    }
                }
            } catch (IOException | JSONException ignored) {
                // connection closed
            } finally {
                close();
            }
        }

        private void handle(int cmd, byte[] payload) {
            switch (cmd) {
                case CMD_KEEP_ALIVE:
                    send(CMD_KEEP_ALIVE, new byte[0]);
                    break;
                case CMD_NET_CONFIG:
                    int status = netConfigStatus(payload);
                    networkSet |= status == 1;
                    send(CMD_NET_CONFIG, new byte[]{(byte) status});
                    break;
                case CMD_UPDATE:
                    send(CMD_UPDATE, new byte[]{(byte) updateStatus(payload)});
                    break;
                case CMD_QUERY:
                    stopTest.set(true);
                    send(CMD_QUERY, new byte[]{0});
                    break;
                case CMD_SPEED_TEST:
                    startTest(payload);
                    break;
                default:
                    break;
            }
        }

        /** 1 when the mode is one the box knows and its fields are there, 19 (bad parameters) otherwise. */
        private int netConfigStatus(byte[] payload) {
            try {
                JSONObject param = new JSONObject(new String(payload, StandardCharsets.UTF_8)).getJSONObject("param");
                String mode = param.optString("networkMode");
                switch (mode) {
                    case "0xC2":
                        return 1;
                    case "0xC3":
                        return param.optString("pppoeName").isEmpty() ? 19 : 1;
                    case "0xC1":
                        return param.optString("staticIp").isEmpty() ? 19 : 1;
                    case "0xC4":
                        return param.optString("apEssid").isEmpty() ? 19 : 1;
                    default:
                        return 19;
                }
            } catch (JSONException e) {
                return 19;
            }
        }

        /** 2 with no network set up, 5 when the request names another box, else 0: nothing newer to install. */
        private int updateStatus(byte[] payload) {
            if (!networkSet) {
                return 2;
            }
            try {
                String meid = new JSONObject(new String(payload, StandardCharsets.UTF_8)).getJSONObject("param").optString("meid");
                return MAC.equals(meid) ? 0 : 5;
            } catch (JSONException e) {
                return 5;
            }
        }

        private void startTest(byte[] payload) {
            final JSONObject order;
            try {
                order = new JSONObject(new String(payload, StandardCharsets.UTF_8)).getJSONObject("param");
            } catch (JSONException e) {
                reportState(STATE_BAD_URL);
                return;
            }
            Thread old = testThread;
            if (old != null) {
                stopTest.set(true);
                try {
                    old.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            stopTest.set(false);
            Thread t = new Thread(() -> runTest(order), "ap-box-test");
            t.setDaemon(true);
            testThread = t;
            t.start();
        }

        private void reportState(int state) {
            JSONObject p = new JSONObject();
            try {
                p.put("testState", state);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            sendJson(CMD_SPEED_TEST, p);
        }

        private void runTest(JSONObject order) {
            int method = order.optInt("method", 3);
            long millis = Math.max(1, order.optLong("testtime", 10)) * 1000L;
            int threads = Math.max(1, order.optInt("threadnumber", 1));
            try {
                Phase down = null;
                Phase up = null;
                if (method == 1 || method == 3) {
                    down = new Phase(1, firstUrl(order.optString("url")), threads, millis);
                    down.run();
                }
                if (!stopTest.get() && (method == 2 || method == 3)) {
                    up = new Phase(2, firstUrl(order.optString("upurl")), threads, millis);
                    up.run();
                }
                JSONObject result = new JSONObject();
                result.put("testState", STATE_DONE);
                result.put("currentSpeedTestMethod", up != null ? 2 : 1);
                if (down != null) {
                    result.put("downAvgSpeed", down.avg());
                    result.put("downPeakSpeed", down.max);
                    result.put("downMinSpeed", down.min());
                }
                if (up != null) {
                    result.put("upAvgSpeed", up.avg());
                    result.put("upPeakSpeed", up.max);
                    result.put("upMinSpeed", up.min());
                }
                sendJson(CMD_SPEED_TEST, result);
            } catch (MalformedURLException e) {
                reportState(STATE_BAD_URL);
            } catch (IOException e) {
                reportState(STATE_UNREACHABLE);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        private URL firstUrl(String urls) throws MalformedURLException {
            String first = urls.split("[,;|\\s]+")[0].trim();
            URL url = new URL(first);
            if (!"http".equals(url.getProtocol()) && !"https".equals(url.getProtocol())) {
                throw new MalformedURLException(first);
            }
            return url;
        }

        /** One direction of the test: transfers for the given time and reports its rates. */
        private final class Phase {
            final int method;
            final URL url;
            final int threads;
            final long millis;
            final AtomicLong bytes = new AtomicLong();
            volatile IOException failure;
            double max;
            double minSeen = Double.MAX_VALUE;
            long elapsed;

            Phase(int method, URL url, int threads, long millis) {
                this.method = method;
                this.url = url;
                this.threads = threads;
                this.millis = millis;
            }

            double avg() {
                return elapsed == 0 ? 0 : bytes.get() * 1000d / elapsed;
            }

            double min() {
                return minSeen == Double.MAX_VALUE ? 0 : minSeen;
            }

            void run() throws IOException {
                final long deadline = System.currentTimeMillis() + millis;
                List<Thread> workers = new ArrayList<>();
                for (int i = 0; i < threads; i++) {
                    Thread w = new Thread(() -> transfer(deadline), "ap-box-transfer");
                    w.setDaemon(true);
                    workers.add(w);
                    w.start();
                }
                long start = System.currentTimeMillis();
                long lastBytes = 0;
                long lastTime = start;
                while (System.currentTimeMillis() < deadline && !stopTest.get() && failure == null) {
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                    long now = System.currentTimeMillis();
                    long b = bytes.get();
                    double current = (b - lastBytes) * 1000d / Math.max(1, now - lastTime);
                    lastBytes = b;
                    lastTime = now;
                    elapsed = now - start;
                    max = Math.max(max, current);
                    minSeen = Math.min(minSeen, current);
                    JSONObject p = new JSONObject();
                    try {
                        p.put("testState", STATE_RUNNING);
                        p.put("currentSpeedTestMethod", method);
                        p.put("currentSpeed", current);
                        p.put("avgspeed", avg());
                        p.put("maxspeed", max);
                        p.put("minspeed", min());
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                    sendJson(CMD_SPEED_TEST, p);
                }
                for (Thread w : workers) {
                    try {
                        w.join(millis + 5000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                elapsed = Math.max(1, System.currentTimeMillis() - start);
                if (failure != null && bytes.get() == 0) {
                    throw failure;
                }
            }

            void transfer(long deadline) {
                byte[] chunk = new byte[16 * 1024];
                try {
                    while (System.currentTimeMillis() < deadline && !stopTest.get()) {
                        HttpURLConnection c = (HttpURLConnection) url.openConnection();
                        c.setConnectTimeout(5000);
                        c.setReadTimeout(5000);
                        try {
                            if (method == 1) {
                                try (InputStream in = c.getInputStream()) {
                                    int n;
                                    while ((n = in.read(chunk)) > 0) {
                                        bytes.addAndGet(n);
                                        if (System.currentTimeMillis() >= deadline || stopTest.get()) {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                c.setDoOutput(true);
                                c.setRequestMethod("POST");
                                c.setChunkedStreamingMode(chunk.length);
                                try (OutputStream o = c.getOutputStream()) {
                                    while (System.currentTimeMillis() < deadline && !stopTest.get()) {
                                        o.write(chunk);
                                        bytes.addAndGet(chunk.length);
                                    }
                                }
                                c.getResponseCode();
                            }
                        } finally {
                            c.disconnect();
                        }
                    }
                } catch (IOException e) {
                    failure = e;
                }
            }
        }

        void close() {
            stopTest.set(true);
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
