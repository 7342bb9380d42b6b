/*
 * Holder for one upload destination built by startUpload: host, port, total bytes to send, and the
 * size of each chunk.
 */
package app.speedtest;

public class UploadTarget {
    public String host;
    public int port;
    public long totalBytes;
    public long chunkSize;

    public UploadTarget(String host, int port, long totalBytes, long chunkSize) {
        this.host = host;
        this.port = port;
        this.totalBytes = totalBytes;
        this.chunkSize = chunkSize;
    }
}
