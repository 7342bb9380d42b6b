// Stand-in for the Bluetooth "super module" peripherals (look-for tracer, red light, flash light)
// that the SDK drives through BluetoothChannel over an RFCOMM socket. It works on any pair of
// streams, e.g. the two ends of a Robolectric BluetoothSocket, and speaks the module's framing as
// CommandCode writes it and FrameParser reads it:
//   0xDD 0x02 0x01 0x03 0x00, length (2 bytes, whole frame), command, payload,
//   2-byte checksum (0x10000 - sum of the bytes before it), 0xEE 0xFF.
// Power commands carry the payload [0x01, action] (action 0x01 on, 0x02 off). The module switches
// that peripheral and answers with the same command and [action, 0x10] (0x11 when the peripheral is
// not fitted); the module's own power (MODULE, 0xA1) is switched the same way. 0xA9 asks for the
// module's identity and is answered with the JSON {"regionNo","ver","mac"}. 0xD1 starts a ping of
// the JSON {"pingAddress","pingTime","pingByte"} (or the same under "param", answered likewise):
// the module probes the address pingTime times (InetAddress.isReachable, 1 s each, 200 ms apart;
// only loopback IPv4 literals are probed, any other address is reported as timed out, unprobed),
// sends each line as 0xD1 {"pingStatus":0,"pingData":line}, then the summary with pingStatus 1;
// 0xD2 stops a running ping. Frames with a bad checksum and other commands get no answer.
// The link stays open as a device's does: everything the module sends goes out through one writer
// thread that lives as long as the module (Robolectric's socket is a pipe, which breaks once the
// thread that last wrote to it has ended), and a handheld thread that wrote and ended is waited out.
package devices.supermodule;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class SuperModuleStandIn implements Closeable {

    public static final int LOOK_FOR = 0xEF;
    public static final int RED_LIGHT = 0x3A;
    public static final int FLASH_LIGHT = 0x3B;
    public static final int MODULE = 0xA1;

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
    private String identity = "{}";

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

    private byte[] readFrame() throws IOException {
        int b;
        do {
            b = read();
            if (b < 0) {
                return null;
            }
        } while (b != 0xDD);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(b);
        for (int i = 1; i < 7; i++) {
            int c = read();
            if (c < 0) {
                return null;
            }
            frame.write(c);
        }
        byte[] head = frame.toByteArray();
        int len = ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
        for (int i = 7; i < len; i++) {
            int c = read();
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
        if (n != 14 || frame[8] != 0x01) {
            return;
        }
        int action = frame[9] & 0xFF;
        int status;
        if (!powered.containsKey(cmd)) {
            status = NOT_FITTED;
        } else if (action == 0x01 || action == 0x02) {
            powered.put(cmd, action == 0x01);
            status = OK;
        } else {
            return;
        }
        send(cmd, new byte[]{(byte) action, (byte) status});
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

    private void send(int cmd, byte[] payload) throws IOException {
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
        outbox.add(f);
    }

    private static byte[] checksum(byte[] b, int count) {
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
        reader.interrupt();
        writer.interrupt();
        fromHandheld.close();
        toHandheld.close();
    }
}
