/*
 * Measures download throughput by posting to a URL through the shared async HTTP client and
 * accumulating received byte counts. The response handler callbacks write the counters and the
 * finish flag, while getSpeed is polled to turn the running total into per-interval deltas.
 */
package com.sylelio.testspeed.model;

import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.sylelio.testspeed.common.AsyncNet;

import cz.msebera.android.httpclient.Header;

@Deprecated
public class DownNewTask  {
    private long mDownloaed;
    private long mTotal;
    private long mPreDownload;
    private String mUrl;
    private boolean mFinish;

    RequestHandle requestHandle;

    /**
     * Returns the delta since the previous call, e.g. a total of 5000 after 3000 returns 2000 and
     * records 5000, so a repeat call with no new data returns 0.
     */
    public long getSpeed() {
        long speed = mDownloaed - mPreDownload;
        mPreDownload = mDownloaed;
        return speed;
    }

    public long getDownloaed() {
        return mDownloaed;
    }

    public long getTotal() {
        return mTotal;
    }

    public boolean isFinish() {
        return mFinish;
    }

    public void startDownload(String url) {
        mUrl = url;
        requestHandle = AsyncNet.getClient().post(mUrl, new BinaryHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                // The binary handler delivers the whole body in one call, so the total jumps once
                // on success rather than growing during the transfer.
                mDownloaed += binaryData == null ? 0 : binaryData.length;
                Log.e("TAG", mDownloaed + "");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] binaryData, Throwable error) {
                Log.e("TAG", error.getMessage());
                mFinish = true;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after either success or failure, so the flag ends up set in both
                // cases.
                mFinish = true;
            }

            @Override
            public void onProgress(long bytesWritten, long bytesTotal) {
                super.onProgress(bytesWritten, bytesTotal);
                mTotal = bytesTotal;
            }

        });
    }

    public void cancel(boolean mayInterruptIfRunning) {
        if (requestHandle != null) {
            requestHandle.cancel(mayInterruptIfRunning);
        }
    }

    public boolean isCancelled() {
        return mFinish;
    }

    /**
     * 将byte数组转换成int
     */
    public static int byteArrayToInt(byte[] b, int offset) {
        // Reads four bytes big-endian starting at offset, e.g. {0,0,1,2} gives 258; b needs at
        // least offset+4 bytes, and a first byte of 0x80 or more yields a negative int.
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int shift = (4 - 1 - i) * 8;
            value += (b[i + offset] & 0x000000FF) << shift;
        }
        return value;
    }
}
