// Stand-in for the Bluetooth "super module" peripherals (look-for tracer, red light, flash light)
// that the SDK drives through BluetoothChannel over an RFCOMM socket. It works on any pair of
// streams, e.g. the two ends of a Robolectric BluetoothSocket, and speaks the module's framing as
// CommandCode writes it and FrameParser reads it:
//   0xDD 0x02 0x01 0x03 0x00, length (2 bytes, whole frame), command, payload,
//   2-byte checksum (0x10000 - sum of the bytes before it), 0xEE 0xFF.
// Power commands carry the payload [0x01, action] (action 0x01 on, 0x02 off). The module switches
// that peripheral and answers with the same command and [action, 0x10] (0x11 when the peripheral is
// not fitted). Frames with a bad checksum and other commands get no answer.
package devices.supermodule;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SuperModuleStandIn implements Closeable {

    public static final int LOOK_FOR = 0xEF;
    public static final int RED_LIGHT = 0x3A;
    public static final int FLASH_LIGHT = 0x3B;

    private static final int OK = 0x10;
    private static final int NOT_FITTED = 0x11;

    private final InputStream fromHandheld;
    private final OutputStream toHandheld;
    private final Map<Integer, Boolean> powered = new ConcurrentHashMap<>();
    private final Thread reader;
    private volatile boolean closed;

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

    private byte[] readFrame() throws IOException {
        int b;
        do {
            b = fromHandheld.read();
            if (b < 0) {
                return null;
            }
        } while (b != 0xDD);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(b);
        for (int i = 1; i < 7; i++) {
            int c = fromHandheld.read();
            if (c < 0) {
                return null;
            }
            frame.write(c);
        }
        byte[] head = frame.toByteArray();
        int len = ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
        for (int i = 7; i < len; i++) {
            int c = fromHandheld.read();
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
        synchronized (toHandheld) {
            toHandheld.write(f);
            toHandheld.flush();
        }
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
        fromHandheld.close();
    }
}
