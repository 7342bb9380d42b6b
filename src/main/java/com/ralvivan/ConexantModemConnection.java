package com.ralvivan;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.telnet.TelnetClient;

/**
 * Telnet session to a Conexant modem. Its shell ends every reply with the "$" prompt (see
 * TelnetShell), so a reply is read until that prompt; a stream that ends before it is an IOException.
 */
class ConexantModemConnection extends ModemConnection {

    private static final String TAG = "ConexantModemConnection";
    private static final String PROMPT = "$";
    private static ConexantModemConnection instance = null;
    private TelnetClient telnet;
    private PrintStream out;
    private InputStream in;
    private final byte[] buffer = new byte[bufferSize];

    public static ConexantModemConnection getInstance() {
        if (instance == null) {
            instance = new ConexantModemConnection();
        }
        return instance;
    }

    @Override
    public synchronized boolean connect() throws InterruptedException {
        disconnect();
        try {
            telnet = new TelnetClient();
            telnet.setDefaultTimeout(20000);
            telnet.connect(DslConstants.MODEM_HOST, DslConstants.MODEM_PORT);
            out = new PrintStream(telnet.getOutputStream());
            in = telnet.getInputStream();
            readUntil("ogin:");
            out.println(DEFAULT_USER);
            out.flush();
            readUntil("assword:");
            out.println(DEFAULT_PASSWORD);
            out.flush();
            return readUntil(PROMPT) != null;
        } catch (IOException e) {
            Log.e(TAG, "connect: telnet login failed!");
            e.printStackTrace();
            disconnect();
            return false;
        }
    }

    @Override
    public synchronized void disconnect() {
        if (telnet != null) {
            try {
                telnet.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        telnet = null;
        out = null;
        in = null;
    }

    /**
     * Same line split as TelnetModemConnection: the echoed command and the prompt line stay in the
     * list. An unconnected session gives an empty list.
     */
    @Override
    public synchronized List<String> sendCommand(String command, int interval) throws InterruptedException, IOException {
        List<String> result = new ArrayList<String>();
        if (telnet == null || in == null || out == null) {
            XdslLog.logError(TAG, "sendCommand: not connected");
            return result;
        }
        out.println(command);
        out.flush();
        XdslLog.logDebug(TAG, command);
        Thread.sleep(Math.max(50, interval));
        String reply = readUntil(PROMPT);
        if (reply == null) {
            throw new IOException("no reply to " + command);
        }
        for (String line : reply.split("[\r\n]+")) {
            result.add(line);
        }
        return result;
    }

    private String readUntil(String end) throws IOException {
        StringBuilder sb = new StringBuilder();
        int n;
        while ((n = in.read(buffer)) > 0) {
            sb.append(new String(buffer, 0, n));
            if (sb.indexOf(end) >= 0) {
                return sb.toString();
            }
        }
        return null;
    }
}
