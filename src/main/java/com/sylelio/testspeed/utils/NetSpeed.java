package com.sylelio.testspeed.utils;

import android.net.TrafficStats;

/**
 * Receive rate of one app (uid) from TrafficStats, in KB/s since the previous call.
 */
public class NetSpeed {
    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private long getTotalRxBytes(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        // An unsupported counter reads as 0. Bytes are kept in KB, so the rate comes out in KB/s.
        return bytes == TrafficStats.UNSUPPORTED ? 0 : bytes / 1024;
    }

    public long getNetSpeed(int uid) {
        long nowTotalRxBytes = getTotalRxBytes(uid);
        long nowTimeStamp = System.currentTimeMillis();
        long speed = 0;
        // The first call has no earlier sample and returns 0, as does a call where the clock has
        // not moved on.
        if (lastTimeStamp != 0 && nowTimeStamp > lastTimeStamp) {
            // For example, 512 KB more after 2000 ms gives 256 KB/s.
            speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);
        }
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;
        return speed;
    }
}
