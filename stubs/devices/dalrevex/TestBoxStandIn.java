/*
 * Stand-in for the PMT-200 test box that com.dalrevex.sdk drives over TCP (Const.SERVERPORT,
 * 4399). Requests come as text "CMD:<n>,KEY:value,..." or "EXT:<n>,..." with no separator; each
 * gets one answer headed by its code ("CMD:<n>,INFO:0,...") in the form the SDK's reply for that code
 * reads (the codes of com.dalrevex.sdk.constant.CmdMessage and ExtCmdMessage; a long answer holds no
 * INFO where the SDK would take a part of it, cut by the transport, as complete). It refuses (INFO:1,
 * with a MESSAGE) what a box would: a code it does not know, bad parameters, a request its state does
 * not allow. It keeps the box's state and computes every answer from it and the request:
 * - identity (device info, version, MAC, serial, PON module readings) from its settings, the system
 *   properties "testbox.*" (see setting()); the ONU mode and GPIO ports; the LOID and the WAN list;
 * - the PON link: up when the fibre's receive level is set; the LOID authenticates when the OLT's
 *   accounts (testbox.olt, "loid:password;...") hold it; a PPPoE WAN comes up when the BRAS accounts
 *   (testbox.bras, "user:password;...") hold its account, else it reports the BRAS's 691;
 * - the speed tests it runs itself over this machine's network (Transfer): HTTP download (CMD:35/37/36),
 *   FTP download (CMD:32/34/33), socket upload (CMD:53/54); ping (CMD:38/39, InetAddress.isReachable);
 *   the IPTV test on the channel that reaches its UDP port testbox.iptv.port (IptvProbe);
 * - Wi-Fi: the access points on the air (testbox.wifi, "ssid:password:MHz:dBm:gateway;..."), the one
 *   joined with the right password, and the address it leases;
 * - the clock (CMD:56), the USB stick (the folder testbox.usb) and packet capture to it (a pcap file
 *   of the requests and answers it handles while capturing), and the firmware image, which comes on
 *   a second connection as raw bytes after CMD:25 (acknowledged each 132 KiB) and is checked at CMD:26.
 * It listens on 127.0.0.1 only.
 */
package devices.dalrevex;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TestBoxStandIn {
    private static final Pattern HEAD = Pattern.compile("^(CMD|EXT):(\\d+)");
    /** Bytes of image between two acknowledgements: 132 packets of 1 KiB. */
    private static final int IMAGE_WINDOW = 132 * 1024;

    private final ServerSocket server;
    /** Every request, in arrival order. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final TreeSet<Integer> openGpios = new TreeSet<>();
    private final Map<String, String> wans = new LinkedHashMap<>();
    private int wanCount;
    private int mode = 4;
    private Transfer download;
    private Transfer upload;
    private Transfer ftp;
    private long movedDown, movedUp;
    private String loid = setting("loid", ""), loidPassword = setting("loidpassword", "");
    private String sn = setting("sn", "PMTA1A2B3C4D"), snPassword = setting("snpassword", "");
    private final String mac = setting("mac", "00E0FC1A2B3C");
    private long clockOffset;
    private String pingTarget;
    private int pingCount, pingSent, pingReceived;
    private double pingTotalMs;
    private IptvProbe iptv;
    private String wifiSsid, wifiState = "INACTIVE", wifiLease;
    private DataOutputStream capture;
    private boolean imageExpected;
    private long imageBytes;

    /** Listens on 127.0.0.1:port (0 takes any free port). */
    public TestBoxStandIn(int port) throws IOException {
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "testbox-standin");
        t.setDaemon(true);
        t.start();
    }

    /** The box's setting "testbox.<name>" (a system property), or the given default. */
    static String setting(String name, String fallback) {
        return System.getProperty("testbox." + name, fallback);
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
            for (Transfer t : new Transfer[]{download, upload, ftp}) {
                if (t != null) t.stop();
            }
            if (iptv != null) iptv.stop();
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
            int n = in.read(buffer);
            if (n > 0 && isImage(buffer, n)) {
                takeImage(buffer, n, in, out);
                return;
            }
            for (; n > 0; n = in.read(buffer)) {
                String chunk = new String(buffer, 0, n, StandardCharsets.UTF_8);
                // Requests carry no separator; several can arrive in one read.
                for (String request : chunk.split("(?=(?:CMD|EXT):\\d)")) {
                    request = request.trim();
                    if (request.isEmpty()) continue;
                    received.add(request);
                    String answer = answer(request);
                    if (answer == null) continue;
                    // Answers carry no separator either: keep them (and the parts of one that the
                    // box prints in turn, split at NUL here) apart on the wire.
                    for (String part : answer.split("\0")) {
                        out.write(part.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                        Thread.sleep(30);
                    }
                }
            }
        } catch (IOException | InterruptedException ignored) {
        }
    }

    /** A connection that opens with raw bytes while a firmware download is expected carries the image. */
    private synchronized boolean isImage(byte[] first, int n) {
        return imageExpected && !HEAD.matcher(new String(first, 0, Math.min(n, 8), StandardCharsets.ISO_8859_1)).find();
    }

    private void takeImage(byte[] buffer, int n, InputStream in, OutputStream out) throws IOException {
        for (; n > 0; n = in.read(buffer)) {
            long before, after;
            synchronized (this) {
                before = imageBytes;
                after = imageBytes += n;
            }
            if (before / IMAGE_WINDOW != after / IMAGE_WINDOW) {
                out.write("CMD:27,curWinSize:132,INFO:0\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        }
    }

    synchronized String answer(String request) {
        Matcher m = HEAD.matcher(request);
        if (!m.find()) return null;
        String head = m.group(0);
        int code = Integer.parseInt(m.group(2));
        String answer = "EXT".equals(m.group(1)) ? ext(head, code) : cmd(head, code, request);
        if (capture != null) {
            record(request);
            record(answer);
        }
        return answer;
    }

    private String ext(String head, int code) {
        switch (code) {
            case 7:
            case 8:
                return head + ",INFO:0";
            case 15:
                return head + ",INFO:0,RESULT:" + setting("product", "PMT-200") + " " + setting("software", "SV2.1.0");
            default:
                return head + ",INFO:1";
        }
    }

    private String cmd(String head, int code, String request) {
        try {
            switch (code) {
                case 0:
                    return head + ",INFO:0";
                case 4:
                    int newMode = Integer.parseInt(value(request, "MODE", ""));
                    if (newMode < 1 || newMode > 4) return refuse(head, "MODE " + newMode + " unknown");
                    mode = newMode;
                    return head + ",INFO:0";
                case 5:
                    return head + ",INFO:0,MODE:" + mode;
                case 6:
                    openGpios.add(Integer.parseInt(value(request, "PORT", "")));
                    return head + ",INFO:0";
                case 7:
                    openGpios.remove(Integer.parseInt(value(request, "PORT", "")));
                    return head + ",INFO:0";
                case 8:
                    return head + ",PRODUCTCLASS:" + setting("product", "PMT-200") + ",MANUFACTUREROUI:" + mac.substring(0, 6)
                            + ",HARDWAREVERSION:" + setting("hardware", "HV1.2") + ",SOFTWAREVERSION:" + setting("software", "SV2.1.0")
                            + ",CEFVERSION:" + setting("cef", "CEF1.0.3");
                case 9:
                    return head + "," + ponInfo();
                case 15:
                    return head + ",LOID:" + loid + ",PASSWORD:" + loidPassword + ",SN:" + sn + ",SNPWD:" + snPassword + ",MAC:" + mac;
                case 16:
                    return setLoid(head, request);
                case 17:
                    StringBuilder list = new StringBuilder(wans.isEmpty() ? head + ",INFO:0" : head);
                    for (String wan : wans.values()) list.append("|").append(wan);
                    return list.toString();
                case 18:
                    return putWan(head, request);
                case 20:
                    return wans.remove(value(request, "WANNAME", "")) != null ? head + ",INFO:0" : refuse(head, "no such WAN");
                case 25:
                    imageExpected = true;
                    imageBytes = 0;
                    return head + ",INFO:0";
                case 26:
                    // 1: the host gave up; 2: no image came; 3: the image does not fit the flash
                    String verdict = !"0".equals(value(request, "INFO", "0")) ? "1" : imageBytes == 0 ? "2"
                            : imageBytes > Long.parseLong(setting("flash", String.valueOf(16 << 20))) ? "3" : "0";
                    imageExpected = false;
                    return head + ",INFO:" + verdict;
                case 29:
                    return wanStatus(head);
                case 31:
                    return pppoeStatus(head, value(request, "WANNAME", ""));
                case 32:
                    String address = value(request, "ADDRESS", "");
                    if (address.isEmpty()) return refuse(head, "ADDRESS is required");
                    ftp = restart(ftp, new Transfer("ftp://" + value(request, "USERNAME", "anonymous") + ":" + value(request, "PASSWORD", "")
                            + "@" + address + ":" + value(request, "PORT", "21") + "/" + value(request, "FILEPATH", "").replaceFirst("^/", ""),
                            false, value(request, "BUFFERSIZE", "512")));
                    return head + ",INFO:0";
                case 33:
                    ftp = restart(ftp, null);
                    return head + ",INFO:0";
                case 34:
                    return head + speed(ftp);
                case 35:
                    download = restart(download, new Transfer(value(request, "ADDRESS", ""), false, value(request, "BUFFERSIZE", "512")));
                    return download.hasUrls() ? head + ",INFO:0" : refuse(head, "no URL in ADDRESS");
                case 37:
                    return head + speed(download);
                case 36:
                    download = restart(download, null);
                    upload = restart(upload, null);
                    return head + ",INFO:0";
                case 53:
                    upload = restart(upload, new Transfer(value(request, "SERVER", ""), true, value(request, "BUFFERSIZE", "512")));
                    return upload.hasUrls() ? head + ",INFO:0" : refuse(head, "no URL in SERVER");
                case 54:
                    return head + speed(upload);
                case 38:
                    return startPing(head, value(request, "IPADDRESS", ""), value(request, "COUNT", "4"));
                case 39:
                    if (pingTarget == null) return refuse(head, "no ping started");
                    return String.format(Locale.US, "%s,FINISHED:%d,SENT:%d,RECEIVED:%d,IPADDRESS:%s,AVGTIME:%.3f", head,
                            pingSent == pingCount ? 1 : 0, pingSent, pingReceived, pingTarget, pingReceived == 0 ? 0 : pingTotalMs / pingReceived);
                case 45:
                    return head + ",TYPE:" + setting("pontype", "1");
                case 47:
                    if (iptv != null) iptv.stop();
                    iptv = new IptvProbe(Integer.parseInt(setting("iptv.port", "5140")));
                    return head + ",INFO:0";
                case 48:
                    if (iptv == null) return refuse(head, "no IPTV test running");
                    iptv.stop();
                    iptv = null;
                    return head + ",INFO:0";
                case 49:
                    return iptv == null ? refuse(head, "no IPTV test running") : head + "," + iptv.sample();
                case 56:
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    format.setLenient(false);
                    // Only an offset is kept and the host clock is left as it is. The time set
                    // here shows only in the timestamps of a capture.
                    clockOffset = format.parse(value(request, "DATE", "") + " " + value(request, "TIME", "")).getTime()
                            - System.currentTimeMillis();
                    return head + ",INFO:0";
                case 57:
                    return startCapture(head, value(request, "FILENAME", ""));
                case 58:
                    if (capture == null) return refuse(head, "no capture running");
                    capture.close();
                    capture = null;
                    return head + ",INFO:0";
                case 59:
                    return usb() != null ? head + ",/mnt/usb1" : head + ",INFO:1";
                case 62:
                    // wpa_cli status, printed in turn
                    return (wifiSsid == null ? "" : "bssid=" + bssid(wifiSsid) + "\nssid=" + wifiSsid + "\n\0") + "wpa_state=" + wifiState
                            + (wifiLease == null ? "" : "\nip_address=" + wifiLease) + "\n" + head + ",INFO:0";
                case 63:
                    return joinWifi(head, value(request, "SSID", ""), value(request, "PASSWORD", ""));
                case 64:
                    StringBuilder scan = new StringBuilder("wlan1     Scan completed :\n");
                    for (String[] ap : accessPoints()) {
                        scan.append(bssid(ap[0])).append(',').append(ap[2]).append(',').append(ap[3]).append(',')
                                .append(ap[1].isEmpty() ? "[ESS]" : "[WPA2-PSK-CCMP][ESS]").append(',').append(ap[0]).append('\n');
                    }
                    return (accessPoints().isEmpty() ? "No scan results\n" : scan.toString()) + head + ",INFO:0";
                case 65:
                    if (!"COMPLETED".equals(wifiState)) return refuse(head, "not associated");
                    String gateway = accessPoint(wifiSsid)[4];
                    wifiLease = gateway.substring(0, gateway.lastIndexOf('.') + 1) + (100 + Integer.parseInt(mac.substring(10), 16) % 100);
                    return head + ",INFO:0";
                case 66:
                    // ifconfig wlan1, then resolv.conf, as the box prints them
                    StringBuilder config = new StringBuilder("wlan1     Link encap:Ethernet  HWaddr " + bssid(null) + "\n\0");
                    if (wifiLease != null) {
                        String net = wifiLease.substring(0, wifiLease.lastIndexOf('.') + 1);
                        config.append("          inet addr:").append(wifiLease).append("  Bcast:").append(net).append("255\0  Mask:255.255.255.0\n")
                                .append("nameserver ").append(accessPoint(wifiSsid)[4]).append("\n\0");
                    }
                    return config + head + ",INFO:0";
                default:
                    return head + ",INFO:1";
            }
        } catch (NumberFormatException | ParseException | UnknownHostException e) {
            return refuse(head, "bad parameter: " + e.getMessage());
        } catch (IOException e) {
            return refuse(head, String.valueOf(e.getMessage()));
        }
    }

    private static String refuse(String head, String message) {
        return head + ",INFO:1,MESSAGE:" + message.replace(',', ' ');
    }

    /** Stops a running test and counts what it moved; gives the next one. */
    private Transfer restart(Transfer running, Transfer next) {
        if (running != null) {
            running.stop();
            if (running == upload) movedUp += running.totalBytes();
            else movedDown += running.totalBytes();
        }
        return next;
    }

    /**
     * CURRENTSPEED in Mbps since the previous reading, AVERAGESPEED in whole kbit/s (read as a
     * number by HttpSpeedTestOperation); CONNECTSTAT is 1 once the test has moved data.
     */
    private static String speed(Transfer transfer) {
        if (transfer == null || transfer.totalBytes() == 0) {
            return ",CURRENTSPEED:0.00Mbps,AVERAGESPEED:0,CONNECTSTAT:0";
        }
        return String.format(Locale.US, ",CURRENTSPEED:%.2fMbps,AVERAGESPEED:%d,CONNECTSTAT:1",
                transfer.currentMbps(), Math.round(transfer.averageMbps() * 1000));
    }

    /** Accounts of a setting "name:password;...". */
    static Map<String, String> accounts(String setting) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String entry : setting.split(";")) {
            if (entry.trim().isEmpty()) continue;
            String[] parts = entry.trim().split(":", 2);
            map.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        return map;
    }

    private boolean fibre() {
        return !setting("rxdbm", "-18.50").isEmpty();
    }

    /** 0 initial (no LOID), 1 authenticated, 2 LOID unknown to the OLT, 3 wrong password; -1 without fibre. */
    private int loidStatus() {
        if (!fibre()) return -1;
        if (loid.isEmpty()) return 0;
        String password = accounts(setting("olt", "")).get(loid);
        return password == null ? 2 : password.equals(loidPassword) ? 1 : 3;
    }

    private String ponInfo() {
        int status = loidStatus();
        boolean epon = "2".equals(setting("pontype", "1"));
        // GPON: O1 initial, O3 serial number (waiting for authentication), O5 operation; EPON: 1 unregistered,
        // 2 registered, 3 registered and authenticated
        int connect = status < 0 ? 1 : status == 1 ? (epon ? 3 : 5) : (epon ? 2 : 3);
        long down = movedDown + (download == null ? 0 : download.totalBytes()) + (ftp == null ? 0 : ftp.totalBytes());
        long up = movedUp + (upload == null ? 0 : upload.totalBytes());
        // The alarm code goes with a space (the SDK trims it): "ALARMINFO:0" would hold "INFO:0", which the SDK
        // takes, in a part of this answer cut off by the transport, for a complete answer without PON data.
        return "CONNECTTYPE:" + connect + ",LOIDSTATUS:" + Math.max(0, status) + ",UPFECENABLE:0,DOWNFECENABLE:1,ENCRYPTENABLE:"
                + (status == 1 ? 1 : 0) + ",ALARMINFO: " + (status < 0 ? 1 : 0) + ",MACADDRESS:" + mac + ",FECMODE:RS255,FECABILITY:1"
                + ",BYTERECEIVED:" + down + ",PACKETSRECEIVED:" + (down + 1459) / 1460 + ",BYTERECEIVEDROPPED:0,PACKETSRECEIVEDROPPED:0"
                + ",BYTESEND:" + up + ",PACKETSEND:" + (up + 1459) / 1460 + ",BYTESENDDROPPED:0,PACKETSENDDROPPED:0,FCSERRORS:0,CRCERRORS:0"
                + ",TEMPERATURE:" + setting("temperature", "41.5") + ",ELEV:" + setting("voltage", "3.29") + ",ELEA:" + setting("bias", "11850")
                + ",SENDDBM:" + (status < 0 ? "-40.00" : setting("txdbm", "2.35")) + ",RECEIVEDBM:" + (fibre() ? setting("rxdbm", "-18.50") : "-40.00");
    }

    /** LOID at most 24 characters, its password at most 12, a MAC 12 hex digits; absent fields stay. */
    private String setLoid(String head, String request) {
        String newLoid = value(request, "LOID", loid), newPassword = value(request, "PASSWORD", loidPassword);
        String newMac = value(request, "MAC", mac);
        if (newLoid.length() > 24) return refuse(head, "LOID longer than 24");
        if (newPassword.length() > 12) return refuse(head, "PASSWORD longer than 12");
        if (!newMac.equals(mac)) return refuse(head, "MAC is fixed");
        loid = newLoid;
        loidPassword = newPassword;
        sn = value(request, "SN", sn);
        snPassword = value(request, "SNPWD", snPassword);
        return head + ",INFO:0";
    }

    /** Adds a WAN; one without a name gets the box's "n_SERVICE_R|B_VID_vlan". */
    private String putWan(String head, String request) {
        String name = value(request, "WANNAME", "");
        if ("PPPoE".equalsIgnoreCase(value(request, "IPMODE", "")) && value(request, "USERNAME", "").matches("|null")) {
            return refuse(head, "PPPoE needs USERNAME");
        }
        if (name.isEmpty()) {
            name = ++wanCount + "_" + value(request, "ROUTESERVICETYPE", "INTERNET") + "_"
                    + ("Bridge".equals(value(request, "ROUTEMODE", "")) ? "B" : "R") + "_VID_" + value(request, "VLANID", "0");
        }
        // IPVER last: the SDK takes a list whose last entry holds it as complete
        String fields = request.substring(request.indexOf(',')).replaceFirst(",WANNAME:[^,]*", "");
        wans.put(name, "WANNAME:" + name + fields.replaceFirst(",IPVER:[^,]*", "") + ",IPVER:" + value(request, "IPVER", ""));
        return head + ",INFO:0";
    }

    /** The address a WAN gets: its static one, else one of the BRAS's pool by VLAN and place; null while it is down. */
    private String wanAddress(String name, String line) {
        if (loidStatus() != 1) return null;
        String ipMode = value(line, "IPMODE", "");
        if ("Bridge".equals(value(line, "ROUTEMODE", ""))) return "";
        if ("PPPoE".equalsIgnoreCase(ipMode)) {
            String password = accounts(setting("bras", "")).get(value(line, "USERNAME", ""));
            if (password == null || !password.equals(value(line, "PASSWORD", ""))) return null;
        } else if ("Static".equalsIgnoreCase(ipMode)) {
            return value(line, "IPADDRESS", "");
        }
        int place = new ArrayList<>(wans.keySet()).indexOf(name);
        // No BRAS or DHCP server hands this out: non-digits in VLANID become 0 and the VLAN is
        // taken mod 256. For example, the third WAN in the list with VLAN 300 gets 100.64.44.4.
        return "100.64." + (Integer.parseInt(value(line, "VLANID", "0").replaceAll("\\D", "0")) % 256) + "." + (2 + place);
    }

    private String wanStatus(String head) {
        StringBuilder status = new StringBuilder(wans.isEmpty() ? head + ",INFO:0" : head);
        String[] dns = setting("dns", "100.64.0.53,100.64.0.54").split(",");
        for (Map.Entry<String, String> wan : wans.entrySet()) {
            String line = wan.getValue(), address = wanAddress(wan.getKey(), line);
            status.append("|WANNAME:").append(wan.getKey()).append(",STATUS:").append(address == null ? "down" : "up")
                    .append(",IPMODE:").append(value(line, "IPMODE", "")).append(",ROUTEMODE:").append(value(line, "ROUTEMODE", ""))
                    .append(",IPADDRESS:").append(address == null ? "0.0.0.0" : address)
                    .append(",VLANID:").append(value(line, "VLANID", "0")).append(",DNS:").append(address == null ? "0.0.0.0" : dns[0])
                    .append(",BACKDNS:").append(address == null ? "0.0.0.0" : dns[dns.length - 1]);
        }
        return status.toString();
    }

    /** INFO:0 for a PPPoE WAN that is up; the BRAS's RESULT code (678 no answer, 691 refused) for one that is not. */
    private String pppoeStatus(String head, String name) {
        String line = wans.get(name);
        if (line == null || !"PPPoE".equalsIgnoreCase(value(line, "IPMODE", ""))) return refuse(head, "no PPPoE WAN " + name);
        if (wanAddress(name, line) != null) return head + ",INFO:0";
        return loidStatus() != 1 ? head + ",RESULT:678,ERROR:no answer from the BRAS" : head + ",RESULT:691,ERROR:authentication failed";
    }

    /** Pings the target COUNT times, 200 ms apart, each given a second to come back. */
    private String startPing(String head, String target, String count) throws UnknownHostException {
        final InetAddress address = InetAddress.getByName(target);
        final int times = Math.max(1, Math.min(100, Integer.parseInt(count)));
        pingTarget = target;
        pingCount = times;
        pingSent = pingReceived = 0;
        pingTotalMs = 0;
        Thread t = new Thread(() -> {
            for (int i = 0; i < times; i++) {
                long start = System.nanoTime();
                boolean reached;
                try {
                    // isReachable sends an ICMP echo only when the JVM is allowed to, and
                    // otherwise tries a TCP connection to port 7. So a host that answers a real
                    // ping can count as lost here.
                    reached = address.isReachable(1000);
                } catch (IOException e) {
                    reached = false;
                }
                synchronized (this) {
                    if (!target.equals(pingTarget)) return;
                    pingSent++;
                    if (reached) {
                        pingReceived++;
                        pingTotalMs += (System.nanoTime() - start) / 1e6;
                    }
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "testbox-ping");
        t.setDaemon(true);
        t.start();
        return head + ",INFO:0";
    }

    /** Access points on the air: {ssid, password, MHz, dBm, gateway}. */
    private static List<String[]> accessPoints() {
        List<String[]> aps = new ArrayList<>();
        for (String ap : setting("wifi", "PMT-LAB:pmt20000:2437:-52:10.77.0.1").split(";")) {
            String[] f = ap.split(":", -1);
            if (f.length == 5) aps.add(f);
        }
        return aps;
    }

    private static String[] accessPoint(String ssid) {
        for (String[] ap : accessPoints()) {
            if (ap[0].equals(ssid)) return ap;
        }
        return null;
    }

    /** The station joins an open AP, or a WPA one with its password; it keeps scanning for one not on the air. */
    private String joinWifi(String head, String ssid, String password) {
        if (ssid.isEmpty()) return refuse(head, "SSID is required");
        String[] ap = accessPoint(ssid);
        wifiSsid = ssid;
        wifiLease = null;
        wifiState = ap == null ? "SCANNING" : ap[1].isEmpty() || ap[1].equals(password) ? "COMPLETED" : "DISCONNECTED";
        return head + ",INFO:0";
    }

    /** An AP's BSSID from its name, or (null) the box's own Wi-Fi address: its MAC plus one. */
    private String bssid(String ssid) {
        // A real scan lists each AP's own hardware address. Here it is made from the SSID's hash
        // with the locally administered bit (0x02 in the first byte) set, so two APs with one name
        // share one BSSID.
        long value = ssid == null ? Long.parseLong(mac, 16) + 1 : 0x020000000000L | (ssid.hashCode() & 0xFFFFFFFFL);
        String hex = String.format("%012X", value & 0xFFFFFFFFFFFFL);
        return hex.replaceAll("(..)(?!$)", "$1:");
    }

    /** The USB stick's folder (setting testbox.usb), or null when none is in. */
    private static File usb() {
        String usb = setting("usb", "");
        return !usb.isEmpty() && new File(usb).isDirectory() ? new File(usb) : null;
    }

    /** Opens FILENAME.pcap on the USB stick; the capture holds the requests and answers that follow. */
    private String startCapture(String head, String name) throws IOException {
        File usb = usb();
        if (usb == null) return refuse(head, "no USB stick");
        if (name.isEmpty() || name.contains("/")) return refuse(head, "bad FILENAME");
        if (capture != null) capture.close();
        capture = new DataOutputStream(new FileOutputStream(new File(usb, name + ".pcap")));
        // pcap header: magic, version 2.4, zone 0, accuracy 0, snap length, link type 147 (user 0)
        capture.writeInt(0xa1b2c3d4);
        capture.writeShort(2);
        capture.writeShort(4);
        capture.writeLong(0);
        capture.writeInt(65535);
        capture.writeInt(147);
        return head + ",INFO:0";
    }

    private void record(String message) {
        try {
            byte[] data = message.getBytes(StandardCharsets.UTF_8);
            long now = System.currentTimeMillis() + clockOffset;
            capture.writeInt((int) (now / 1000));
            capture.writeInt((int) (now % 1000 * 1000));
            capture.writeInt(data.length);
            capture.writeInt(data.length);
            capture.write(data);
        } catch (IOException e) {
            capture = null;
        }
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
