/*
 * Stand-in for the PMT-200's high-speed test board (a QorIQ p1010rdb board) that
 * com.dalrevex.sdk.telnet.TelnetClientManager reaches over telnet (Const.TELNET_SERVER_PORT, 23).
 * It shows the board's banner and login, then is a small root shell (prompt
 * "root@p1010rdb-pb:~# ", with the current folder) that echoes each line and answers the commands
 * the SDK's operations send: date -s, udhcpc, ifconfig, route, resolv.conf, pppoe.sh / pppd (pppd dials with
 * the account pppoe.sh wrote: the BRAS takes it when the box's BRAS accounts, setting testbox.bras, hold it,
 * else its CHAP refuses it),
 * net_on.sh / net_off.sh, cd, rm, chmod, wget, cat /proc/version, and the speed programs
 * /udisk/http-down.dat and /udisk/socketUpSpeed.dat, which it runs itself against the URLs they
 * are given (one "CURRENTSPEED:<n>Mbps" line a second) until Ctrl-C. It listens on 127.0.0.1 only.
 */
package devices.dalrevex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HighSpeedBoardStandIn {

    private final ServerSocket server;
    private final long speedIntervalMillis;
    /** Every command line the shell got, in arrival order. */
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    private volatile String ipAddress;
    /** The PPPoE account pppoe.sh wrote to /etc/eth0.pppoe (user, password), or null. */
    private volatile String[] pppoeAccount;

    /**
     * Listens on 127.0.0.1:port (0 takes any free port); the speed programs print a line every
     * speedIntervalMillis (the board's is 1000).
     */
    public HighSpeedBoardStandIn(int port, long speedIntervalMillis) throws IOException {
        this.speedIntervalMillis = speedIntervalMillis;
        server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "board-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** The eth0 address set by DHCP, ifconfig or PPPoE, or null. */
    public String getIpAddress() {
        return ipAddress;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> new Session(socket).run(), "board-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private class Session {
        private final Socket socket;
        private OutputStream out;
        private Transfer running;
        private Thread reporter;
        private String cwd = "~";

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try (Socket s = socket) {
                out = s.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                write("\r\nQorIQ SDK (FSL Reference Distro) 1.6 p1010rdb-pb /dev/ttyS0\r\n\r\np1010rdb-pb login: ");
                String user = in.readLine();
                if (user == null) return;
                write(user + "\r\n");
                write("\r\nBusyBox v1.22.1 built-in shell (ash)\r\n" + prompt());
                String line;
                while ((line = in.readLine()) != null) {
                    commands.add(line);
                    run(line);
                }
            } catch (IOException ignored) {
            } finally {
                stopProgram();
            }
        }

        private void run(String line) throws IOException {
            // A real tty acts on Ctrl-C as soon as the byte arrives. Here it takes effect only
            // once the line holding it ends, and it counts wherever it stands in that line.
            if (line.indexOf(3) >= 0) {
                stopProgram();
                write("^C\r\n" + prompt());
                return;
            }
            if (running != null) {
                // A program holds the terminal: the line waits for it, as a real tty would keep it.
                return;
            }
            write(line + "\r\n");
            List<String> args = split(line.trim());
            String cmd = args.isEmpty() ? "" : args.get(0);
            StringBuilder o = new StringBuilder();
            switch (cmd) {
                case "":
                    break;
                case "date":
                    if (args.size() > 2 && "-s".equals(args.get(1))) {
                        // The argument is ignored and this machine's time is printed, whereas
                        // BusyBox date -s sets the clock to the argument and prints the time it
                        // set.
                        o.append(new SimpleDateFormat("EEE MMM d HH:mm:ss zzz yyyy", Locale.US).format(new Date())).append("\r\n");
                    }
                    break;
                case "udhcpc":
                    ipAddress = "10.20.0.23";
                    o.append("udhcpc (v1.22.1) started\r\n")
                            .append("Sending discover...\r\n")
                            .append("Sending select for 10.20.0.23...\r\n")
                            .append("Lease of 10.20.0.23 obtained, lease time 86400\r\n")
                            .append("route: SIOCDELRT: Cannot assign requested address\r\n")
                            .append("Adding DNS 10.20.0.1\r\n");
                    break;
                case "ifconfig":
                    if (args.size() > 2) ipAddress = args.get(2);
                    break;
                case "cd":
                    String dir = args.size() > 1 ? args.get(1) : "~";
                    // Any folder is accepted, even one that does not exist, where ash would answer
                    // that it can't cd there and keep the old one.
                    cwd = dir.equals("/home/root") ? "~" : dir;
                    break;
                case "cat":
                    if (args.size() > 1 && args.get(1).equals("/proc/version")) {
                        o.append("Linux version 3.12.19-rt30-QorIQ-SDK-V1.6 (gcc version 4.8.2) #1 SMP\r\n");
                    }
                    break;
                case "wget":
                    String url = args.size() > 1 ? args.get(args.size() - 1) : "";
                    String name = url.substring(url.lastIndexOf('/') + 1);
                    o.append("Connecting to ").append(url).append("\r\n");
                    // The download is only counted and then dropped, whereas BusyBox wget saves it
                    // under that name in the current folder.
                    long size = fetch(url);
                    if (size < 0) {
                        o.append("wget: can't connect to remote host\r\n");
                    } else {
                        o.append(String.format(Locale.US, "%-20s 100%% |*******************************| %6dk  0:00:00 ETA\r\n", name, size / 1024));
                    }
                    break;
                // These print nothing and change no files, whereas BusyBox echo prints its words
                // and rm deletes what it is given.
                case "route":
                case "echo":
                case "chmod":
                case "rm":
                case "/usr/bin/net_on.sh":
                case "/usr/bin/net_off.sh":
                    break;
                case "pppoe.sh":
                    pppoeAccount = new String[] {args.size() > 1 ? args.get(1) : "", args.size() > 2 ? args.get(2) : ""};
                    o.append("pppoe config written for eth0\r\n");
                    break;
                case "pppd":
                    String[] account = pppoeAccount;
                    String password = account == null ? null : TestBoxStandIn.accounts(TestBoxStandIn.setting("bras", "")).get(account[0]);
                    o.append("Plugin /etc/ppp/plugins/rp-pppoe.so loaded.\r\n")
                            .append("PPP session is 1\r\n");
                    if (password == null || !password.equals(account[1])) {
                        o.append("CHAP authentication failed\r\n").append("Connection terminated.\r\n");
                        break;
                    }
                    ipAddress = "100.64.12.7";
                    o.append("CHAP authentication succeeded\r\n")
                            .append("local  IP address 100.64.12.7\r\n")
                            .append("remote IP address 100.64.0.1\r\n")
                            .append("primary   DNS address 100.64.0.53\r\n")
                            .append("secondary DNS address 100.64.0.54\r\n");
                    break;
                case "/udisk/http-down.dat":
                case "/udisk/socketUpSpeed.dat":
                    if (args.size() < 3) {
                        o.append("usage: ").append(cmd).append(" <buffer> <urls>\r\n");
                        break;
                    }
                    startProgram(new Transfer(args.get(2), cmd.contains("Up"), args.get(1)));
                    // The program holds the terminal until Ctrl-C: no prompt now.
                    return;
                default:
                    o.append("-sh: ").append(cmd).append(": not found\r\n");
            }
            write(o + prompt());
        }

        private String prompt() {
            return "root@p1010rdb-pb:" + cwd + "# ";
        }

        private void startProgram(final Transfer transfer) {
            stopProgram();
            running = transfer;
            reporter = new Thread(() -> {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        Thread.sleep(speedIntervalMillis);
                        write(String.format(Locale.US, "CURRENTSPEED:%.2fMbps\r\n", transfer.currentMbps()));
                    }
                } catch (InterruptedException | IOException ignored) {
                }
            }, "board-speed");
            reporter.setDaemon(true);
            reporter.start();
        }

        private boolean stopProgram() {
            if (running == null) return false;
            running.stop();
            reporter.interrupt();
            try {
                reporter.join(1000);
            } catch (InterruptedException ignored) {
            }
            running = null;
            return true;
        }

        private synchronized void write(String text) throws IOException {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Fetches url (as the board's wget would) and returns its size, or -1 when it can't be had. */
    private static long fetch(String url) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(5000);
            long size = 0;
            try (java.io.InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) size += n;
            }
            return size;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    /** Splits a shell line into words, honouring single quotes ('it'\''s' is one word). */
    static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false, inWord = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
                inWord = true;
            } else if (!quoted && Character.isWhitespace(c)) {
                if (inWord) words.add(word.toString());
                word.setLength(0);
                inWord = false;
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) words.add(word.toString());
        return words;
    }
}
