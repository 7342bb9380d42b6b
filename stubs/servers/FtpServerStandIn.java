/*
 * Stand-in for the FTP server that the test box's FTP speed test downloads from (CMD:32 names its
 * address, port, account and file): one account, given to the constructor; passive mode (PASV);
 * RETR of a path ending in ".dat" streams data at the operator server's line rate until the
 * client closes the data connection (or MAX_MILLIS pass), as the operator's download data does;
 * other paths are not found. It listens on 127.0.0.1 only.
 */
package servers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class FtpServerStandIn {
    private final ServerSocket control;
    private final String user;
    private final String password;

    /** Listens on 127.0.0.1:port (0 takes any free port) for the given account. */
    public FtpServerStandIn(int port, String user, String password) throws IOException {
        this.user = user;
        this.password = password;
        control = new ServerSocket(port, 10, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "ftp-standin");
        t.setDaemon(true);
        t.start();
    }

    public int getPort() {
        return control.getLocalPort();
    }

    public void stop() {
        try {
            control.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptLoop() {
        while (!control.isClosed()) {
            try {
                final Socket s = control.accept();
                Thread t = new Thread(() -> session(s), "ftp-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void session(Socket socket) {
        ServerSocket passive = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            reply(out, "220 FTP server ready");
            String given = null;
            boolean loggedIn = false;
            String line;
            while ((line = in.readLine()) != null) {
                String[] parts = line.trim().split(" ", 2);
                String cmd = parts[0].toUpperCase();
                String arg = parts.length > 1 ? parts[1].trim() : "";
                if (cmd.equals("USER")) {
                    given = arg;
                    loggedIn = false;
                    reply(out, "331 Password required for " + arg);
                } else if (cmd.equals("PASS")) {
                    loggedIn = user.equals(given) && password.equals(arg);
                    reply(out, loggedIn ? "230 User logged in" : "530 Login incorrect.");
                } else if (!loggedIn) {
                    reply(out, "530 Please login with USER and PASS.");
                } else if (cmd.equals("TYPE")) {
                    reply(out, "200 OK");
                } else if (cmd.equals("PASV")) {
                    if (passive != null) passive.close();
                    passive = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                    int p = passive.getLocalPort();
                    reply(out, "227 Entering Passive Mode (127,0,0,1," + (p >> 8) + "," + (p & 255) + ")");
                } else if (cmd.equals("RETR")) {
                    if (passive == null) {
                        reply(out, "425 Use PASV first.");
                    } else if (!arg.endsWith(".dat")) {
                        reply(out, "550 " + arg + ": No such file or directory");
                    } else {
                        reply(out, "150 Opening BINARY mode data connection for " + arg);
                        boolean complete;
                        try (Socket data = passive.accept()) {
                            complete = stream(data.getOutputStream());
                        }
                        passive.close();
                        passive = null;
                        reply(out, complete ? "226 Transfer complete" : "426 Connection closed; transfer aborted.");
                    }
                } else {
                    reply(out, "502 Command not implemented.");
                }
            }
        } catch (IOException ignored) {
        } finally {
            try {
                if (passive != null) passive.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Streams at the operator server's line rate; true when its MAX_MILLIS passed, false when the client closed first. */
    private static boolean stream(OutputStream data) {
        byte[] block = new byte[16 * 1024];
        new Random().nextBytes(block);
        long start = OperatorServer.now(), sent = 0;
        try {
            while (OperatorServer.now() - start < OperatorServer.MAX_MILLIS) {
                data.write(block);
                sent += block.length;
                OperatorServer.pace(start, sent);
            }
            return true;
        } catch (IOException | InterruptedException closedByClient) {
            return false;
        }
    }

    private static void reply(OutputStream out, String text) throws IOException {
        out.write((text + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
