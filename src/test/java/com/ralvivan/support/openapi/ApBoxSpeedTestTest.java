package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ralvivan.TcpSocketClient;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import devices.apbox.ApBoxStandIn;

/**
 * Job 5: the AP-box speed test through the open API, against the stand-in box on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApBoxSpeedTestTest {

    private final BlockingQueue<Integer> reports = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

    private final SpeedTestOpenApi.UICallback callback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void ReportTest(int action, String foo) {
            reports.add(action);
        }

        @Override
        public void speedTestResultReport(int what, SpeedTestOpenApi.SpeedTestResult foo) {
            results.add(new Object[]{what, foo});
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty property) {
            reports.add(-1);
        }

        @Override
        public void powerOffReport() {
        }
    };

    @Test
    public void boxTestResultReachesUiCallback() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/down", ex -> {
            ex.sendResponseHeaders(200, 0);
            try (OutputStream o = ex.getResponseBody()) {
                byte[] b = new byte[64 * 1024];
                for (int i = 0; i < 512; i++) {
                    o.write(b);
                }
            } catch (java.io.IOException closedByBox) {
                // the box stops reading when its test time is up
            }
        });
        http.createContext("/up", ex -> {
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(OutputStream.nullOutputStream());
            }
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        TcpSocketClient.defaultRemoteHost = "127.0.0.1";
        try (ApBoxStandIn box = new ApBoxStandIn()) {
            SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedTestAPBox);
            SpeedTestOpenApi.initSpeedModule(callback);
            assertEquals(-1, (int) await(reports));   // the box announced itself (0xA9)

            assertTrue(SpeedTestOpenApi.setNetWork(SpeedTestOpenApi.getParamToDHCP()));
            assertEquals(114, (int) await(reports));  // network set up

            JSONObject order = new JSONObject()
                    .put("unit", "Mbps").put("threadnumber", 2).put("testtime", 1).put("method", 3)
                    .put("url", base + "/down").put("upurl", base + "/up");
            assertTrue(SpeedTestOpenApi.startSpeedTest(
                    SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(order.toString())));

            boolean progress = false;
            Object[] r;
            while ((int) (r = await(results))[0] == 0) {
                progress = true;
            }
            assertTrue(progress);
            assertEquals(9, (int) r[0]);
            JSONObject result = new JSONObject(((SpeedTestOpenApi.SpeedTestResult) r[1]).speedResult);
            assertTrue(result.toString(), result.getDouble("downAvgSpeed") > 0);
            assertTrue(result.toString(), result.getDouble("upAvgSpeed") > 0);
        } finally {
            SpeedTestOpenApi.destroySpeedManager();
            http.stop(0);
        }
    }

    /** Off the vendor handheld the platform check fails and the Q-module licence is refused. */
    @Test
    public void moduleLicenceRefusedOffDevice() {
        assertFalse(ApiInfo.isPlatformCompatible());
        assertFalse(SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION));
    }

    /** Waits for the next item while letting the main looper run (the TCP client reports there). */
    private <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T item = queue.poll(50, TimeUnit.MILLISECONDS);
            if (item != null) {
                return item;
            }
        }
        throw new AssertionError("nothing arrived in time");
    }
}
