package com.dalrevex.sdk.netty;

/**
 * Access to the queued command channel (NewSocketClient) for a polling test: close() drops the
 * polls still waiting there (the stop command goes out on the plain path, not this queue).
 */
public class NewSocketUtil {
    private static NewSocketUtil newSocketUtil;

    private NewSocketUtil() {
    }

    /**
     * Created lazily on first use. The method is synchronized so two threads cannot make two
     * instances.
     */
    public static synchronized NewSocketUtil getInstance() {
        if (newSocketUtil == null) {
            newSocketUtil = new NewSocketUtil();
        }
        return newSocketUtil;
    }

    public void close() {
        // Clears only the pending queue; the open channel stays as it is.
        NewSocketClient.getInstance().clear();
    }
}
