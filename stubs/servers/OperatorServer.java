/*
 * Stand-in for the operator's servers, which can't be had here: the account and speed strategy
 * (/speedinfo/userinfo?type=3 for the public lines, 4 for the government and enterprise ones: the line in
 * the data file answers the type it is of), the IPv4/IPv6 reachability probe (/speedinfo/userinfo/3 names
 * the addresses this server answers on: its IPv4 or IPv6 address and the host name asked for),
 * the download data at the strategy's four download addresses (.../netspeet/data/speet.dat to speet4.dat), the
 * upload sink the strategy names (a TCP port that takes raw bytes, "http://host:21356" as in the province
 * fallbacks), the result upload (/speedinfo/xbupload: Base64 of the DES-wrapped form SpeedFragment builds,
 * or the DES-wrapped XML report HuiChuanHelper posts to huiChuanUrl), the update check (/speedinfo/appup)
 * and the APK it offers (the app's own resource APK), and the work-order receipt: the query
 * (/CompletionReceipt/MaintQuery.action, Base64 XML naming the line's open order and where to report it)
 * and the report (/CompletionReceipt/MaintReport.action: info=Base64 of random1, random2 and clogorder, the
 * DES-wrapped form CallBackFragment builds), which closes the order once.
 * It listens on 127.0.0.1 only; the app's host names reach it through the hosts file stubs/hosts
 * (-Djdk.net.hosts.file). The account and update data come from the project's stubs/servers/account.json.
 * Download and upload run at a fixed line rate per connection, so measured speeds come from the bytes moved.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sylelio.testspeed.common.mivonia.DesConvert;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperatorServer {
    /** Line rate of one download stream and of one upload connection, in bytes per second. */
    static final long LINE_RATE = 1024 * 1024;
    /** Longest a download stream or an upload connection lasts, so that a forgotten one ends by itself. */
    static final long MAX_MILLIS = 60_000;
    private static OperatorServer running;

    private final HttpServer server;
    private final ServerSocket uploadSink;
    private final ExecutorService pool;
    private final File dataFile;
    private final File apkFile;
    /** The results the app uploaded, as the JSON (or XML report) it wrapped. */
    public final List<String> results = Collections.synchronizedList(new ArrayList<>());
    /** The work-order receipts taken, as the form the app wrapped, and the orders they closed. */
    public final List<String> receipts = Collections.synchronizedList(new ArrayList<>());
    private final java.util.Set<String> closedOrders = Collections.synchronizedSet(new java.util.HashSet<>());
    /** Requests in arrival order, as "METHOD host/path?query". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Bytes sent as download data and taken at the upload sink. */
    public final AtomicLong downloaded = new AtomicLong();
    public final AtomicLong uploaded = new AtomicLong();
    /** When set, the body /speedinfo/userinfo answers in place of the account (a run's setting). */
    public volatile String userInfoBody;

    public OperatorServer(int httpPort, int uploadPort, File dataFile, File apkFile) throws IOException {
        this.dataFile = dataFile;
        this.apkFile = apkFile;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "operator-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getLoopbackAddress();
        uploadSink = new ServerSocket();
        uploadSink.setReuseAddress(true);
        // a small window, so that the app's sender feels the line rate rather than filling buffers
        uploadSink.setReceiveBufferSize(64 * 1024);
        uploadSink.bind(new InetSocketAddress(loopback, uploadPort), 50);
        server = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
        pool.execute(this::acceptUploads);
    }

    /**
     * Starts the server once per JVM (HTTP on port 80, as the app's URLs name no port; the upload sink on
     * 21356, the port of the province fallbacks) and returns it.
     */
    public static synchronized OperatorServer start() throws IOException {
        if (running == null) {
            running = new OperatorServer(80, 21356, new File(project(), "stubs/servers/account.json"), appApk());
        }
        return running;
    }

    public void stop() {
        server.stop(0);
        try {
            uploadSink.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
        synchronized (OperatorServer.class) {
            if (running == this) running = null;
        }
    }

    /** The app's resource APK, as Robolectric's test_config.properties names it (else target/resources.ap_). */
    static File appApk() {
        String apk = buildConfig("android_resource_apk");
        return new File(apk != null ? apk : "target/resources.ap_");
    }

    /** The project's folder: where the build found the app's manifest (else the working directory). */
    static File project() {
        String manifest = buildConfig("android_merged_manifest");
        return manifest != null ? new File(manifest).getAbsoluteFile().getParentFile() : new File(".");
    }

    /** A value of the test_config.properties that the build writes for Robolectric, or null. */
    private static String buildConfig(String key) {
        try (InputStream in = OperatorServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
            if (in != null) {
                Properties p = new Properties();
                p.load(in);
                return p.getProperty(key);
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String host = hostName(ex);
        String base = "http://" + host;
        requests.add(ex.getRequestMethod() + " " + host + ex.getRequestURI());
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
            if (path.equals("/speedinfo/userinfo") && userInfoBody != null) {
                send(ex, 200, userInfoBody);
            } else if (path.equals("/speedinfo/userinfo")) {
                String client = ex.getRemoteAddress().getAddress().getHostAddress();
                String type = form(String.valueOf(ex.getRequestURI().getQuery())).getOrDefault("type", "");
                if (!type.equals(data.getString("accountType"))) {
                    send(ex, 200, new JSONObject().put("result", "1").put("clientip", client).toString());
                    return;
                }
                JSONObject account = data.getJSONObject("account");
                account.put("clientip", client);
                JSONObject strategy = new JSONObject();
                strategy.put("down", new JSONArray().put(base + "/netspeet/data/speet.dat").put(base + "/netspeet/data/speet2.dat")
                        .put(base + "/netspeet/data/speet3.dat").put(base + "/netspeet/data/speet4.dat"));
                strategy.put("up", new JSONArray().put(base + ":" + uploadSink.getLocalPort()));
                account.put("speedStrategy", strategy);
                if (account.optString("gatewayUrl").isEmpty()) {
                    account.put("gatewayUrl", base + "/mobileapp/account/velocityMeasurement");
                }
                send(ex, 200, account.toString());
            } else if (path.equals("/speedinfo/userinfo/3")) {
                // the address the request reached (of one family: the server listens on one) and the name it asked for
                InetAddress local = ex.getLocalAddress().getAddress();
                boolean v6 = local instanceof java.net.Inet6Address;
                String at = "http://" + (v6 ? "[" + local.getHostAddress() + "]" : local.getHostAddress()) + "/speedinfo/alive";
                JSONObject probe = new JSONObject();
                probe.put("ipAliveIpv4", v6 ? "" : at);
                probe.put("ipAliveIpv6", v6 ? at : "");
                probe.put("ipAliveAuto", base + "/speedinfo/alive");
                send(ex, 200, probe.toString());
            } else if (path.equals("/speedinfo/alive")) {
                send(ex, 200, "{\"result\":\"0\",\"clientip\":\"" + ex.getRemoteAddress().getAddress().getHostAddress() + "\"}");
            } else if (path.endsWith(".dat")) {
                download(ex);
            } else if (path.equals("/speedinfo/xbupload")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                results.add(unwrap(body));
                if (body.startsWith("<")) {
                    send(ex, 200, "<Response><result>0</result></Response>");
                } else {
                    send(ex, 200, "{\"resultCode\":\"0\",\"resultMsg\":\"ok\"}");
                }
            } else if (path.equals("/CompletionReceipt/MaintQuery.action")) {
                send(ex, 200, receiptQuery(data, base));
            } else if (path.equals("/CompletionReceipt/MaintReport.action")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
                send(ex, 200, receiptReport(data, body));
            } else if (path.equals("/speedinfo/appup")) {
                JSONObject app = data.getJSONObject("update");
                app.put("downUrl", base + "/app/speed.apk");
                send(ex, 200, app.toString());
            } else if (path.equals("/app/speed.apk") && apkFile.isFile()) {
                byte[] apk = Files.readAllBytes(apkFile.toPath());
                ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(apk);
                }
            } else {
                send(ex, 404, "not found");
            }
        } catch (Exception e) {
            send(ex, 500, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Undoes the app's wrapping: a Base64 body holding {@code random1=…&random2=…&string=…} whose string
     * is {@code DesConvert.encode(json, random1, random2)}, or the XML report
     * {@code <Request><infomode random1=".." random2=".."/><info>…</info></Request>} that the history
     * re-upload posts.
     */
    static String unwrap(String body) {
        String text = body.trim();
        if (text.startsWith("<")) {
            Matcher m = Pattern.compile("random1=\"(\\d+)\"\\s+random2=\"(\\d+)\".*?<info>(.*?)</info>", Pattern.DOTALL).matcher(text);
            if (!m.find()) throw new IllegalArgumentException("no infomode/info in report");
            return check(DesConvert.dencode(m.group(3), Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
        }
        String form = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        int r1 = -1, r2 = -1;
        String enc = null;
        for (String part : form.split("&")) {
            int eq = part.indexOf('=');
            if (eq < 0) continue;
            String key = part.substring(0, eq), value = part.substring(eq + 1);
            if (key.equals("random1")) r1 = Integer.parseInt(value);
            else if (key.equals("random2")) r2 = Integer.parseInt(value);
            else if (key.equals("string")) enc = value;
        }
        if (r1 < 0 || r2 < 0 || enc == null) throw new IllegalArgumentException("random1, random2 and string are required");
        return check(DesConvert.dencode(enc, r1, r2));
    }

    /** The line's open work order (account and workOrder in the data file), or resultCode 1 once it is closed. */
    private String receiptQuery(JSONObject data, String base) throws Exception {
        JSONObject account = data.getJSONObject("account");
        JSONObject order = data.getJSONObject("workOrder");
        boolean open = !closedOrders.contains(order.getString("mainSn"));
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><accInfo><getAccStat>0</getAccStat>"
                + "<accName>" + account.getString("userAcc") + "</accName><accMaint>" + account.getString("userAcc") + "</accMaint>"
                + "<maintType>" + order.getString("maintType") + "</maintType><cityCode>" + account.getString("cityid") + "</cityCode>"
                + "<reportUrl>" + base + "/CompletionReceipt/MaintReport.action</reportUrl></accInfo>"
                + "<ordersInfo><resultCode>" + (open ? "0" : "1") + "</resultCode><message>" + (open ? "待回单" : "无待回单工单") + "</message>"
                + (open ? "<mainSn>" + order.getString("mainSn") + "</mainSn><contactor>" + order.getString("contactor")
                + "</contactor><contactPhone>" + order.getString("contactPhone") + "</contactPhone>" : "")
                + "</ordersInfo></root>";
        return Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
    }

    /** Takes a receipt for the open order: the worker's login, password and phone, the line's account and the order. */
    private String receiptReport(JSONObject data, String body) throws Exception {
        String info = null;
        for (String part : body.split("&")) {
            if (part.startsWith("info=")) info = part.substring(5);
        }
        if (info == null) throw new IllegalArgumentException("info is required");
        java.util.Map<String, String> wrap = form(new String(Base64.getMimeDecoder().decode(info), StandardCharsets.UTF_8));
        String plain = check(DesConvert.dencode(wrap.get("clogorder"), Integer.parseInt(wrap.get("random1")), Integer.parseInt(wrap.get("random2"))));
        java.util.Map<String, String> receipt = form(plain);
        String mainSn = data.getJSONObject("workOrder").getString("mainSn");
        String code, message;
        if (!mainSn.equals(receipt.get("mainSn")) || !data.getJSONObject("account").getString("userAcc").equals(receipt.get("accMaint"))) {
            code = "1";
            message = "工单不存在";
        } else if (receipt.getOrDefault("loginName", "").isEmpty() || receipt.getOrDefault("password", "").isEmpty()
                || receipt.getOrDefault("loginPhone", "").isEmpty()) {
            code = "1";
            message = "工号、密码和手机号必填";
        } else if (!closedOrders.add(mainSn)) {
            code = "1";
            message = "工单已回单";
        } else {
            receipts.add(plain);
            code = "0";
            message = "回单成功";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><resultCode>" + code + "</resultCode><message>" + message + "</message></root>";
        return Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8));
    }

    /** key=value pairs split at '&' (a value keeps any '=' it holds). */
    private static java.util.Map<String, String> form(String text) {
        java.util.Map<String, String> map = new java.util.HashMap<>();
        for (String part : text.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) map.put(part.substring(0, eq), part.substring(eq + 1));
        }
        return map;
    }

    private static String check(String plain) {
        if (plain == null || plain.isEmpty()) throw new IllegalArgumentException("the result does not decrypt");
        return plain;
    }

    /** Streams data at the line rate until the app closes the connection (or MAX_MILLIS pass). */
    private void download(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, 0);
        byte[] block = new byte[16 * 1024];
        new Random().nextBytes(block);
        long start = now(), sent = 0;
        try (OutputStream out = ex.getResponseBody()) {
            while (now() - start < MAX_MILLIS) {
                out.write(block);
                out.flush();
                sent += block.length;
                downloaded.addAndGet(block.length);
                pace(start, sent);
            }
        } catch (IOException closedByClient) {
            // the app stops reading when its measuring time is over
        } catch (InterruptedException stopped) {
            Thread.currentThread().interrupt();
        }
    }

    private void acceptUploads() {
        while (!uploadSink.isClosed()) {
            try {
                Socket s = uploadSink.accept();
                pool.execute(() -> takeUpload(s));
            } catch (IOException closed) {
                return;
            } catch (java.util.concurrent.RejectedExecutionException stopped) {
                return;
            }
        }
    }

    /** Reads and drops what the app sends, at the line rate, until it disconnects (or MAX_MILLIS pass). */
    private void takeUpload(Socket s) {
        byte[] buf = new byte[16 * 1024];
        long start = now(), taken = 0;
        try (Socket socket = s; InputStream in = socket.getInputStream()) {
            for (int n; now() - start < MAX_MILLIS && (n = in.read(buf)) != -1; ) {
                taken += n;
                uploaded.addAndGet(n);
                pace(start, taken);
            }
        } catch (IOException ignored) {
            // the app disconnects when its measuring time is over
        } catch (InterruptedException stopped) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sleeps until {@code bytes} fit the line rate counted from {@code start}. */
    static void pace(long start, long bytes) throws InterruptedException {
        long due = start + bytes * 1000 / LINE_RATE;
        long wait = due - now();
        if (wait > 0) Thread.sleep(wait);
    }

    /** Wall-clock time (the JDK's clock: the app's clock under Robolectric follows its looper). */
    static long now() {
        return Clock.systemUTC().millis();
    }

    /** The host name the app asked for, without a port. */
    private static String hostName(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) return "127.0.0.1";
        int colon = host.lastIndexOf(':');
        return colon > 0 && host.indexOf(']') < colon ? host.substring(0, colon) : host;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
