// Stand-in for the xDSL modem that the SDK's xDSL stacks (PhyServerOpr, TelnetShell,
// TelnetModemConnection) reach over telnet (DslConstants.MODEM_HOST:MODEM_PORT, 192.168.1.1:23 on the
// handheld). It listens on 127.0.0.1 only. Like a Broadcom VDSL router's CLI it greets with its chip
// name and "Login:", asks "Password:", then echoes each command line and ends every reply with the
// " > " prompt; "quit"/"exit" says "Bye bye" and closes. It keeps one trained line: fixed rates,
// SNR margin, attenuation and power, and error counters that grow by a fixed step on every
// "adsl info --stats" read. Other commands get the prompt only, as the CLI does for commands
// without output. Telnet option bytes (IAC ...) from the client are skipped.
package devices.xdsl;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class XdslModemStandIn implements Closeable {

    private static final String PROMPT = "\r\n > ";
    private static final String[] COUNTERS = {"CRC", "FEC", "HEC", "OCD", "NCD", "LCD", "ES", "SES", "UAS", "LOS", "LOF", "INP", "SFErr"};

    private final ServerSocket server;
    private final String chip;
    private final String user;
    private final String password;
    private final List<Socket> clients = new ArrayList<>();
    /** Down and up value of each counter in COUNTERS; down grows by 2 and up by 1 per read. */
    private final long[][] counters = new long[COUNTERS.length][2];
    private volatile boolean closed;

    /** A Broadcom BCM963268 VDSL router with the handheld's login admin/admin. */
    public XdslModemStandIn() throws IOException {
        this("BCM963268", "admin", "admin");
    }

    public XdslModemStandIn(String chip, String user, String password) throws IOException {
        this.chip = chip;
        this.user = user;
        this.password = password;
        server = new ServerSocket();
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread t = new Thread(this::acceptLoop, "xdsl-modem-accept");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!closed) {
            try {
                Socket s = server.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(() -> serve(s), "xdsl-modem-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            InputStream in = sock.getInputStream();
            OutputStream out = sock.getOutputStream();
            write(out, chip + " Broadband Router\r\nLogin: ");
            String name = readLine(in);
            write(out, "Password: ");
            String pass = readLine(in);
            if (name == null || pass == null || !user.equals(name) || !password.equals(pass)) {
                write(out, "\r\nLogin incorrect. Try again.\r\n");
                return;
            }
            write(out, PROMPT);
            String line;
            while ((line = readLine(in)) != null) {
                String cmd = line.trim();
                if (cmd.equals("quit") || cmd.equals("exit")) {
                    write(out, cmd + "\r\nBye bye. Have a nice day!!!\r\n");
                    return;
                }
                write(out, cmd + "\r\n" + answer(cmd) + PROMPT);
            }
        } catch (IOException ignored) {
            // client went away
        }
    }

    private String answer(String cmd) {
        if (cmd.equals("adsl info --stats")) {
            return stats();
        }
        return "";
    }

    private synchronized String stats() {
        StringBuilder b = new StringBuilder();
        b.append("adsl: ADSL driver and PHY status\r\n");
        b.append("Status: Showtime\r\n");
        b.append("Last Retrain Reason:     0\r\n");
        b.append("Max:     Upstream rate = 1104 Kbps, Downstream rate = 24372 Kbps\r\n");
        b.append("Channel: FAST, Upstream rate = 1019 Kbps, Downstream rate = 20480 Kbps\r\n");
        b.append("\r\n");
        b.append("Mode:                   ADSL2+\r\n");
        b.append("                        Down            Up\r\n");
        row(b, "SNR (dB)", "9.8", "7.3");
        row(b, "Attn(dB)", "18.5", "9.2");
        row(b, "Pwr(dBm)", "19.9", "12.4");
        for (int i = 0; i < COUNTERS.length; i++) {
            counters[i][0] += 2;
            counters[i][1] += 1;
            row(b, COUNTERS[i], String.valueOf(counters[i][0]), String.valueOf(counters[i][1]));
        }
        return b.toString();
    }

    private static void row(StringBuilder b, String name, String down, String up) {
        b.append(String.format(Locale.US, "%-24s%-16s%s\r\n", name + ":", down, up));
    }

    /** Reads one line, skipping telnet option bytes; null at end of stream. */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            if (c == 255) {
                int op = in.read();
                if (op >= 251 && op <= 254) {
                    in.read();
                } else if (op == 250) {
                    int p;
                    while ((p = in.read()) >= 0 && !(p == 255 && in.read() == 240)) {
                        // skip the sub-negotiation
                    }
                }
                continue;
            }
            if (c == '\n') {
                return sb.toString().replace("\r", "");
            }
            if (c != 0) {
                sb.append((char) c);
            }
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    private static void write(OutputStream out, String s) throws IOException {
        out.write(s.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        closed = true;
        server.close();
        synchronized (clients) {
            for (Socket s : clients) {
                s.close();
            }
        }
    }
}
