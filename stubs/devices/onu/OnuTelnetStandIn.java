// Stand-in for the ONU's telnet shell that BaseOnuTelnet logs into (the code's address 192.168.2.1:23;
// runs point it here by setting BaseOnuTelnet.host = "127.0.0.1" and .port). It listens on
// 127.0.0.1 only, skips the client's telnet option negotiation (IAC sequences), echoes each line
// like a shell and ends every answer with the "# " prompt of a TypeC ONU (an EcoNet-style xPON ONU).
// It keeps the ONU's configuration as its tcapi nodes (attribute=value pairs), its WAN table and its
// WLAN, and answers from that state what the TypeC drivers send (OnuDeviceController2, and
// OnuDriverTypeCSmart when a run sets the smart type, with Wi-Fi, beforehand):
//   tcapi set NODE ATTR VALUE | get NODE ATTR | show NODE | commit NODE | save
//       "get" prints the bare value, "show" prints ATTR=VALUE lines of NODE and of its NODE_* entries
//       (Cwmp -> Cwmp_Entry, Sys -> Sys_Entry: ExtendVersion = the firmware, GPON_LOIDAuth: LOID,
//       Password and the OLT's AuthStatus/ErrorCode, InfoVoIP_Entry0: Status, VoIPBasic_*, ...)
//   prolinecmd gponloid|eponloid|gponloidpwd|eponloidpwd set X   -> the LOID table
//   prolinecmd xponsn|xponpwd set X | display ("XponSN: X", "XponPwd: X"), serialnum|manufacturerOUI set X
//   prolinecmd wanadd mode M [waniptype T] vlan V [username U password P] [ipaddr IP MASK ...]
//              servicemode S multicastvlan N   -> a new WAN at the lowest free index ("Usage:" if wrong)
//   prolinecmd wandelete ifindex N ("Warning:" if there is none), wanchange ifindex N OPTIONS,
//              waniptypechange ifindex N waniptype T, waninfo display (one block per WAN)
//   prolinecmd wlaninfo display | wlanadd SSID S WirelessMode M AuthMode A WPAPSK K EncrypType E ...
//   prolinecmd wlanchange SSID S NewSSID N OPTIONS  -> changes the WLAN named S ("Warning:" if there is none)
//   prolinecmd macshow ("Base MAC: 00:0A:C2:A1:B2:C0"), sys mac 000AC2A1B2C8 -n   -> the base MAC
//   prolinecmd romfileselect set ctromfile_gpon.cfg|ctromfile_epon.cfg  -> the romfile a restore default loads
//   prolinecmd restore default        -> the romfile's factory configuration (XPON_LinkCfg Mode 1 GPON, 2 EPON),
//                                        "restore default success", reboots; the base MAC stays
//   reboot                            -> the prompt, then the ONU drops every session (it restarts)
//   ponmgr system get ddmi            -> DDMI block (temperature, supplyVoltage, txBiasCurrent, txPower, rxPower)
//   exit                              -> closes the session
// Other prolinecmd/tcapi forms get their usage line, other programs the shell's "not found" line.
// What lies outside the ONU is set by a run or test as fields, as a lab would have it: the optical
// readings, the LOID and password the OLT holds for this ONU (the LOID status is computed from
// them), and the firmware version; the WLAN's SSID and key are the ONU's label (its factory WLAN).
package devices.onu;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

public final class OnuTelnetStandIn implements Closeable {

    private static final int IAC = 255, SB = 250, SE = 240;

    static final String PROMPT = "# ";

    /** prolinecmd wanadd/wanchange options and the waninfo attribute each one sets. */
    private static final Map<String, String> WAN_OPTIONS = new LinkedHashMap<>();
    static {
        String[] pairs = {"mode", "WanMode", "servicemode", "ServiceMode", "waniptype", "WanIPType", "vlan", "VLANID",
                "multicastvlan", "MulticastVID", "username", "Username", "password", "Password", "gateway", "GateWay",
                "primarydns", "DNS", "secondarydns", "SecDNS", "active", "Active", "vlanmode", "VlanMode"};
        for (int i = 0; i < pairs.length; i += 2) {
            WAN_OPTIONS.put(pairs[i], pairs[i + 1]);
        }
    }
    /** The waninfo lines after the interface name, in the order the ONU prints them. */
    private static final String[] WAN_LINES = {"WanIPType", "VLANID", "MulticastVID", "Username", "Password", "IP",
            "NetMask", "GateWay", "DNS", "SecDNS"};

    private final ServerSocket server;
    private final Thread acceptor;
    private final String wlanSsid;
    private final String wlanKey;
    private final List<Socket> sessions = new ArrayList<>();

    /** The configuration: tcapi nodes, the WAN table by interface index, the WLAN's SSIDs. */
    private final Map<String, Map<String, String>> nodes = new TreeMap<>();
    private final TreeMap<Integer, Map<String, String>> wans = new TreeMap<>();
    private final List<Map<String, String>> wlans = new ArrayList<>();
    /** Kept apart from the configuration, which a restore default replaces: the romfile chosen and the base MAC. */
    private String romfile = "ctromfile_gpon.cfg";
    private String baseMac = "00:0A:C2:A1:B2:C0";

    public volatile double txPowerDbm = 2.31;
    public volatile double rxPowerDbm = -18.52;
    public volatile double temperature = 45.2;
    /** The LOID and password the OLT has on record for this ONU. */
    public volatile String oltLoid = "";
    public volatile String oltLoidPassword = "";
    /** Sys ExtendVersion: version, operator and build time (yyyyMMddHHmm), "_" between them. */
    public volatile String firmware = "V1.0.2_CMCC_201905011230";

    public OnuTelnetStandIn(int port, String wlanSsid, String wlanKey) throws IOException {
        this.wlanSsid = wlanSsid;
        this.wlanKey = wlanKey;
        restoreDefaults();
        server = new ServerSocket(port, 4, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "onu-telnet-standin");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                synchronized (sessions) {
                    sessions.add(socket);
                }
                Thread session = new Thread(() -> serve(socket), "onu-telnet-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            write(out, "\r\nBusyBox built-in shell (ash)\r\n" + PROMPT);
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b == IAC) {
                    skipOption(in);
                } else if (b == '\n' || b == '\r') {
                    String cmd = line.toString(StandardCharsets.UTF_8.name()).trim();
                    line.reset();
                    if (b == '\n' && cmd.isEmpty()) {
                        // the LF of a CRLF whose CR already ended the line
                        continue;
                    }
                    if ("exit".equals(cmd)) {
                        return;
                    }
                    List<String> words = words(cmd);
                    write(out, cmd + "\r\n" + answer(words) + PROMPT);
                    if (words.equals(Arrays.asList("reboot")) || words.equals(Arrays.asList("prolinecmd", "restore", "default"))) {
                        restart();
                    }
                } else if (b != 0) {
                    line.write(b);
                }
            }
        } catch (IOException ignored) {
            // the client went away, or the ONU restarted
        } finally {
            synchronized (sessions) {
                sessions.remove(socket);
            }
        }
    }

    /** The ONU goes down a moment after it took the command, and every telnet session with it. */
    private void restart() {
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignored) {
            }
            closeSessions();
        }, "onu-restart");
        t.setDaemon(true);
        t.start();
    }

    /** Skips one telnet command after IAC: a 2-byte verb+option, or a sub-negotiation up to IAC SE. */
    private static void skipOption(InputStream in) throws IOException {
        int verb = in.read();
        if (verb == SB) {
            int prev = 0, c;
            while ((c = in.read()) != -1) {
                if (prev == IAC && c == SE) {
                    return;
                }
                prev = c;
            }
        } else if (verb >= 251 && verb <= 254) {
            in.read();
        }
    }

    /** Splits a command line into words as the shell does: blanks separate, '...' and "..." quote, \ escapes. */
    static List<String> words(String cmd) {
        // Unlike a POSIX shell, a quote left open here runs to the end of the line instead of
        // asking for more input. A backslash inside quotes is kept as it is rather than escaping
        // the next character, and $ and other expansions are not performed.
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        for (int i = 0; i < cmd.length(); i++) {
            char c = cmd.charAt(i);
            if (c == '\'' || c == '"') {
                int end = cmd.indexOf(c, i + 1);
                end = end < 0 ? cmd.length() : end;
                word = word == null ? new StringBuilder() : word;
                word.append(cmd, i + 1, end);
                i = end;
            } else if (c == '\\' && i + 1 < cmd.length()) {
                word = word == null ? new StringBuilder() : word;
                word.append(cmd.charAt(++i));
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else {
                word = word == null ? new StringBuilder() : word;
                word.append(c);
            }
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    private synchronized String answer(List<String> w) {
        if (w.isEmpty()) {
            return "";
        }
        switch (w.get(0)) {
            case "tcapi":
                return tcapi(w);
            case "prolinecmd":
                return prolinecmd(w);
            case "reboot":
                return "";
            case "sys":
                if (w.size() == 4 && w.get(1).equals("mac") && w.get(2).matches("[0-9A-Fa-f]{12}") && w.get(3).equals("-n")) {
                    baseMac = w.get(2).toUpperCase(Locale.ROOT).replaceAll("(..)(?!$)", "$1:");
                    return "";
                }
                return "Usage: sys mac <12 hex digits> -n\r\n";
            case "ponmgr":
                if (w.equals(Arrays.asList("ponmgr", "system", "get", "ddmi"))) {
                    return String.format(Locale.ROOT,
                            "temperature: %.1f\r\nsupplyVoltage: 3300\r\ntxBiasCurrent: 12.5\r\ntxPower: %.3f\r\nrxPower: %.3f\r\n",
                            temperature, txPowerDbm, rxPowerDbm);
                }
                return "Usage: ponmgr <module> <get|set> <item>\r\n";
            default:
                return "sh: " + w.get(0) + ": not found\r\n";
        }
    }

    private String tcapi(List<String> w) {
        String op = w.size() > 2 ? w.get(1) : "";
        if (op.equals("set") && w.size() > 3) {
            nodes.computeIfAbsent(w.get(2), k -> new LinkedHashMap<>())
                    .put(w.get(3), String.join(" ", w.subList(4, w.size())));
            return "";
        }
        if (op.equals("get") && w.size() > 3) {
            String value = attributes(w.get(2)).get(w.get(3));
            return value == null ? "no attribute information\r\n" : value + "\r\n";
        }
        if (op.equals("show")) {
            StringBuilder b = new StringBuilder();
            TreeSet<String> names = new TreeSet<>(nodes.keySet());
            names.addAll(Arrays.asList("Sys_Entry", "InfoVoIP_Entry0"));
            for (String name : names) {
                if (name.equals(w.get(2)) || name.startsWith(w.get(2) + "_")) {
                    attributes(name).forEach((k, v) -> b.append(k).append('=').append(v).append("\r\n"));
                }
            }
            return b.length() == 0 ? "no node information\r\n" : b.toString();
        }
        if (op.equals("commit") || w.equals(Arrays.asList("tcapi", "save"))) {
            return "";
        }
        return "Usage: tcapi <set|get|show|commit|save> [node] [attribute] [value]\r\n";
    }

    /** A node's stored attributes and those the ONU works out when asked. */
    private Map<String, String> attributes(String node) {
        Map<String, String> a = new LinkedHashMap<>(nodes.getOrDefault(node, new LinkedHashMap<>()));
        if (node.endsWith("_LOIDAuth") && !a.isEmpty()) {
            int status = loidAuthStatus(a.get("LOID"), a.get("Password"));
            a.put("AuthStatus", String.valueOf(status));
            a.put("ErrorCode", status == 2 ? "1" : "0");
        } else if (node.equals("Sys_Entry")) {
            a.put("ExtendVersion", firmware);
        } else if (node.equals("InfoVoIP_Entry0")) {
            // no softswitch answers here, so an enabled line keeps registering
            a.put("Status", "Yes".equals(nodes.get("VoIPBasic_Entry0").get("Enable")) ? "Registering" : "Disabled");
        }
        return a;
    }

    /** The OLT's answer to the LOID: 0 none set, 1 registered, 2 LOID unknown to the OLT, 3 wrong password. */
    private int loidAuthStatus(String loid, String password) {
        if (loid == null || loid.isEmpty()) {
            return 0;
        }
        if (!loid.equals(oltLoid)) {
            return 2;
        }
        return oltLoidPassword.equals(password) ? 1 : 3;
    }

    private boolean registered() {
        Map<String, String> auth = nodes.get(mode().equals("2") ? "EPON_LOIDAuth" : "GPON_LOIDAuth");
        return loidAuthStatus(auth.get("LOID"), auth.get("Password")) == 1;
    }

    private String mode() {
        return nodes.get("XPON_LinkCfg").get("Mode");
    }

    private String prolinecmd(List<String> w) {
        String sub = w.size() > 1 ? w.get(1) : "";
        String arg = w.size() > 3 ? w.get(3) : "";
        boolean set = w.size() > 3 && w.get(2).equals("set");
        if (set && sub.matches("[ge]ponloid(pwd)?")) {
            nodes.get(sub.substring(0, 4).toUpperCase(Locale.ROOT) + "_LOIDAuth").put(sub.endsWith("pwd") ? "Password" : "LOID", arg);
            return "";
        }
        if (sub.equals("xponsn") || sub.equals("xponpwd")) {
            String attr = sub.equals("xponsn") ? "SerialNumber" : "Password";
            if (set) {
                nodes.get("GPON_ONU").put(attr, arg);
                return "";
            }
            return (sub.equals("xponsn") ? "XponSN: " : "XponPwd: ") + nodes.get("GPON_ONU").get(attr) + "\r\n";
        }
        if (set && (sub.equals("serialnum") || sub.equals("manufacturerOUI"))) {
            nodes.get("DeviceInfo_devParaDynamic").put(sub.equals("serialnum") ? "SerialNum" : "ManufacturerOUI", arg);
            return "";
        }
        if (set && sub.equals("romfileselect") && arg.matches("ctromfile_[ge]pon\\.cfg")) {
            romfile = arg;
            return "";
        }
        if (w.equals(Arrays.asList("prolinecmd", "restore", "default"))) {
            restoreDefaults();
            return "restore default success\r\n";
        }
        switch (w.equals(Arrays.asList("prolinecmd", sub, "display")) ? sub + " display" : sub) {
            case "waninfo display":
                return wanInfo();
            case "macshow":
                return "Base MAC: " + baseMac + "\r\n";
            case "wlaninfo display":
                StringBuilder b = new StringBuilder();
                for (Map<String, String> ssid : wlans) {
                    ssid.forEach((k, v) -> b.append(k).append('=').append(v).append("\r\n"));
                }
                return b.toString();
            case "wlanadd":
            case "wlanchange":
                Map<String, String> ssid = new LinkedHashMap<>();
                for (int i = 2; i + 1 < w.size(); i += 2) {
                    ssid.put(w.get(i).equals("Channel") ? "channel" : w.get(i).equals("EnableSSID") ? "enableSSID" : w.get(i), w.get(i + 1));
                }
                if (!ssid.containsKey("SSID") || sub.equals("wlanchange") && !ssid.containsKey("NewSSID")) {
                    break;
                }
                if (sub.equals("wlanadd")) {
                    wlans.add(ssid);
                    return "";
                }
                for (Map<String, String> wlan : wlans) {
                    if (wlan.get("SSID").equals(ssid.get("SSID"))) {
                        ssid.put("SSID", ssid.remove("NewSSID"));
                        wlan.putAll(ssid);
                        return "";
                    }
                }
                return "Warning: no WLAN with that SSID\r\n";
            case "wanadd":
                return wanAdd(w);
            case "wandelete":
            case "wanchange":
            case "waniptypechange":
                Map<String, String> wan = w.size() > 3 && w.get(2).equals("ifindex") && w.get(3).matches("\\d+")
                        ? wans.get(Integer.parseInt(w.get(3))) : null;
                if (wan == null) {
                    return "Warning: no WAN at that ifindex\r\n";
                }
                if (sub.equals("wandelete")) {
                    wans.remove(Integer.parseInt(w.get(3)));
                    return "";
                }
                Map<String, String> options = wanOptions(w, 4);
                if (options == null) {
                    break;
                }
                wan.putAll(options);
                return "";
            default:
                break;
        }
        return "Usage: prolinecmd <command> [set|display] [arguments]\r\n";
    }

    private String wanAdd(List<String> w) {
        Map<String, String> wan = wanOptions(w, 2);
        if (wan == null || !wan.containsKey("VLANID") || !wan.containsKey("ServiceMode")
                || !wan.getOrDefault("WanMode", "").matches("Route|Bridge")
                || wan.get("WanMode").equals("Route") && !wan.containsKey("WanIPType")
                || "pppoe".equals(wan.get("WanIPType")) && !(wan.containsKey("Username") && wan.containsKey("Password"))) {
            return "Usage: prolinecmd wanadd mode <Route|Bridge> [waniptype <dhcp|static|pppoe>] vlan <vid> "
                    + "[username <user> password <password>] servicemode <service> multicastvlan <vid>\r\n";
        }
        int index = 1;
        while (wans.containsKey(index)) {
            index++;
        }
        wans.put(index, wan);
        return "";
    }

    /** Reads "option value" pairs (ipaddr takes an address and a mask) into WAN attributes; null if one is unknown. */
    private static Map<String, String> wanOptions(List<String> w, int from) {
        Map<String, String> wan = new LinkedHashMap<>();
        for (int i = from; i + 1 < w.size(); i += 2) {
            if (w.get(i).equals("ipaddr") && i + 2 < w.size()) {
                wan.put("IP", w.get(++i));
                wan.put("NetMask", w.get(i + 1));
            } else if (WAN_OPTIONS.containsKey(w.get(i))) {
                wan.put(WAN_OPTIONS.get(w.get(i)), w.get(i + 1));
            } else {
                return null;
            }
        }
        String vlanMode = wan.remove("VlanMode");
        if ("UNTAG".equals(vlanMode) || "TRANSPARENT".equals(vlanMode)) {
            wan.put("VLANID", vlanMode.equals("UNTAG") ? "4096" : "4097");
        }
        return wan;
    }

    private String wanInfo() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<Integer, Map<String, String>> e : wans.entrySet()) {
            Map<String, String> wan = e.getValue();
            String service = wan.get("ServiceMode");
            b.append("WanMode=").append(wan.get("WanMode")).append("\r\n");
            // the ONU names its voice WAN VOICE
            b.append("GUIInterfaceName=").append(e.getKey()).append('_').append(service.equals("VOIP") ? "VOICE" : service)
                    .append(wan.get("WanMode").equals("Route") ? "_R_VID_" : "_B_VID_").append(wan.get("VLANID")).append("\r\n");
            for (String attr : WAN_LINES) {
                if (wan.containsKey(attr)) {
                    b.append(attr).append('=').append(wan.get(attr)).append("\r\n");
                }
            }
            b.append("ConnectionError=").append(registered() ? "Connected" : "Not Connected").append("\r\n");
            b.append("LAN=").append(service.matches("INTERNET|IPTV|OTHER") ? "Yes" : "No").append("\r\n");
            b.append("Active=").append(wan.getOrDefault("Active", "Yes")).append("\r\n");
        }
        return b.toString();
    }

    /**
     * The factory configuration of the romfile selected (its PON mode and OUI): no LOID, empty TR-069 and VoIP
     * accounts, the TR-069 WAN, the WLAN of the label.
     */
    private synchronized void restoreDefaults() {
        boolean epon = romfile.equals("ctromfile_epon.cfg");
        nodes.clear();
        node("XPON_LinkCfg", "Mode", epon ? "2" : "1");
        node("GPON_ONU", "SerialNumber", "SEGW00A1B2C3", "Password", "");
        node("GPON_LOIDAuth", "LOID", "", "Password", "");
        node("EPON_LOIDAuth", "LOID", "", "Password", "");
        node("DeviceInfo", "Manufacturer", "SEGW", "ModelName", "ST-G100", "CustomerSWVersion", "V1.0.2",
                "CustomerHWVersion", "V1.0");
        node("DeviceInfo_devParaDynamic", "SerialNum", "00A1B2C3", "ManufacturerOUI", epon ? "534545" : "534547");
        node("Cwmp_Entry", "acsUrl", "", "acsUserName", "", "acsPassword", "", "conReqUserName", "", "conReqPassword", "");
        node("VoIPBasic_Common", "SIPProtocol", "IMSSIP", "RegistrarServer", "", "RegistrarServerPort", "5060",
                "SIPProxyAddr", "", "SIPProxyPort", "5060", "SIPOutboundProxyAddr", "", "SIPOutboundProxyPort", "5060",
                "SIPPrePrxServer", "");
        node("VoIPBasic_Entry0", "Enable", "No", "SIPAuthenticationName", "", "SIPPassword", "", "SIPDisplayName", "",
                "SIPDisplayNumber", "");
        node("VoIPAdvanced_Common", "SIPDomain", "");
        node("VoIPH248_Common", "DeviceID", "", "MediaGatewayPort", "2944", "MediaGatewayControler", "",
                "MediaGatewayControlerPort", "2944", "SBMediaGatewayControler", "", "SBMediaGatewayControlerPort", "2944",
                "EphemeralTermIDUniform", "0", "EphemeralTermIDNum", "0");
        node("VoIPH248_Entry0", "PhysicalTermID", "A0");
        node("Lan_Dhcp", "type", "1");
        wans.clear();
        wans.put(1, wanOptions(words("mode Route waniptype dhcp vlan 46 servicemode TR069 multicastvlan 1"), 0));
        wlans.clear();
        prolinecmd(words("prolinecmd wlanadd SSID '" + wlanSsid + "' WirelessMode 9 AuthMode WPAPSKWPA2PSK WPAPSK '"
                + wlanKey + "' EncrypType TKIPAES Channel 6 EnableSSID 1"));
    }

    private void node(String name, String... attributes) {
        Map<String, String> node = new LinkedHashMap<>();
        for (int i = 0; i < attributes.length; i += 2) {
            node.put(attributes[i], attributes[i + 1]);
        }
        nodes.put(name, node);
    }

    private static synchronized void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private void closeSessions() {
        synchronized (sessions) {
            for (Socket s : sessions) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        // The port stays open until the acceptor leaves accept(), and a client coming in before then
        // would still be served: the ONU is off only once it has.
        try {
            acceptor.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        closeSessions();
    }
}
