// Stand-in for the built-in gigabit speed-test "Q module" that SpeedTestManager (SpeedProcess) serves on
// TCP port 15566: the module dials the handheld's port (here 127.0.0.1) and speaks protocol version 3 as
// CommandPacker writes it and SpeedModuleProtocol / Ver1Protocol read it:
//   0xDD, protocol 0x03, state 0x00, 0x00, 0x00, length (2 bytes, whole frame), command, payload,
//   2-byte checksum (0x10000 - byte sum, mod 0xFFFF), 0xEE 0xFF; payloads are JSON {"param":{...}}.
// Once connected it announces itself with 0xA9 (ver, regionNo, mac), again every 2 s until the
// handheld sends its first order. It answers network setup 0xA6 with a
// status byte (1 set up, 19 bad parameters); carries out a transparent transfer 0xA5 (mode 1: POST of
// "postfields" to "url", else GET) and answers {"param":{"reply": body}}; and runs a speed-test order 0x0C
// for real: downloads from the first of "url", then uploads to the first of "upurl", "testtime" seconds
// each with "threadnumber" connections, reporting 0x0C testState 0 with the current, average, peak and
// least rate each second (bytes per second, as the pages read them) and testState 1 when done (2: network
// unreachable, 3: bad URL). 0xA8 stops a running test.
package devices.qmodule;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public final class QModuleStandIn implements Closeable {

    public static final int PORT = 15566;

    private final Socket socket;
    private final OutputStream out;
    private final AtomicBoolean stop = new AtomicBoolean();
    private volatile boolean heard;

    /** Dials the handheld's module port (retrying until it listens) and announces the module. */
    public QModuleStandIn(int port) throws IOException, InterruptedException {
        Socket s = null;
        for (int i = 0; s == null; i++) {
            try {
                s = new Socket(InetAddress.getLoopbackAddress(), port);
            } catch (IOException e) {
                if (i >= 100) throw e;
                Thread.sleep(100);
            }
        }
        socket = s;
        out = socket.getOutputStream();
        Thread reader = new Thread(this::readLoop, "q-module");
        reader.setDaemon(true);
        reader.start();
        Thread announcer = new Thread(() -> {
            try {
                for (Thread.sleep(300); !heard && !socket.isClosed(); Thread.sleep(2000)) {
                    send(0xA9, json("ver", "Q1.0", "regionNo", "0", "mac", "02:00:00:00:00:03"));
                }
            } catch (InterruptedException ignored) {
                // closed
            }
        }, "q-module-announce");
        announcer.setDaemon(true);
        announcer.start();
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private synchronized void send(int cmd, byte[] payload) {
        int total = 8 + payload.length + 4;
        byte[] f = new byte[total];
        f[0] = (byte) 0xDD;
        f[1] = 0x03;
        f[5] = (byte) (total >> 8);
        f[6] = (byte) total;
        f[7] = (byte) cmd;
        System.arraycopy(payload, 0, f, 8, payload.length);
        int sum = 0;
        for (int i = 0; i < total - 4; i++) sum += f[i] & 0xFF;
        sum = (0xFFFF ^ (sum % 0xFFFF)) + 1;
        f[total - 4] = (byte) (sum >> 8);
        f[total - 3] = (byte) sum;
        f[total - 2] = (byte) 0xEE;
        f[total - 1] = (byte) 0xFF;
        try {
            out.write(f);
            out.flush();
        } catch (IOException ignored) {
            // the handheld went away; the read loop ends on its own
        }
    }

    private void send(int cmd, JSONObject param) {
        send(cmd, json("param", param).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void readLoop() {
        try (InputStream in = socket.getInputStream()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
                byte[] b = buf.toByteArray();
                int from = 0;
                // a frame: 0xDD, its length at bytes 5-6
                while (true) {
                    int start = from;
                    while (start < b.length && b[start] != (byte) 0xDD) start++;
                    if (start + 7 > b.length) { from = start; break; }
                    int len = ((b[start + 5] & 0xFF) << 8) | (b[start + 6] & 0xFF);
                    if (start + len > b.length) { from = start; break; }
                    handle(b[start + 7] & 0xFF, Arrays.copyOfRange(b, start + 8, start + len - 4));
                    from = start + len;
                }
                buf.reset();
                buf.write(b, Math.min(from, b.length), b.length - Math.min(from, b.length));
            }
        } catch (IOException ignored) {
            // connection closed
        }
    }

    private void handle(int cmd, byte[] payload) {
        heard = true;
        JSONObject param;
        try {
            param = new JSONObject(new String(payload, StandardCharsets.UTF_8)).getJSONObject("param");
        } catch (JSONException e) {
            param = new JSONObject();
        }
        final JSONObject order = param;
        switch (cmd) {
            case 0xA6: {
                String mode = param.optString("networkMode");
                boolean ok = mode.equals("0xC2") || (mode.equals("0xC3") && !param.optString("pppoeName").isEmpty())
                        || (mode.equals("0xC1") && !param.optString("staticIp").isEmpty());
                send(0xA6, new byte[]{(byte) (ok ? 1 : 19)});
                break;
            }
            case 0xA5:
                new Thread(() -> send(0xA5, json("reply", transfer(order))), "q-module-transfer").start();
                break;
            case 0x0C:
                stop.set(false);
                new Thread(() -> runTest(order), "q-module-test").start();
                break;
            case 0xA8:
                stop.set(true);
                send(0xA8, new byte[]{0});
                break;
            default:
                break;
        }
    }

    /** The HTTP request a transparent transfer asks for; its body is the reply ("" when it fails). */
    private String transfer(JSONObject order) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(order.optString("url")).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (order.optInt("mode") == 1) {
                c.setDoOutput(true);
                c.setRequestMethod("POST");
                if (order.has("contentType")) c.setRequestProperty("Content-Type", order.optString("contentType"));
                try (OutputStream o = c.getOutputStream()) {
                    o.write(order.optString("postfields").getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            return "";
        }
    }

    private void runTest(JSONObject order) {
        long millis = Math.max(1, order.optLong("testtime", 10)) * 1000L;
        int threads = Math.max(1, order.optInt("threadnumber", 1));
        int method = order.optInt("method", 3);
        try {
            if (method != 2) phase(1, first(order.optString("url")), threads, millis);
            if (method != 1 && !stop.get()) phase(2, first(order.optString("upurl")), threads, millis);
            send(0x0C, json("testState", 1, "currentSpeedTestMethod", method == 1 ? 1 : 2));
        } catch (java.net.MalformedURLException e) {
            send(0x0C, json("testState", 3));
        } catch (IOException e) {
            send(0x0C, json("testState", 2));
        }
    }

    private static URL first(String urls) throws java.net.MalformedURLException {
        return new URL(urls.split("[|,;\\s]+")[0].trim());
    }

    /** One direction for the given time: reports the rates each second, throws when nothing moved. */
    private void phase(int method, URL url, int threads, long millis) throws IOException {
        AtomicLong moved = new AtomicLong();
        IOException[] failure = new IOException[1];
        long start = System.currentTimeMillis();
        long deadline = start + millis;
        for (int i = 0; i < threads; i++) {
            Thread w = new Thread(() -> {
                try {
                    move(method, url, deadline, moved);
                } catch (IOException e) {
                    failure[0] = e;
                }
            }, "q-module-transfer");
            w.setDaemon(true);
            w.start();
        }
        double max = 0, min = Double.MAX_VALUE;
        long last = 0, lastTime = start;
        while (System.currentTimeMillis() < deadline && !stop.get()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis(), b = moved.get();
            if (now > deadline) break; // a second cut short by the end of the phase is not a sample
            double current = (b - last) * 1000d / Math.max(1, now - lastTime);
            last = b;
            lastTime = now;
            max = Math.max(max, current);
            min = Math.min(min, current);
            if (b == 0 && failure[0] != null) throw failure[0];
            send(0x0C, json("testState", 0, "currentSpeedTestMethod", method, "currentSpeed", current,
                    "avgspeed", b * 1000d / Math.max(1, now - start), "maxspeed", max, "minspeed", min));
        }
        if (moved.get() == 0) throw failure[0] != null ? failure[0] : new IOException("nothing moved");
    }

    private void move(int method, URL url, long deadline, AtomicLong moved) throws IOException {
        byte[] chunk = new byte[16 * 1024];
        while (System.currentTimeMillis() < deadline && !stop.get()) {
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            try {
                if (method == 1) {
                    try (InputStream in = c.getInputStream()) {
                        for (int n; (n = in.read(chunk)) > 0 && System.currentTimeMillis() < deadline && !stop.get(); ) {
                            moved.addAndGet(n);
                        }
                    }
                } else {
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setChunkedStreamingMode(chunk.length);
                    OutputStream o = c.getOutputStream();
                    while (System.currentTimeMillis() < deadline && !stop.get()) {
                        o.write(chunk);
                        moved.addAndGet(chunk.length);
                    }
                    return;
                }
            } finally {
                c.disconnect();
            }
        }
    }

    @Override
    public void close() throws IOException {
        stop.set(true);
        socket.close();
    }
}
