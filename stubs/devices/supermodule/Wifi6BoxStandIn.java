// Stand-in for the Wi-Fi 6 transfer box that Wifi6BoxManager (Wifi6BoxOperApi.initWifiBox) waits for
// on its TCP port 33888: the box connects to the handheld at the address it is given and speaks the
// super module's framing (see SuperModuleStandIn). It keeps the access points in its range
// (ap(...)). 0xB1 (scan) is answered with the JSON
// {"apList":[{"apEssid","apSecurityPolicy","apFrequency","apMac","apChannel","apSignal"}, ...]};
// 0xA6 (network parameters: "networkMode" "0xC4" and the fields of Wifi6BoxOperApi.ApBean) joins the
// named access point and answers one result byte: 0x01 joined, 0x11 wrong password, 0x17 other
// security policy, 0x12 no such access point in range, 0x13 not an access-point setting. Frames
// with a bad checksum and other commands get no answer.
package devices.supermodule;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Wifi6BoxStandIn implements Closeable {

    public static final int PORT = 33888;

    private final Socket socket;
    private final Map<String, JSONObject> inRange = new LinkedHashMap<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();

    /** A box that connects to the handheld at host:port. */
    public Wifi6BoxStandIn(String host, int port) throws IOException {
        socket = new Socket(host, port);
        Thread reader = new Thread(this::readLoop, "wifi6-box");
        reader.setDaemon(true);
        reader.start();
    }

    /** An access point in the box's range. */
    public synchronized Wifi6BoxStandIn ap(String essid, String password, String securityPolicy, String frequency,
                                           String mac, int channel, int signalDbm) throws JSONException {
        inRange.put(essid, new JSONObject().put("apEssid", essid).put("apSecurityPolicy", securityPolicy)
                .put("apFrequency", frequency).put("apMac", mac).put("apChannel", String.valueOf(channel))
                .put("apSignal", signalDbm));
        passwords.put(essid, password);
        return this;
    }

    private void readLoop() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                if (b != 0xDD) {
                    continue;
                }
                byte[] f = new byte[7];
                f[0] = (byte) b;
                in.readFully(f, 1, 6);
                int len = ((f[5] & 0xFF) << 8) | (f[6] & 0xFF);
                if (len < 12) {
                    continue;
                }
                f = Arrays.copyOf(f, len);
                in.readFully(f, 7, len - 7);
                byte[] chk = SuperModuleStandIn.checksum(f, len - 4);
                if (chk[0] == f[len - 4] && chk[1] == f[len - 3]) {
                    handle(f[7] & 0xFF, new String(f, 8, len - 12, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | JSONException e) {
            // handheld hung up
        }
    }

    private synchronized void handle(int cmd, String payload) throws IOException, JSONException {
        if (cmd == 0xB1) {
            JSONObject list = new JSONObject().put("apList", new JSONArray(inRange.values()));
            send(cmd, list.toString().getBytes(StandardCharsets.UTF_8));
        } else if (cmd == 0xA6) {
            send(cmd, new byte[]{(byte) join(payload)});
        }
    }

    private int join(String payload) {
        JSONObject setting;
        try {
            setting = new JSONObject(payload);
        } catch (JSONException e) {
            return 0x13;
        }
        String essid = setting.optString("apEssid");
        if (!"0xC4".equals(setting.optString("networkMode")) || essid.isEmpty()) {
            return 0x13;
        }
        JSONObject ap = inRange.get(essid);
        if (ap == null) {
            return 0x12;
        }
        if (!ap.optString("apSecurityPolicy").equals(setting.optString("apSecurityPolicy"))) {
            return 0x17;
        }
        if (!passwords.get(essid).equals(setting.optString("apPassword"))) {
            return 0x11;
        }
        return 0x01;
    }

    private void send(int cmd, byte[] payload) throws IOException {
        OutputStream out = socket.getOutputStream();
        out.write(SuperModuleStandIn.frame(cmd, payload));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
