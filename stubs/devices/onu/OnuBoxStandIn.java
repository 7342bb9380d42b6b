// Stand-in for the Bluetooth ONU box (the box that powers the ONU and opens a Wi-Fi AP to reach its
// telnet shell) as BluetoothBoxPower, BluetoothOnuHelper and WifiOnuHelper talk to it over the
// RFCOMM link (BluetoothConnection). It is attached to the two ends of that link (for a run under
// Robolectric: the shadow socket's output sink and input feeder) and speaks the box frames the SDK
// builds (BoxCommand / FrameCodec):
//   0xDD 0x02 0x01 0x03 0x00 <length, 2 bytes, whole frame> <code> <payload> <checksum, 2 bytes> 0xEE 0xFF
// It answers power on/off (0xA2, payload 01 01 / 01 02 -> reply 01 10 / 01 20), simulate power
// (0xEA), AP on/off (0xCC), keep-alive (0xAD -> 01 00) and the device-info query (0xA9 -> JSON
// with the AP's SSID, password and security policy); the clock sync (0xC1) needs no reply.
package devices.onu;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class OnuBoxStandIn {

    private final InputStream fromSdk;
    private final OutputStream toSdk;
    private final String apSsid;
    private final String apPassword;

    public volatile boolean onuPowered;
    public volatile boolean apOn;

    public OnuBoxStandIn(InputStream fromSdk, OutputStream toSdk, String apSsid, String apPassword) {
        this.fromSdk = fromSdk;
        this.toSdk = toSdk;
        this.apSsid = apSsid;
        this.apPassword = apPassword;
        Thread t = new Thread(this::serve, "onu-box-standin");
        t.setDaemon(true);
        t.start();
    }

    private void serve() {
        try {
            byte[] frame;
            while ((frame = nextFrame()) != null) {
                answer(frame);
            }
        } catch (IOException ignored) {
            // the link was closed
        }
    }

    /** Reads up to the next 0xDD, then the whole frame by its length field. */
    private byte[] nextFrame() throws IOException {
        int b;
        while ((b = fromSdk.read()) != -1 && b != 0xDD) {
            // bytes outside a frame are skipped
        }
        if (b == -1) {
            return null;
        }
        byte[] head = new byte[8];
        head[0] = (byte) 0xDD;
        readFully(head, 1, 7);
        int length = ((head[5] & 0xFF) << 8) | (head[6] & 0xFF);
        byte[] frame = new byte[length];
        System.arraycopy(head, 0, frame, 0, 8);
        readFully(frame, 8, length - 8);
        return frame;
    }

    private void readFully(byte[] buf, int off, int len) throws IOException {
        while (len > 0) {
            int n = fromSdk.read(buf, off, len);
            if (n < 0) {
                throw new IOException("link closed");
            }
            off += n;
            len -= n;
        }
    }

    private void answer(byte[] frame) throws IOException {
        int code = frame[7] & 0xFF;
        boolean on = frame.length > 13 && frame[9] == 0x01;
        switch (code) {
            case 0xA2:
            case 0xEA:
                onuPowered = on;
                send(code, new byte[]{0x01, (byte) (on ? 0x10 : 0x20)});
                break;
            case 0xCC:
                apOn = on;
                send(code, new byte[]{0x01, (byte) (on ? 0x10 : 0x20)});
                break;
            case 0xAD:
                send(code, new byte[]{0x01, 0x00});
                break;
            case 0xA9:
                String json = "{\"regionNo\":\"5300\",\"ver\":\"1.0\",\"mac\":\"00:11:22:33:44:55\","
                        + "\"apSsid\":\"" + apSsid + "\",\"apPassword\":\"" + apPassword + "\","
                        + "\"apSecurityPolicy\":\"WPA2-PSK\",\"firmwareSystemVersion\":\"1.0.0\","
                        + "\"firmwareMarker\":\"ONU-BOX\"}";
                send(code, json.getBytes(StandardCharsets.UTF_8));
                break;
            default:
                // 0xC1 clock sync and anything else: no reply
                break;
        }
    }

    private synchronized void send(int code, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int length = 8 + payload.length + 4;
        frame.write(new byte[]{(byte) 0xDD, 0x02, 0x01, 0x03, 0x00, (byte) (length >> 8), (byte) length, (byte) code});
        frame.write(payload);
        int sum = 0;
        for (byte b : frame.toByteArray()) {
            sum += b & 0xFF;
        }
        sum = ((0xFFFF ^ (sum % 0xFFFF)) + 1) & 0xFFFF;
        frame.write(sum >> 8);
        frame.write(sum);
        frame.write(0xEE);
        frame.write(0xFF);
        toSdk.write(frame.toByteArray());
        toSdk.flush();
    }
}
