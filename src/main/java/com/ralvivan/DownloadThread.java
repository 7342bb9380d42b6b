/*
 * Downloads from BandwidthTester.url on its own thread and adds each read's byte count to
 * BandwidthTester's shared totals for a bandwidth measurement. A status other than 200 or 206 is
 * reported with result 6, and a failure while reading with result 5, both through
 * BandwidthTester.notifier. A failure while connecting returns without any report. The download
 * ends at end of stream or when notifyIfStopped reports a stop, and only a run that was not
 * stopped adds one sample.
 */
package com.ralvivan;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Internal class used for downloading from the network.
 */
public class DownloadThread extends Thread {
    /**
     * Caps how many bytes a single read can return.
     */
    private int bufferSize;

    protected DownloadThread(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    private void notifyResult(int result) {
        BandwidthTester.notifier.onNotify(170, 4, result, null);
    }

    @Override
    public void run() {
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(BandwidthTester.url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setConnectTimeout(BandwidthTester.connectTimeout);
            urlConnection.setReadTimeout(BandwidthTester.readTimeout);
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1)");
            int statusCode = urlConnection.getResponseCode();
            // 206 (partial content) is accepted alongside 200.
            if (200 != statusCode && 206 != statusCode) {
                notifyResult(6);
                return;
            }
        } catch (Exception e) {
            return;
        }
        // Read data from server, measure and return results
        try {
            // Buffer for data retrieved
            byte[] readBuffer = new byte[bufferSize];
            InputStream inputStream = urlConnection.getInputStream();
            // Return value of read: amount of data read on each read, -1 indicates the end of data.
            int readSize = inputStream.read(readBuffer);
            while ((-1 != readSize ? true : false)) {
                BandwidthTester.addBytes(readSize);
                if (BandwidthTester.notifyIfStopped(null))
                    break;
                try {
                    readSize = inputStream.read(readBuffer);
                } catch (Exception e) {
                    // Two failing reads in a row trigger checkErrorLimit. The first failure sets
                    // readSize to 0, the loop adds 0 bytes and reads again, and a second failure
                    // then sees 0.
                    if (readSize == 0) {
                        BandwidthTester.checkErrorLimit();
                    }
                    readSize = 0;
                }
            }
            inputStream.close();
            // Checked again after closing so that a stopped download is not counted as a sample.
            if (BandwidthTester.notifyIfStopped(null))
                return;
            // Count samples
            BandwidthTester.incrementSampleCount();
        } catch (Exception e) {
            notifyResult(5);
            return;
        }
    }
}
