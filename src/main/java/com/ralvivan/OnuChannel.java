/*
 * Extends Transport with an ONU command session: raw frame writes, reads that wait for a known
 * response, login and logout with a logged-in flag, sending command lines, and reading output
 * until a prompt appears.
 */
package com.ralvivan;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

public interface OnuChannel extends Transport {
    void setTimeout(TimeUnit tu, long readTimeout);

    void setVerbose(boolean verbose);

    byte[] readOnuBluetooth(long readTimeoutMillis) throws IOException;

    void writeOnuBluetooth(byte[] commandBytes) throws IOException;

    boolean isLoggedIn();

    void login() throws SocketException, IOException;

    void logout();

    void sendCommand(String command) throws IOException;

    String readUntilPrompt(long readTimeoutMillis, String... prompts) throws IOException, InterruptedException;
}
