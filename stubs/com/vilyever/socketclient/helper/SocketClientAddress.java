// Stand-in for AndroidSocketClient (com.vilyever.socketclient.helper.SocketClientAddress), which no registry serves: the remote end of a SocketClient.
package com.vilyever.socketclient.helper;

public class SocketClientAddress {
    private String remoteIP;
    private String remotePort;
    private int connectionTimeout = 15000;

    public SocketClientAddress setRemoteIP(String remoteIP) {
        this.remoteIP = remoteIP;
        return this;
    }

    public String getRemoteIP() {
        return remoteIP;
    }

    public SocketClientAddress setRemotePort(String remotePort) {
        this.remotePort = remotePort;
        return this;
    }

    public int getRemotePortIntegerValue() {
        return Integer.parseInt(remotePort.trim());
    }

    /** Milliseconds. */
    public SocketClientAddress setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
        return this;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }
}
