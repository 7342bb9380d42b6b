// Stand-in for the ONU's telnet shell that BaseOnuTelnet logs into (the code's address 192.168.2.1:23;
// runs point it here by setting BaseOnuTelnet.host = "127.0.0.1" and .port). It listens on
// 127.0.0.1 only, skips the client's telnet option negotiation (IAC sequences), echoes each line
// like a shell and ends every answer with the "# " prompt of a TypeC ONU. It answers the commands
// the TypeC driver sends for the jobs it stands in for:
//   ponmgr system get ddmi            -> DDMI block (temperature, supplyVoltage, txBiasCurrent, txPower, rxPower)
//   tcapi show GPON_LOIDAuth / EPON_LOIDAuth -> AuthStatus=<n> / ErrorCode=<n>
//   tcapi get XPON_LinkCfg Mode       -> Mode=1 (GPON) or Mode=2 (EPON)
//   exit                              -> closes the session
// anything else gets the shell's "not found" line. Its optical readings and LOID state are fields
// a run or test sets, as an ONU in a lab would hold them.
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

public final class OnuTelnetStandIn implements Closeable {

    private static final int IAC = 255, SB = 250, SE = 240;

    static final String PROMPT = "# ";

    private final ServerSocket server;

    public volatile double txPowerDbm = 2.31;
    public volatile double rxPowerDbm = -18.52;
    public volatile double temperature = 45.2;
    /** LOID authentication state: 0 init, 1 success, 2 failed, 3 password error, 4 conflict. */
    public volatile int loidAuthStatus = 1;
    public volatile int loidErrorCode = 0;
    /** 1 GPON, 2 EPON. */
    public volatile int ponMode = 1;

    public OnuTelnetStandIn(int port) throws IOException {
        server = new ServerSocket(port, 4, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "onu-telnet-standin");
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
                    write(out, cmd + "\r\n" + answer(cmd) + PROMPT);
                } else if (b != 0) {
                    line.write(b);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        }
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

    private String answer(String cmd) {
        if (cmd.isEmpty()) {
            return "";
        }
        if (cmd.equals("ponmgr system get ddmi")) {
            return String.format(java.util.Locale.ROOT,
                    "temperature: %.1f\r\nsupplyVoltage: 3300\r\ntxBiasCurrent: 12.5\r\ntxPower: %.3f\r\nrxPower: %.3f\r\n",
                    temperature, txPowerDbm, rxPowerDbm);
        }
        if (cmd.equals("tcapi show GPON_LOIDAuth") || cmd.equals("tcapi show EPON_LOIDAuth")) {
            return "AuthStatus=" + loidAuthStatus + "\r\nErrorCode=" + loidErrorCode + "\r\n";
        }
        if (cmd.equals("tcapi get XPON_LinkCfg Mode")) {
            return "Mode=" + ponMode + "\r\n";
        }
        return "sh: " + cmd.split(" ")[0] + ": not found\r\n";
    }

    private static synchronized void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
