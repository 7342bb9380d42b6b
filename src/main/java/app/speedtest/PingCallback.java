/*
 * Receives the result of the ping run started by SpeedTester.startPing, reports latency, jitter
 * and packet loss to the UI, then begins the download test with the server list it carried.
 * Per-packet results are ignored; only the final statistics are used.
 */
package app.speedtest;

import com.stealthcopter.networktools.Ping;
import com.stealthcopter.networktools.ping.PingResult;
import com.stealthcopter.networktools.ping.PingStats;

import java.math.BigDecimal;
import java.util.List;

import static app.speedtest.SpeedTester.callback;
import static app.speedtest.SpeedTester.log;
import static app.speedtest.SpeedTester.startDownload;
import static app.speedtest.SpeedTester.uploadLogs;

public final class PingCallback implements Ping.PingListener {
    public final String ip;
    public final List results;

    @Override
    public void onResult(PingResult pingResult) {
    }

    @Override
    public void onFinished(PingStats pingStats) {
        log("ping的信息====IP：" + ip + "======" + pingStats.toString());
        // Jitter is half the max-min spread, ((max-avg)+(avg-min))/2. For example, min 10, avg 20
        // and max 40 give 15, and both values are rounded half-up to two decimals.
        callback.onPingProgress(
                new BigDecimal(pingStats.getAverageTimeTaken()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(),
                new BigDecimal(((pingStats.getMaxTimeTaken() - pingStats.getAverageTimeTaken()) + (pingStats.getAverageTimeTaken() - pingStats.getMinTimeTaken())) / 2).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue(),
                (int) pingStats.getPacketsLost()
        );
        startDownload(results);
    }

    @Override
    public void onError(Exception e) {
        log("ping出现异常：" + e.getMessage());
        uploadLogs();
        callback.onError(e);
    }

    public PingCallback(String ip, List results) {
        this.ip = ip;
        this.results = results;
    }
}
