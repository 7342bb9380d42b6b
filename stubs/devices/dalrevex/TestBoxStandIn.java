/*
 * Stand-in for the PMT-200 test box that com.dalrevex.sdk drives over TCP (Const.SERVERPORT,
 * 4399). Requests come as text "CMD:<n>,KEY:value,..." or "EXT:<n>,..." with no separator; each
 * gets one answer "CMD:<n>,INFO:0,..." (the codes of com.dalrevex.sdk.constant.CmdMessage and
 * ExtCmdMessage); a code it does not handle gets "INFO:1" (refused). It keeps the state of GPIO
 * ports, ONU mode and WAN list, and runs the HTTP download (CMD:35/37/36) and socket upload
 * (CMD:53/54) tests itself against the URLs it is given. It listens on 127.0.0.1 only.
 */
package devices.dalrevex;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestBoxStandIn {
    private static final Pattern HEAD = Pattern.compile("^(CMD|EXT):(\\d+)");

    private final ServerSocket server;
    /** Every request, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final TreeSet<Integer> openGpios = new TreeSet<>();
    private final Map<String, String> wans = new TreeMap<>();
    private int mode = 4;
    private Transfer download;
    private Transfer upload;

    /** Listens on 127.0.0.1:port (0 takes any free port). */
    public TestBoxStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "testbox-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized boolean isGpioOpen(int port) {
        return openGpios.contains(port);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        synchronized (this) {
            if (download != null) download.stop();
            if (upload != null) upload.stop();
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "testbox-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                String chunk = new String(buffer, 0, n, StandardCharsets.UTF_8);
                // Requests carry no separator; several can arrive in one read.
                for (String request : chunk.split("(?=(?:CMD|EXT):\\d)")) {
                    request = request.trim();
                    if (request.isEmpty()) continue;
                    received.add(request);
                    String answer = answer(request);
                    if (answer != null) {
                        out.write(answer.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        // Answers carry no separator either: keep them apart on the wire.
                        Thread.sleep(30);
                    }
                }
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    synchronized String answer(String request) {
        Matcher m = HEAD.matcher(request);
        if (!m.find()) return null;
        String head = m.group(0);
        int code = Integer.parseInt(m.group(2));
        if ("EXT".equals(m.group(1))) {
            switch (code) {
                case 7:
                case 8:
                    return head + ",INFO:0";
                case 15:
                    return head + ",INFO:0,RESULT:PMT-200 V2.1.0";
                default:
                    return head + ",INFO:1";
            }
        }
        switch (code) {
            case 0:
                return head + ",INFO:0";
            case 4:
                mode = Integer.parseInt(value(request, "MODE", "4"));
                return head + ",INFO:0";
            case 5:
                return head + ",INFO:0,MODE:" + mode;
            case 6:
                openGpios.add(Integer.parseInt(value(request, "PORT", "-1")));
                return head + ",INFO:0";
            case 7:
                openGpios.remove(Integer.parseInt(value(request, "PORT", "-1")));
                return head + ",INFO:0";
            case 8:
                return head + ",INFO:0,PRODUCTCLASS:PMT-200,MANUFACTUREROUI:00E0FC,HARDWAREVERSION:HV1.2,"
                        + "SOFTWAREVERSION:SV2.1.0,CEFVERSION:CEF1.0.3";
            case 17:
                StringBuilder list = new StringBuilder(head + ",INFO:0");
                for (String wan : wans.values()) list.append("|").append(wan);
                return list.toString();
            case 18:
            case 19:
                wans.put(value(request, "WANNAME", "wan" + wans.size()), request.substring(request.indexOf(',') + 1));
                return head + ",INFO:0";
            case 20:
                wans.remove(value(request, "WANNAME", ""));
                return head + ",INFO:0";
            case 35:
                if (download != null) download.stop();
                download = new Transfer(value(request, "ADDRESS", ""), false, value(request, "BUFFERSIZE", "512"));
                return head + ",INFO:" + (download.hasUrls() ? "0" : "1");
            case 37:
                return head + speed(download);
            case 36:
                if (download != null) download.stop();
                if (upload != null) upload.stop();
                return head + ",INFO:0";
            case 53:
                if (upload != null) upload.stop();
                upload = new Transfer(value(request, "SERVER", ""), true, value(request, "BUFFERSIZE", "512"));
                return head + ",INFO:" + (upload.hasUrls() ? "0" : "1");
            case 54:
                return head + speed(upload);
            default:
                return head + ",INFO:1";
        }
    }

    /** CONNECTSTAT is 1 once the test has moved data, 0 before (or with no test running). */
    private static String speed(Transfer transfer) {
        if (transfer == null || transfer.totalBytes() == 0) {
            return ",CURRENTSPEED:0.00Mbps,AVERAGESPEED:0.00,CONNECTSTAT:0";
        }
        return String.format(Locale.US, ",CURRENTSPEED:%.2fMbps,AVERAGESPEED:%.2f,CONNECTSTAT:1",
                transfer.currentMbps(), transfer.averageMbps());
    }

    private static String value(String request, String key, String fallback) {
        Matcher m = Pattern.compile("(?:^|,)" + key + ":([^,]*)").matcher(request);
        return m.find() ? m.group(1) : fallback;
    }

    private static TestBoxStandIn running;
    private static HighSpeedBoardStandIn runningBoard;

    /**
     * Starts the box and its board once per JVM on free loopback ports and points the SDK's
     * settings (Const.SERVERADDRESS / SERVERPORT, HIGH_SPEED_TELNET_ADDRESS / TELNET_SERVER_PORT)
     * at them. Returns the box; getBoard() gives the board.
     */
    public static synchronized TestBoxStandIn start() throws IOException {
        if (running == null) {
            running = new TestBoxStandIn(0);
            runningBoard = new HighSpeedBoardStandIn(0, 1000);
            com.dalrevex.sdk.constant.Const.SERVERADDRESS = "127.0.0.1";
            com.dalrevex.sdk.constant.Const.SERVERPORT = running.getPort();
            com.dalrevex.sdk.constant.Const.HIGH_SPEED_TELNET_ADDRESS = "127.0.0.1";
            com.dalrevex.sdk.constant.Const.TELNET_SERVER_PORT = runningBoard.getPort();
        }
        return running;
    }

    public static synchronized HighSpeedBoardStandIn getBoard() {
        return runningBoard;
    }
}
