// Stand-in for AndroidNetworkTools (com.stealthcopter.networktools.Ping), which no registry serves: pings an
// address a number of times on a background thread (InetAddress.isReachable, ICMP where the process may,
// else a TCP echo probe), reporting each result and then the stats to the listener.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Ping {

    public interface PingListener {
        void onResult(PingResult pingResult);

        void onFinished(PingStats pingStats);

        void onError(Exception e);
    }

    private final String addressString;
    private int timeOutMillis = 1000;
    private int times = 1;

    private Ping(String addressString) {
        this.addressString = addressString;
    }

    public static Ping onAddress(String address) {
        return new Ping(address);
    }

    public Ping setTimeOutMillis(int timeOutMillis) {
        if (timeOutMillis < 0) throw new IllegalArgumentException("Times cannot be less than 0");
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    /** Number of pings. */
    public Ping setTimes(int noTimes) {
        if (noTimes < 0) throw new IllegalArgumentException("Times cannot be less than 0");
        this.times = noTimes;
        return this;
    }

    public Ping doPing(final PingListener pingListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                InetAddress ia;
                try {
                    ia = InetAddress.getByName(addressString);
                } catch (UnknownHostException e) {
                    pingListener.onError(e);
                    return;
                }
                long sent = 0;
                long lost = 0;
                float total = 0f;
                float min = -1f;
                float max = -1f;
                for (int i = 0; i < times; i++) {
                    PingResult r = pingOnce(ia);
                    sent++;
                    if (r.isReachable) {
                        total += r.timeTaken;
                        if (min < 0 || r.timeTaken < min) min = r.timeTaken;
                        if (max < 0 || r.timeTaken > max) max = r.timeTaken;
                    } else {
                        lost++;
                    }
                    pingListener.onResult(r);
                }
                pingListener.onFinished(new PingStats(ia, sent, lost, total, Math.max(min, 0f), Math.max(max, 0f)));
            }
        }, "Ping " + addressString).start();
        return this;
    }

    private PingResult pingOnce(InetAddress ia) {
        PingResult r = new PingResult(ia);
        long start = System.nanoTime();
        try {
            r.isReachable = ia.isReachable(timeOutMillis);
            if (r.isReachable) {
                r.timeTaken = (System.nanoTime() - start) / 1e6f;
            } else {
                r.error = "Timed Out";
            }
        } catch (Exception e) {
            r.isReachable = false;
            r.error = "IOException: " + e.getMessage();
        }
        return r;
    }
}
