// Stand-in for the PPPoE service of the LK350 speed module (TCP port 6000 on the box); see the class comment.
package devices.ibox;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the PPPoE service of the LK350 speed module (TCP port 6000 on the box), which the
 * SDK's LegacyPPPoEManager dials through. Listens on 127.0.0.1 only.
 *
 * Frames both ways are FF 55, length (payload + 1), command, payload, checksum. Command 83 starts a
 * dial with {"cmd","username","password"} and is answered {"cmd","rcode":"200"}; command 84 hangs
 * up; command 80 asks for the line state and is answered {"PoeStatus":{...}}. The dial succeeds
 * only for the account the stand-in was given; any other account leaves the line down with
 * rcode 691, as a BRAS refusing the login would.
 */
public class PppoeModuleStandIn implements Closeable {

    private final String account;
    private final String password;
    private final String wanIp;
    private final String lanIp;
    private final String gateway;
    private final String dns1;
    private final String dns2;

    private ServerSocket server;
    private volatile boolean running;
    /** "none" (down) or "on" (dialled). */
    private volatile String lineState = "none";
    private volatile String lastRcode = "";

    public PppoeModuleStandIn(String account, String password, String wanIp, String lanIp,
                              String gateway, String dns1, String dns2) {
        this.account = account;
        this.password = password;
        this.wanIp = wanIp;
        this.lanIp = lanIp;
        this.gateway = gateway;
        this.dns1 = dns1;
        this.dns2 = dns2;
    }

    public void start(int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        running = true;
        Thread acceptor = new Thread(() -> {
            while (running) {
                try {
                    Socket socket = server.accept();
                    Thread t = new Thread(() -> serve(socket), "pppoe-standin-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "pppoe-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getLineState() {
        return lineState;
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            while (running) {
                byte[] frame = readFrame(in);
                if (frame == null) {
                    return;
                }
                byte[] reply = handle(frame[0] & 0xff, new String(frame, 1, frame.length - 1, StandardCharsets.UTF_8));
                if (reply != null) {
                    out.write(reply);
                    out.flush();
                }
            }
        } catch (IOException | JSONException e) {
            // connection closed by the SDK
        }
    }

    /** Returns command byte followed by payload, or null at end of stream. Bad checksums are skipped. */
    private static byte[] readFrame(InputStream in) throws IOException {
        while (true) {
            int b = in.read();
            if (b < 0) return null;
            if (b != 0xFF) continue;
            int b2 = in.read();
            if (b2 < 0) return null;
            if (b2 != 0x55) continue;
            int len = in.read();
            if (len < 1) return null;
            byte[] body = new byte[len];
            int got = 0;
            while (got < len) {
                int n = in.read(body, got, len - got);
                if (n < 0) return null;
                got += n;
            }
            int check = in.read();
            if (check < 0) return null;
            int sum = len + check;
            for (byte x : body) sum += x;
            if ((sum & 0xff) == 0) return body;
        }
    }

    private byte[] handle(int cmd, String payload) throws JSONException {
        switch (cmd) {
            case 83: {
                JSONObject req = new JSONObject(payload);
                boolean accepted = account.equals(req.optString("username"))
                        && password.equals(req.optString("password"));
                lineState = accepted ? "on" : "none";
                lastRcode = accepted ? "" : "691";
                return frame(83, new JSONObject().put("cmd", req.optString("cmd")).put("rcode", "200").toString());
            }
            case 84: {
                lineState = "none";
                lastRcode = "";
                return frame(84, new JSONObject().put("cmd", "stop_poe").put("rcode", "200").toString());
            }
            case 80: {
                JSONObject st = new JSONObject().put("status", lineState).put("rcode", lastRcode);
                if ("on".equals(lineState)) {
                    st.put("wanIp", wanIp).put("lanIp", lanIp).put("gateway", gateway)
                            .put("dns1", dns1).put("dns2", dns2);
                }
                return frame(80, new JSONObject().put("PoeStatus", st).toString());
            }
            default:
                return null;
        }
    }

    private static byte[] frame(int cmd, String json) {
        byte[] payload = json.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int len = payload.length + 1;
        out.write(0xFF);
        out.write(0x55);
        out.write(len);
        out.write(cmd);
        out.write(payload, 0, payload.length);
        int sum = len + cmd;
        for (byte x : payload) sum += x;
        out.write((-sum) & 0xff);
        return out.toByteArray();
    }

    @Override
    public void close() throws IOException {
        running = false;
        if (server != null) {
            server.close();
        }
    }
}
