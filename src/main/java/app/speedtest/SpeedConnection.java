/*
 * Holds one upload connection's state: the target address, a zero-filled chunkSize buffer reused
 * for every write, the request length, the open socket and its streams, a stop flag, and a
 * volatile sent-byte counter that timer threads read.
 */
package app.speedtest;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class SpeedConnection {
    public UploadTarget config;
    public String host;
    public int port;
    public byte[] payload;
    public long contentLength;

    public DataInputStream input = null;
    public DataOutputStream output = null;
    public Socket socket = null;
    public boolean running = true;

    public volatile long bytesSent = 0;

    public SpeedConnection(UploadTarget config) {
        this.config = config;
        this.host = config.host;
        this.port = config.port;
        this.payload = new byte[(int) config.chunkSize];
        this.contentLength = config.totalBytes;
    }
}
