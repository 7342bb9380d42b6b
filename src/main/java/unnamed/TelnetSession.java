/*
 * Wraps an Apache Commons Net TelnetClient with an input stream, an output stream and a listener.
 * getInstance returns a shared instance, though the public constructor can still build others.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.PrintStream;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetSession {
    private static TelnetSession instance = null;
    private TelnetListener listener;
    private TelnetClient client;
    private BufferedInputStream input;
    private PrintStream output;
    private String tag = "TelnetClient";

    public TelnetSession() {
        this.client = new TelnetClient();
    }

    public static TelnetSession getInstance() {
        if (instance == null) {
            synchronized (TelnetSession.class) {
                if (instance == null) {
                    instance = new TelnetSession();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the input, the output and then the client, nulling each one; an exception stops the
     * remaining steps and is only printed. With the client nulled, this object cannot connect
     * again.
     */
    public void disconnect() {
        try {
            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
            if (this.output != null) {
                this.output.close();
                this.output = null;
            }
            if (this.client != null) {
                this.client.disconnect();
                this.client = null;
            }
            this.listener = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnMessageListener(TelnetListener listener) {
        this.listener = listener;
    }

    /**
     * Declares no methods.
     */
    public interface TelnetListener {
    }
}
