package com.dalrevex.sdk.netty;

/**
 * Access to the queued command channel (NewSocketClient) for a polling test: close() drops the
 * polls still waiting, so the stop command that follows is not held behind them.
 */
public class NewSocketUtil {
    private static NewSocketUtil newSocketUtil;

    private NewSocketUtil() {
        NewSocketClient.getInstance();
    }

    public static synchronized NewSocketUtil getInstance() {
        if (newSocketUtil == null) {
            newSocketUtil = new NewSocketUtil();
        }
        return newSocketUtil;
    }

    public void close() {
        NewSocketClient.getInstance().clear();
    }
}
