/*
 * Part of the stand-ins for the PMT-200 test box and its high-speed board (TestBoxStandIn,
 * HighSpeedBoardStandIn): the speed test those devices run themselves. It downloads from (HTTP or
 * FTP), or uploads to (HTTP), the URLs it is given over this machine's network until stopped, and
 * tells the speed of the last interval.
 */
package devices.dalrevex;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

class Transfer {
    private final List<String> urls = new ArrayList<>();
    private final boolean upload;
    private final int bufferSize;
    private final AtomicLong bytes = new AtomicLong();
    private final List<Thread> threads = new ArrayList<>();
    private volatile boolean running = true;
    private long lastBytes;
    private long lastTime;
    private long firstTime;

    /**
     * @param urls   the test URLs, separated by '|' or spaces (ftp://user:password@host:port/path for FTP)
     * @param upload true to POST data to each URL, false to GET (or RETR) from it
     */
    Transfer(String urls, boolean upload, String bufferSize) {
        for (String url : urls.split("[|\\s]+")) {
            if (url.startsWith("http") || url.startsWith("ftp://")) this.urls.add(url);
        }
        this.upload = upload;
        int size;
        try {
            size = Integer.parseInt(bufferSize.trim()) * 1024;
        } catch (NumberFormatException e) {
            size = 64 * 1024;
        }
        this.bufferSize = Math.max(4096, Math.min(size, 1024 * 1024));
        lastTime = firstTime = System.nanoTime();
        for (final String url : this.urls) {
            Thread t = new Thread(() -> loop(url), "standin-" + (upload ? "up" : "down"));
            t.setDaemon(true);
            threads.add(t);
            t.start();
        }
    }

    boolean hasUrls() {
        return !urls.isEmpty();
    }

    long totalBytes() {
        return bytes.get();
    }

    /** Mbps since the previous call (or since the start). */
    synchronized double currentMbps() {
        long now = System.nanoTime();
        long total = bytes.get();
        double seconds = Math.max(1e-3, (now - lastTime) / 1e9);
        double mbps = (total - lastBytes) * 8 / 1e6 / seconds;
        lastBytes = total;
        lastTime = now;
        return mbps;
    }

    double averageMbps() {
        double seconds = Math.max(1e-3, (System.nanoTime() - firstTime) / 1e9);
        return bytes.get() * 8 / 1e6 / seconds;
    }

    void stop() {
        running = false;
        for (Thread t : threads) t.interrupt();
    }

    private void loop(String url) {
        byte[] buffer = new byte[bufferSize];
        while (running) {
            HttpURLConnection conn = null;
            try {
                if (url.startsWith("ftp://")) {
                    ftp(url, buffer);
                    continue;
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(5000);
                if (upload) {
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setChunkedStreamingMode(bufferSize);
                    try (OutputStream out = conn.getOutputStream()) {
                        for (int i = 0; running && i < 256; i++) {
                            out.write(buffer);
                            bytes.addAndGet(buffer.length);
                        }
                    }
                    conn.getResponseCode();
                } else {
                    try (InputStream in = conn.getInputStream()) {
                        int n;
                        while (running && (n = in.read(buffer)) > 0) {
                            bytes.addAndGet(n);
                        }
                    }
                }
            } catch (Exception e) {
                if (!running) return;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    return;
                }
            } finally {
                if (conn != null) conn.disconnect();
            }
        }
    }

    /** One download of an FTP URL: login, passive mode, binary RETR. */
    private void ftp(String url, byte[] buffer) throws IOException {
        URI uri = URI.create(url);
        String[] account = uri.getUserInfo().split(":", 2);
        FTPClient ftp = new FTPClient();
        ftp.setConnectTimeout(3000);
        ftp.setDefaultTimeout(5000);
        ftp.setDataTimeout(5000);
        try {
            ftp.connect(uri.getHost(), uri.getPort());
            if (!ftp.login(account[0], account[1])) throw new IOException(ftp.getReplyString());
            ftp.enterLocalPassiveMode();
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            try (InputStream in = ftp.retrieveFileStream(uri.getPath())) {
                if (in == null) throw new IOException(ftp.getReplyString());
                int n;
                while (running && (n = in.read(buffer)) > 0) {
                    bytes.addAndGet(n);
                }
            }
            ftp.completePendingCommand();
        } finally {
            if (ftp.isConnected()) ftp.disconnect();
        }
    }
}
