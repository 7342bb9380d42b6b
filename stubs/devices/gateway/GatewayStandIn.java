// Stand-in for the home gateway that MainActivity asks for its identity on TCP 17998 (the gateway's
// plugin RPC port, reached at the Wi-Fi's DHCP gateway address), before it opens the gateway test page.
// It listens on 127.0.0.1 only. Each message either way is a 4-byte big-endian length and that many
// bytes of JSON. A request names RPCMethod, Plugin_Name, ID, SequenceId and a Base64 JSON Parameter
// with its CmdType and SequenceId; the reply echoes ID and SequenceId, gives Result 0, and carries in
// return_Parameter (Base64 JSON) the CmdType and SequenceId asked with, Status "0" and the gateway's
// MAC. The DeviceInfo plugin is the only one it has; another plugin gets Result 1 and no parameter.
package devices.gateway;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

public final class GatewayStandIn implements Closeable {

    public static final int PORT = 17998;

    private final ServerSocket server;
    private final String mac;
    /** The requests taken, as their JSON text, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean closed;

    public GatewayStandIn(String mac) throws IOException {
        this.mac = mac;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        Thread t = new Thread(this::acceptLoop, "gateway-accept");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "gateway-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            DataInputStream in = new DataInputStream(sock.getInputStream());
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            while (true) {
                int len = in.readInt();
                if (len <= 0) continue;
                byte[] body = new byte[len];
                in.readFully(body);
                String request = new String(body, StandardCharsets.UTF_8);
                received.add(request);
                byte[] reply = answer(new JSONObject(request)).toString().getBytes(StandardCharsets.UTF_8);
                out.writeInt(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (EOFException closedByClient) {
            // the app reads one reply and closes
        } catch (Exception e) {
            // a broken frame ends the session, as on the gateway
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        JSONObject reply = new JSONObject();
        reply.put("SequenceId", request.optString("SequenceId"));
        reply.put("ID", request.optInt("ID"));
        if (!"DeviceInfo".equals(request.optString("Plugin_Name"))) {
            reply.put("Result", 1);
            return reply;
        }
        JSONObject asked = new JSONObject(new String(Base64.getMimeDecoder().decode(request.optString("Parameter")), StandardCharsets.UTF_8));
        JSONObject info = new JSONObject();
        info.put("CmdType", asked.optString("CmdType"));
        info.put("SequenceId", asked.optString("SequenceId"));
        info.put("Status", "0");
        info.put("MAC", mac);
        reply.put("Result", 0);
        reply.put("return_Parameter", Base64.getEncoder().encodeToString(info.toString().getBytes(StandardCharsets.UTF_8)));
        return reply;
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
    }
}
