// Stand-in for the web pages of the LK350 box's Wi-Fi module (login, AP list / join, wireless status), which the SDK's RouterWebClient drives over HTTP; see the class comment.
package devices.ibox;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the web pages of the LK350 box's Wi-Fi module, which the SDK's RouterWebClient
 * (through WebWifiHandler) logs in to, reads the AP list from, joins an AP through and reads the
 * wireless status from. Listens on 127.0.0.1 only, on a free port.
 *
 * All pages answer POST. /login.php takes user/pwd (admin/admin) and opens a session cookie;
 * without that session every other page answers 302 to /login.php. /config_aplist.php without an
 * action lists the APs in range in the first of two forms, with a csrf_token; with action=1 it joins
 * select_ssid when the csrf_token is the one handed out and select_pwd is that AP's key (an AP of
 * security NONE takes any key), else the module stays unassociated. /status_wireless.php tells the
 * association state, SSID and RSSI in a table.tablemain.
 */
public class WifiModuleWebStandIn implements Closeable {

    /** One AP in range of the module. */
    public static final class Ap {
        final String ssid, bssid, channel, rssi, security, protocol, authentication, encryption, key;

        public Ap(String ssid, String bssid, String channel, String rssi, String security,
                  String protocol, String authentication, String encryption, String key) {
            this.ssid = ssid;
            this.bssid = bssid;
            this.channel = channel;
            this.rssi = rssi;
            this.security = security;
            this.protocol = protocol;
            this.authentication = authentication;
            this.encryption = encryption;
            this.key = key;
        }
    }

    private final Map<String, Ap> aps = new LinkedHashMap<>();
    private final String csrfToken = UUID.randomUUID().toString().replace("-", "");
    private HttpServer server;
    private volatile String session;
    private volatile Ap associated;
    /** The form of the last join request, as the module got it. */
    private volatile Map<String, String> lastJoin;

    public WifiModuleWebStandIn(Ap... inRange) {
        for (Ap ap : inRange) {
            aps.put(ap.ssid, ap);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** SSID the module is associated with, or null. */
    public String getAssociatedSsid() {
        Ap ap = associated;
        return ap == null ? null : ap.ssid;
    }

    public Map<String, String> getLastJoin() {
        return lastJoin;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> form = readForm(ex);
            if ("/login.php".equals(path)) {
                if ("admin".equals(form.get("user")) && "admin".equals(form.get("pwd"))) {
                    session = UUID.randomUUID().toString();
                    ex.getResponseHeaders().add("Set-Cookie", "sid=" + session + "; Path=/");
                    redirect(ex, "/config_aplist.php");
                } else {
                    page(ex, 200, "<html><body><form action=\"login.php\" method=\"post\">"
                            + "<input name=\"user\"><input name=\"pwd\" type=\"password\"></form></body></html>");
                }
                return;
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (session == null || cookie == null || !cookie.contains("sid=" + session)) {
                redirect(ex, "/login.php");
                return;
            }
            if ("/config_aplist.php".equals(path)) {
                if ("1".equals(form.get("action"))) {
                    lastJoin = form;
                    Ap ap = aps.get(form.get("select_ssid"));
                    boolean keyOk = ap != null && ("NONE".equals(ap.security) || ap.key.equals(form.get("select_pwd")));
                    associated = csrfToken.equals(form.get("csrf_token")) && keyOk ? ap : null;
                }
                page(ex, 200, apListPage());
            } else if ("/status_wireless.php".equals(path)) {
                Ap ap = associated;
                page(ex, 200, "<html><body><table class=\"tablemain\">"
                        + row("Association Status:", ap == null ? "Not Associated" : "Associated")
                        + row("SSID:", ap == null ? "" : ap.ssid)
                        + row("RSSI:", ap == null ? "" : ap.rssi)
                        + "</table></body></html>");
            } else {
                page(ex, 404, "<html><body>Not Found</body></html>");
            }
        } finally {
            ex.close();
        }
    }

    private String apListPage() {
        StringBuilder sb = new StringBuilder("<html><body><form name=\"aplist\" method=\"post\" action=\"config_aplist.php\"><table>");
        sb.append("<tr><th>No.</th><th>SSID</th><th>BSSID</th><th>Channel</th><th>Signal</th><th>Security</th></tr>");
        int i = 1;
        for (Ap ap : aps.values()) {
            sb.append("<tr onclick=\"click_ap('").append(i).append("','").append(ap.ssid).append("','")
                    .append(ap.protocol).append("','").append(ap.authentication).append("','")
                    .append(ap.encryption).append("')\">")
                    .append("<td>").append(i).append("</td><td>").append(ap.ssid).append("</td><td>")
                    .append(ap.bssid).append("</td><td>").append(ap.channel).append("</td><td>")
                    .append(ap.rssi).append("</td><td>").append(ap.security).append("</td></tr>");
            i++;
        }
        sb.append("</table><input type=\"hidden\" name=\"csrf_token\" value=\"").append(csrfToken).append("\"></form>");
        sb.append("<form name=\"join\" method=\"post\" action=\"config_aplist.php\"><input type=\"hidden\" name=\"action\" value=\"1\"></form>");
        return sb.append("</body></html>").toString();
    }

    private static String row(String key, String value) {
        return "<tr><td>" + key + "</td><td>" + value + "</td></tr>";
    }

    private static void redirect(HttpExchange ex, String location) throws IOException {
        ex.getResponseHeaders().add("Location", location);
        page(ex, 302, "");
    }

    private static void page(HttpExchange ex, int code, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** Reads a multipart/form-data or url-encoded form body into name -> value. */
    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).trim();
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                int nameAt = part.indexOf("name=\"");
                if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                String value = part.substring(headEnd + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                form.put(name, value);
            }
        } else if (!body.isEmpty()) {
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    @Override
    public void close() {
        if (server != null) {
            server.stop(0);
        }
    }
}
