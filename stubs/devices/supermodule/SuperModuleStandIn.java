// Stand-in for the Bluetooth "super module" and its peripherals (look-for tracer, red light, flash
// light, cable pairing, optical power meter, barcode scanner) that the SDK drives through
// BluetoothChannel over an RFCOMM socket. It works on any pair of streams, e.g. the two ends of a
// Robolectric BluetoothSocket, and speaks the module's framing as
// CommandCode writes it and FrameParser reads it:
//   0xDD 0x02 0x01 0x03 0x00, length (2 bytes, whole frame), command, payload,
//   2-byte checksum (0x10000 - sum of the bytes before it), 0xEE 0xFF.
// Power commands carry the payload [0x01, action] (action 0x01 on, 0x02 off). The module switches
// that peripheral and answers with the same command and [action, status], status 0x10 switched on,
// 0x20 switched off (0x11 / 0x21 when the peripheral is not fitted); the module's own power
// (MODULE, 0xA1) is switched the same way. 0xA9 asks for the
// module's identity and is answered with the JSON {"regionNo","ver","mac"}. 0xD1 starts a ping of
// the JSON {"pingAddress","pingTime","pingByte"} (or the same under "param", answered likewise):
// the module probes the address pingTime times (InetAddress.isReachable, 1 s each, 200 ms apart;
// only loopback IPv4 literals are probed, any other address is reported as timed out, unprobed),
// sends each line as 0xD1 {"pingStatus":0,"pingData":line}, then the summary with pingStatus 1;
// 0xD2 stops a running ping; 0xD5 traces a route the same way (see tracert), 0xD6 stops it.
// The optical meter (fitted as OPTICAL_METER) measures the light set with light(nm, dBm) at the
// wavelength 0x07 selects and answers each 0x08 with that reading (see reading); 0x0B calibrates it,
// 0x09 stops it. The scanner (BAR_CODE) answers a trigger 0xEC, while powered, with the code set by
// label(). 0xF1 starts a capture of the packets the module's pings put on its interface and 0xF4
// stops it, keeping it as a pcap file of capture type 1; 0xF2 lists the files of a type as JSON and
// 0xF3 deletes them. 0xAD (heartbeat) is answered [0x01, 0x10].
// Frames with a bad checksum and other commands get no answer.
// The speed module's own work, with JSON bodies as the SDK writes them (bare or under "param"):
// powering it (MODULE) off ends a running test and the network setup. 0xA6 sets up its
// network from the request (DHCP 0xC2 always; PPPoE 0xC3 with a name and password, else 0x11; static
// 0xC1 with IPv4 address, mask and gateway, else 0x13) and answers the status byte (0x01 set up).
// 0xA5 carries out a transparent transfer once its packs are all in (mode 1: POST of the gathered
// "postfields" to "url", else GET of the gathered "url") and answers {"param":{"packTotal":1,
// "packNo":1,"content":body}}, or 0xE6 when the address can't be reached. 0x0C runs a speed test for
// real: "threadnumber" connections for "testtime" seconds download from the order's "url" list, then
// upload to its "upurl" list; each second it reports 0x0C {"testState":0,...} with the current,
// average, peak and least rate in bytes per second, at the end testState 1 with each direction's
// average, peak and least (2 when the network is not set up or nothing moved, 3 for a bad URL).
// 0xA8 stops a running test and answers 0xA8 [0x00].
// The link stays open as a device's does: everything the module sends goes out through one writer
// thread that lives as long as the module (Robolectric's socket is a pipe, which breaks once the
// thread that last wrote to it has ended), and a handheld thread that wrote and ended is waited out.
package devices.supermodule;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

public final class SuperModuleStandIn implements Closeable {

    public static final int LOOK_FOR = 0xEF;
    public static final int RED_LIGHT = 0x3A;
    public static final int FLASH_LIGHT = 0x3C;
    public static final int BAR_CODE = 0xEB;
    public static final int OPTICAL_METER = 0x07;
    public static final int MODULE = 0xA1;

    private static final int SET_NETWORK = 0xA6;
    private static final int TRANSFER = 0xA5;
    private static final int SPEED_TEST = 0x0C;
    private static final int STOP_TEST = 0xA8;
    private static final int TRANSFER_FAILED = 0xE6;

    private static final int OK = 0x10;
    private static final int NOT_FITTED = 0x11;

    private final InputStream fromHandheld;
    private final OutputStream toHandheld;
    private final Map<Integer, Boolean> powered = new ConcurrentHashMap<>();
    private final Thread reader;
    private final Thread writer;
    private final BlockingQueue<byte[]> outbox = new LinkedBlockingQueue<>();
    private volatile boolean closed;
    private volatile boolean pingStopped;
    private static final int[] WAVELENGTHS = {850, 1300, 1310, 1490, 1550, 1577, 1625, 1270};
    private final Map<Integer, Double> light = new ConcurrentHashMap<>();
    private final double[] offset = new double[WAVELENGTHS.length];
    private volatile int meterIndex = -1;
    private volatile String label = "";
    private volatile long captureBytes = -1;
    private final Map<String, Long> files = new LinkedHashMap<>();
    private int captures;
    private volatile boolean tracertStopped;
    private String identity = "{}";
    private volatile String network;
    private volatile boolean testStopped;
    private final StringBuilder packs = new StringBuilder();

    /** A module with the given peripherals fitted, all switched off. */
    public SuperModuleStandIn(InputStream fromHandheld, OutputStream toHandheld, int... fitted) {
        this.fromHandheld = fromHandheld;
        this.toHandheld = toHandheld;
        for (int f : fitted) {
            powered.put(f, false);
        }
        reader = new Thread(this::readLoop, "super-module");
        reader.setDaemon(true);
        reader.start();
        writer = new Thread(this::writeLoop, "super-module-out");
        writer.setDaemon(true);
        writer.start();
    }

    /** What the module reports on 0xA9. */
    public SuperModuleStandIn identity(String regionNo, String version, String mac) throws JSONException {
        identity = new JSONObject().put("regionNo", regionNo).put("ver", version).put("mac", mac).toString();
        return this;
    }

    public boolean isPowered(int peripheral) {
        return Boolean.TRUE.equals(powered.get(peripheral));
    }

    /** Light of the given wavelength (nm) reaching the optical meter's port, in dBm. */
    public SuperModuleStandIn light(int nm, double dBm) {
        light.put(nm, dBm);
        return this;
    }

    /** The code in front of the barcode scanner. */
    public SuperModuleStandIn label(String code) {
        label = code;
        return this;
    }

    private void readLoop() {
        try {
            while (!closed) {
                byte[] frame = readFrame();
                if (frame == null) {
                    return;
                }
                handle(frame);
            }
        } catch (IOException e) {
            // handheld hung up
        }
    }

    private void writeLoop() {
        try {
            while (!closed) {
                byte[] f = outbox.take();
                toHandheld.write(f);
                toHandheld.flush();
            }
        } catch (IOException | InterruptedException e) {
            // handheld hung up, or the module was closed
        }
    }

    /** One byte from the handheld; the pipe's "write end dead" only means its writing thread ended. */
    private int read() throws IOException {
        while (true) {
            try {
                return fromHandheld.read();
            } catch (IOException e) {
                if (closed) {
                    throw e;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ie) {
                    throw e;
                }
            }
        }
    }

    /**
     * The next byte from the handheld. The SDK writes without flushing, and a pipe's reader then
     * waits up to a second for bytes already written; a device reads them as they come.
     */
    private int next() throws IOException {
        while (fromHandheld.available() == 0 && !closed) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                return -1;
            }
        }
        return closed ? -1 : read();
    }

    private byte[] readFrame() throws IOException {
        int b;
        do {
            b = next();
            if (b < 0) {
                return null;
            }
        } while (b != 0xDD);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(b);
        for (int i = 1; i < 7; i++) {
            int c = next();
            if (c < 0) {
                return null;
            }
            frame.write(c);
        }
        byte[] head = frame.toByteArray();
        int len = ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
        for (int i = 7; i < len; i++) {
            int c = next();
            if (c < 0) {
                return null;
            }
            frame.write(c);
        }
        return frame.toByteArray();
    }

    private void handle(byte[] frame) throws IOException {
        int n = frame.length;
        if (n < 12 || (frame[n - 2] & 0xFF) != 0xEE || (frame[n - 1] & 0xFF) != 0xFF) {
            return;
        }
        byte[] chk = checksum(frame, n - 4);
        if (chk[0] != frame[n - 4] || chk[1] != frame[n - 3]) {
            return;
        }
        int cmd = frame[7] & 0xFF;
        if (speedModule(cmd, frame)) {
            return;
        }
        if (cmd == 0xA9) {
            send(cmd, identity.getBytes(StandardCharsets.UTF_8));
            return;
        } else if (cmd == 0xD2) {
            pingStopped = true;
            return;
        } else if (cmd == 0xD1) {
            try {
                JSONObject args = new JSONObject(new String(frame, 8, n - 12, StandardCharsets.UTF_8));
                boolean wrapped = args.has("param");
                ping(wrapped ? args.getJSONObject("param") : args, wrapped);
            } catch (JSONException e) {
                // not a ping request the module understands
            }
            return;
        }
        if (peripheral(cmd, Arrays.copyOfRange(frame, 8, n - 4))) {
            return;
        }
        if (n != 14 || frame[8] != 0x01) {
            return;
        }
        int action = frame[9] & 0xFF;
        int status;
        if (!powered.containsKey(cmd)) {
            status = NOT_FITTED;
        } else if (action == 0x01 || action == 0x02) {
            powered.put(cmd, action == 0x01);
            if (cmd == MODULE && action == 0x02) {
                // powered off: its test ends and its network setup is lost
                testStopped = true;
                network = null;
            }
            status = OK;
        } else {
            return;
        }
        send(cmd, new byte[]{(byte) action, (byte) (action == 0x02 ? status + 0x10 : status)});
    }

    private void ping(JSONObject args, boolean wrapped) {
        String address = args.optString("pingAddress");
        int count = Integer.parseInt(args.optString("pingTime", "4"));
        int size = args.optInt("pingByte", 56);
        pingStopped = false;
        Thread t = new Thread(() -> {
            int sent = 0;
            int received = 0;
            try {
                for (int i = 1; i <= count && !pingStopped && !closed; i++) {
                    sent++;
                    long start = System.nanoTime();
                    boolean reached = address.matches("127(\\.\\d{1,3}){3}")
                            && InetAddress.getByName(address).isReachable(1000);
                    double ms = (System.nanoTime() - start) / 1e6;
                    if (reached) {
                        received++;
                        capture(size, 2);
                        pingLine(0, String.format("%d bytes from %s: icmp_seq=%d time=%.3f ms", size + 8, address, i, ms), wrapped);
                    } else {
                        pingLine(0, "Request timeout for icmp_seq " + i, wrapped);
                    }
                    Thread.sleep(200);
                }
                pingLine(1, String.format("%d packets transmitted, %d received, %d%% packet loss",
                        sent, received, sent == 0 ? 0 : (sent - received) * 100 / sent), wrapped);
            } catch (IOException | InterruptedException | JSONException e) {
                // handheld hung up or the module was closed
            }
        }, "super-module-ping");
        t.setDaemon(true);
        t.start();
    }

    private void pingLine(int status, String line, boolean wrapped) throws IOException, JSONException {
        JSONObject body = new JSONObject().put("pingStatus", status).put("pingData", line);
        if (wrapped) {
            body = new JSONObject().put("param", body);
        }
        send(0xD1, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The module's network setup, transparent transfer and speed test; false for the rest. */
    private boolean speedModule(int cmd, byte[] frame) throws IOException {
        if (cmd != SET_NETWORK && cmd != TRANSFER && cmd != SPEED_TEST && cmd != STOP_TEST) {
            return false;
        }
        String body = new String(frame, 8, frame.length - 12, StandardCharsets.UTF_8);
        JSONObject order;
        try {
            order = new JSONObject(body.isEmpty() ? "{}" : body);
            order = order.has("param") ? order.getJSONObject("param") : order;
        } catch (JSONException e) {
            order = new JSONObject();
        }
        if (cmd == SET_NETWORK) {
            int status = netStatus(order);
            network = status == 0x01 ? order.optString("networkMode") : null;
            send(cmd, new byte[]{(byte) status});
        } else if (cmd == TRANSFER) {
            if (order.optInt("packNo", 1) == 1) {
                packs.setLength(0);
            }
            boolean post = order.optInt("mode") == 1;
            packs.append(order.optString(post ? "postfields" : "url"));
            if (order.optInt("packNo", 1) >= order.optInt("packTotal", 1)) {
                JSONObject request = order;
                String gathered = packs.toString();
                worker("super-module-transfer", () -> transfer(request, post, gathered));
            }
        } else if (cmd == SPEED_TEST) {
            testStopped = false;
            JSONObject test = order;
            worker("super-module-test", () -> speedTest(test));
        } else {
            testStopped = true;
            send(cmd, new byte[]{0x00});
        }
        return true;
    }

    private static int netStatus(JSONObject order) {
        switch (order.optString("networkMode")) {
            case "0xC2":
                return 0x01;
            case "0xC3":
                return order.optString("pppoeName").isEmpty() || order.optString("pppoePassword").isEmpty() ? 0x11 : 0x01;
            case "0xC1":
                String ip = "(\\d{1,3}\\.){3}\\d{1,3}";
                return order.optString("staticIp").matches(ip) && order.optString("staticMask").matches(ip)
                        && order.optString("staticGateway").matches(ip) ? 0x01 : 0x13;
            default:
                return 0x13;
        }
    }

    private void worker(String name, Runnable work) {
        Thread t = new Thread(work, name);
        t.setDaemon(true);
        t.start();
    }

    /** Answers the meter, scanner, capture, file and tracert commands; false for any other. */
    private boolean peripheral(int cmd, byte[] p) throws IOException {
        switch (cmd) {
            case 0x07: // StartPonTest {0x01, wavelength index}
                if (powered.containsKey(OPTICAL_METER)) {
                    boolean known = p.length == 2 && p[1] >= 0 && p[1] < WAVELENGTHS.length;
                    meterIndex = known ? p[1] : -1;
                    send(cmd, new byte[]{0x01, (byte) (known ? 1 : 0)});
                }
                return true;
            case 0x08: // RevPonValueOrder
                if (meterIndex >= 0) {
                    send(cmd, reading(meterIndex));
                }
                return true;
            case 0x09: // PonStopOrder
                if (powered.containsKey(OPTICAL_METER)) {
                    meterIndex = -1;
                    send(cmd, new byte[]{0x01, OK});
                }
                return true;
            case 0x0B: // PonCeilOrder {7, index, sign, five characters "dd.dd"}
                calibrate(p);
                return true;
            case 0xEC: // BarCodeTrigger: the label in view, behind one byte
                if (isPowered(BAR_CODE)) {
                    byte[] code = label.getBytes(StandardCharsets.UTF_8);
                    byte[] reply = new byte[code.length + 1];
                    reply[0] = 0x01;
                    System.arraycopy(code, 0, reply, 1, code.length);
                    send(cmd, reply);
                }
                return true;
            case 0xAD: // HeardBeat
                send(cmd, new byte[]{0x01, OK});
                return true;
            case 0xF1: // StartTcpDump {type}
                captureBytes = 24; // pcap file header
                send(cmd, p);
                return true;
            case 0xF4: // StopTcpDump: the file is kept; status 0 when a capture was running
                boolean running = captureBytes >= 0;
                if (running) {
                    // Only a name and a byte count are kept; no pcap data is ever written. A
                    // listed size is the 24-byte header plus 16+14+20+8+pingByte bytes for each
                    // packet seen, two per reply. One 56-byte ping gives 24 + 2 x 114 = 252.
                    files.put("tcpdump_" + ++captures + ".pcap", captureBytes);
                    captureBytes = -1;
                }
                send(cmd, new byte[]{(byte) (running ? 0 : 1)});
                return true;
            case 0xF2: // BrowseFilesOrder {type}
                listFiles(p.length > 0 ? p[0] : 0);
                return true;
            case 0xF3: // DeletFilesOrder, JSON {"data":[{"fileName":...}]}
                send(cmd, new byte[]{(byte) (deleteFiles(new String(p, StandardCharsets.UTF_8)) ? 0 : 1)});
                return true;
            case 0xD5: // Tracert {"ipaddr","overtime"}, or the same under "param"
                try {
                    JSONObject args = new JSONObject(new String(p, StandardCharsets.UTF_8));
                    boolean wrapped = args.has("param");
                    tracert(wrapped ? args.getJSONObject("param") : args, wrapped);
                } catch (JSONException e) {
                    // not a tracert request the module understands
                }
                return true;
            case 0xD6: // StopTracert
                tracertStopped = true;
                return true;
            default:
                return false;
        }
    }

    /**
     * One reading of the meter at the wavelength of index idx: {0x01, idx, sign, dBm x 100 (2
     * bytes), power x 100 (4 bytes), unit}, sign 1 below 0 dBm, 2 when no light above the meter's
     * -50 dBm floor ("LOW"), unit 1 nW, 2 uW, 3 mW.
     */
    private byte[] reading(int idx) {
        Double set = light.get(WAVELENGTHS[idx]);
        int sign = 2;
        int unit = 3;
        long dBm100 = 0;
        long power100 = 0;
        if (set != null && set + offset[idx] >= -50) {
            double dBm = set + offset[idx];
            double mW = Math.pow(10, dBm / 10);
            unit = mW >= 1 ? 3 : mW >= 1e-3 ? 2 : 1;
            power100 = Math.round(mW * Math.pow(1000, 3 - unit) * 100);
            dBm100 = Math.round(Math.abs(dBm) * 100);
            sign = dBm < 0 ? 1 : 0;
        }
        return new byte[]{0x01, (byte) idx, (byte) sign, (byte) (dBm100 >> 8), (byte) dBm100,
                (byte) (power100 >> 24), (byte) (power100 >> 16), (byte) (power100 >> 8), (byte) power100, (byte) unit};
    }

    /** Calibration: from now on the meter reads the given level for the light now at its port. */
    private void calibrate(byte[] p) throws IOException {
        if (p.length != 8 || p[1] < 0 || p[1] >= WAVELENGTHS.length) {
            return;
        }
        Double set = light.get(WAVELENGTHS[p[1]]);
        boolean done = set != null;
        if (done) {
            double level = Double.parseDouble(new String(p, 3, 5, StandardCharsets.US_ASCII).replace(',', '.'));
            offset[p[1]] = (p[2] == 0 ? level : -level) - set;
        }
        send(0x0B, new byte[]{0x01, (byte) (done ? 1 : 0)});
    }

    /** Packets the module's own probes put on its interface go into a running capture. */
    private void capture(int payload, int packets) {
        if (captureBytes >= 0) {
            captureBytes += packets * (16 + 14 + 20 + 8 + payload); // record header, Ethernet, IP, ICMP
        }
    }

    /** Files of the given type (1: captures): names and sizes, and the space left of 64 MiB. */
    private void listFiles(int type) throws IOException {
        try {
            JSONArray data = new JSONArray();
            long used = 0;
            for (Map.Entry<String, Long> f : files.entrySet()) {
                used += f.getValue();
                if (type == 1) {
                    data.put(new JSONObject().put("fileName", f.getKey()).put("fileType", type)
                            .put("fileSize", String.valueOf(f.getValue())));
                }
            }
            JSONObject reply = new JSONObject().put("fileType", type).put("fileNumber", data.length())
                    .put("availableSize", String.valueOf(64L * 1024 * 1024 - used)).put("data", data);
            send(0xF2, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** Deletes the named files; false when a name is not there or the request is not understood. */
    private boolean deleteFiles(String request) {
        try {
            JSONArray names = new JSONObject(request).getJSONArray("data");
            boolean all = names.length() > 0;
            for (int i = 0; i < names.length(); i++) {
                JSONObject f = names.optJSONObject(i);
                all &= files.remove(f != null ? f.optString("fileName") : names.optString(i)) != null;
            }
            return all;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Traces the route to "ipaddr", waiting "overtime" seconds for each hop: a loopback address
     * is the module's own and answers at hop 1 (probed as ping does); any other gets no answer
     * from any hop, up to 30. Each hop is sent as 0xD5 {"tracertStatus":0,"tracertData":line},
     * then the outcome with tracertStatus 1; 0xD6 stops it.
     */
    private void tracert(JSONObject args, boolean wrapped) {
        String address = args.optString("ipaddr");
        int wait = Math.max(1, args.optInt("overtime", 3));
        tracertStopped = false;
        worker("super-module-tracert", () -> {
            try {
                int hop = 0;
                boolean reached = false;
                while (!reached && hop < 30 && !tracertStopped && !closed) {
                    hop++;
                    long start = System.nanoTime();
                    if (address.matches("127(\\.\\d{1,3}){3}") && InetAddress.getByName(address).isReachable(wait * 1000)) {
                        reached = true;
                        tracertLine(0, String.format("%2d  %s  %.3f ms", hop, address, (System.nanoTime() - start) / 1e6), wrapped);
                    } else {
                        Thread.sleep(wait * 1000L);
                        tracertLine(0, String.format("%2d  * * *", hop), wrapped);
                    }
                }
                tracertLine(1, (reached ? "reached " : "not reached ") + address + " in " + hop + (hop == 1 ? " hop" : " hops"), wrapped);
            } catch (IOException | InterruptedException | JSONException e) {
                // handheld hung up or the module was closed
            }
        });
    }

    private void transfer(JSONObject order, boolean post, String gathered) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(post ? order.optString("url") : gathered).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(10000);
            if (post) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", order.optString("contentType", "application/json"));
                try (OutputStream o = c.getOutputStream()) {
                    o.write(gathered.getBytes(StandardCharsets.UTF_8));
                }
            }
            String reply;
            try (InputStream in = c.getInputStream()) {
                reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } finally {
                c.disconnect();
            }
            JSONObject pack = new JSONObject().put("packTotal", 1).put("packNo", 1).put("content", reply);
            send(TRANSFER, new JSONObject().put("param", pack).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            try {
                send(TRANSFER_FAILED, new byte[0]);
            } catch (IOException ignored) {
                // not reached: send only queues
            }
        }
    }

    private void speedTest(JSONObject order) {
        int method = order.optInt("method", 3);
        int threads = Math.max(1, order.optInt("threadnumber", 1));
        long millis = Math.max(1, order.optLong("testtime", 15)) * 1000L;
        try {
            try {
                if (network == null) {
                    throw new IOException("network not set up");
                }
                JSONObject done = new JSONObject().put("testState", 1).put("currentSpeedTestMethod", method == 1 ? 1 : 2);
                if (method != 2) {
                    phase(1, order.optString("url"), threads, millis, done);
                }
                if (method != 1 && !testStopped) {
                    phase(2, order.optString("upurl"), threads, millis, done);
                }
                if (!testStopped) {
                    report(done);
                }
            } catch (MalformedURLException e) {
                report(new JSONObject().put("testState", 3));
            } catch (IOException e) {
                report(new JSONObject().put("testState", 2));
            }
        } catch (JSONException | IOException e) {
            // not reached: the reports are plain JSON and send only queues
        }
    }

    private void report(JSONObject state) throws IOException {
        send(SPEED_TEST, state.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * One direction: the connections share out the URLs; the rates are reported each second, and the
     * whole phase's average, peak and least rate go into the final report.
     */
    private void phase(int method, String urlList, int threads, long millis, JSONObject done) throws IOException, JSONException {
        String[] list = urlList.trim().split("[|,;\\s]+");
        URL[] urls = new URL[list.length];
        for (int i = 0; i < list.length; i++) {
            urls[i] = new URL(list[i]);
        }
        AtomicLong moved = new AtomicLong();
        long start = System.currentTimeMillis();
        long deadline = start + millis;
        for (int i = 0; i < threads; i++) {
            URL url = urls[i % urls.length];
            worker("super-module-load", () -> load(method, url, deadline, moved));
        }
        double max = 0;
        double min = Double.MAX_VALUE;
        long last = 0;
        long lastTime = start;
        for (long now; !testStopped && !closed && (now = System.currentTimeMillis()) < deadline; ) {
            try {
                Thread.sleep(Math.min(1000, deadline - now));
            } catch (InterruptedException e) {
                return;
            }
            now = System.currentTimeMillis();
            long bytes = moved.get();
            double current = (bytes - last) * 1000d / Math.max(1, now - lastTime);
            last = bytes;
            lastTime = now;
            max = Math.max(max, current);
            min = Math.min(min, current);
            report(new JSONObject().put("testState", 0).put("currentSpeedTestMethod", method).put("currentSpeed", current)
                    .put("avgspeed", bytes * 1000d / Math.max(1, now - start)).put("maxspeed", max).put("minspeed", min));
        }
        if (moved.get() == 0) {
            throw new IOException("nothing moved");
        }
        String way = method == 1 ? "down" : "up";
        done.put(way + "AvgSpeed", moved.get() * 1000d / Math.max(1, System.currentTimeMillis() - start))
                .put(way + "PeakSpeed", max).put(way + "MinSpeed", min);
    }

    /** Downloads from or uploads to one URL, again and again, until the deadline. */
    private void load(int method, URL url, long deadline, AtomicLong moved) {
        byte[] chunk = new byte[16 * 1024];
        while (System.currentTimeMillis() < deadline && !testStopped && !closed) {
            try {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                try {
                    if (method == 1) {
                        try (InputStream in = c.getInputStream()) {
                            for (int n; System.currentTimeMillis() < deadline && !testStopped && (n = in.read(chunk)) > 0; ) {
                                moved.addAndGet(n);
                            }
                        }
                    } else {
                        c.setDoOutput(true);
                        c.setChunkedStreamingMode(chunk.length);
                        OutputStream o = c.getOutputStream();
                        while (System.currentTimeMillis() < deadline && !testStopped) {
                            o.write(chunk);
                            moved.addAndGet(chunk.length);
                        }
                    }
                } finally {
                    c.disconnect();
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    private void tracertLine(int status, String line, boolean wrapped) throws IOException, JSONException {
        JSONObject body = new JSONObject().put("tracertStatus", status).put("tracertData", line);
        send(0xD5, (wrapped ? new JSONObject().put("param", body) : body).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void send(int cmd, byte[] payload) throws IOException {
        outbox.add(frame(cmd, payload));
    }

    static byte[] frame(int cmd, byte[] payload) {
        int len = 12 + payload.length;
        byte[] f = new byte[len];
        f[0] = (byte) 0xDD;
        f[1] = 0x02;
        f[2] = 0x01;
        f[3] = 0x03;
        f[5] = (byte) (len >> 8);
        f[6] = (byte) len;
        f[7] = (byte) cmd;
        System.arraycopy(payload, 0, f, 8, payload.length);
        byte[] chk = checksum(f, len - 4);
        f[len - 4] = chk[0];
        f[len - 3] = chk[1];
        f[len - 2] = (byte) 0xEE;
        f[len - 1] = (byte) 0xFF;
        return f;
    }

    static byte[] checksum(byte[] b, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) {
            sum += b[i] & 0xFF;
        }
        sum = 0x10000 - (sum % 0xFFFF);
        return new byte[]{(byte) (sum >> 8), (byte) sum};
    }

    @Override
    public void close() throws IOException {
        closed = true;
        testStopped = true;
        reader.interrupt();
        writer.interrupt();
        fromHandheld.close();
        toHandheld.close();
    }
}
