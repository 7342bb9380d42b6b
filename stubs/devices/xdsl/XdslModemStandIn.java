// Stand-in for the xDSL modem that the SDK's xDSL stacks (PhyServerOpr, TelnetShell,
// TelnetModemConnection) reach over telnet (DslConstants.MODEM_HOST:MODEM_PORT, 192.168.1.1:23 on the
// handheld). It listens on 127.0.0.1 only. Like a Broadcom VDSL router's CLI it greets with its chip
// name and "Login:", asks "Password:", then echoes each command line and ends every reply with the
// " > " prompt; "quit"/"exit" says "Bye bye" and closes; a wrong login gets "Login incorrect" and the
// connection ends. It keeps one trained line whose figures a run or test gives it as settings, as
// it gives chip and login (Line: attainable and channel rates, SNR margin, attenuation and power,
// and the errors the line takes between two reads); its error counters grow by those errors on
// every "adsl info --stats" read. Other commands get the prompt only, as the CLI does for
// commands without output. Telnet option bytes (IAC ...) from the client are skipped.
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
    private final Line line;
    private final List<Socket> clients = new ArrayList<>();
    /** Down and up value of each counter in COUNTERS; they grow by the line's errors per read. */
    private final long[][] counters = new long[COUNTERS.length][2];
    private volatile boolean closed;

    /** The trained line's figures: rates in Kbps, SNR margin and attenuation in dB, power in dBm. */
    public static final class Line {
        public int maxDown, maxUp, rateDown, rateUp;
        public double snrDown, snrUp, attenuationDown, attenuationUp, powerDown, powerUp;
        /** Errors of each counter between two reads, downstream and upstream. */
        public int errorsDown, errorsUp;
    }

    public XdslModemStandIn(String chip, String user, String password, Line line) throws IOException {
        this.chip = chip;
        this.user = user;
        this.password = password;
        this.line = line;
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
        b.append("Max:     Upstream rate = " + line.maxUp + " Kbps, Downstream rate = " + line.maxDown + " Kbps\r\n");
        b.append("Channel: FAST, Upstream rate = " + line.rateUp + " Kbps, Downstream rate = " + line.rateDown + " Kbps\r\n");
        b.append("\r\n");
        b.append("Mode:                   ADSL2+\r\n");
        b.append("                        Down            Up\r\n");
        row(b, "SNR (dB)", figure(line.snrDown), figure(line.snrUp));
        row(b, "Attn(dB)", figure(line.attenuationDown), figure(line.attenuationUp));
        row(b, "Pwr(dBm)", figure(line.powerDown), figure(line.powerUp));
        for (int i = 0; i < COUNTERS.length; i++) {
            counters[i][0] += line.errorsDown;
            counters[i][1] += line.errorsUp;
            row(b, COUNTERS[i], String.valueOf(counters[i][0]), String.valueOf(counters[i][1]));
        }
        return b.toString();
    }

    private static String figure(double value) {
        return String.format(Locale.US, "%.1f", value);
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
