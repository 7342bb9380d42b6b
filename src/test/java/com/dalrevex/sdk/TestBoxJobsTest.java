package com.dalrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.netty.ResponseManager;
import com.dalrevex.sdk.operation.ConnectSocketOperation;
import com.dalrevex.sdk.operation.GetDeviceInfoOperation;
import com.dalrevex.sdk.operation.HighSpeedTestOperation;
import com.dalrevex.sdk.pojo.onutest.DeviceInfo;
import com.dalrevex.sdk.service.MyService;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.cmd.GetHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.GetSwitchModeTypeReply;
import com.dalrevex.sdk.service.replys.cmd.StartHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.ext.IsHighSpeedCardOpenReply;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import devices.dalrevex.HighSpeedBoardStandIn;
import devices.dalrevex.TestBoxStandIn;

/**
 * The test-box jobs through the SDK as the app joins it (operation, ServiceEngine, MyService,
 * Netty and telnet) against the stand-in box and board on loopback. The box's WAN test runs from
 * the app's start in TesterJobsFromStartTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TestBoxJobsTest {

    private static TestBoxStandIn box;
    private static HighSpeedBoardStandIn board;
    private static HttpServer http;

    /** The box's text becomes the reply of its code; board shell text goes to the shell rules. */
    @Test
    public void responseManagerParsesBoxReplies() {
        ResponseManager manager = new ResponseManager();

        GetSwitchModeTypeReply mode = (GetSwitchModeTypeReply) manager.putData("CMD:5,INFO:0,MODE:4");
        assertEquals(4, mode.getModeType());

        GetHttpSpeedTestReply speed = (GetHttpSpeedTestReply) manager.putData("CMD:37,CURRENTSPEED:93.52Mbps,AVERAGESPEED:90.10,CONNECTSTAT:1");
        assertEquals("93.52Mbps", speed.getCurrentSpeed());
        assertEquals("90.10", speed.getAverageSpeed());
        assertEquals("1", speed.state);

        assertFalse(((StartHttpSpeedTestReply) manager.putData("CMD:35,INFO:1")).isSucess());
        assertTrue(((IsHighSpeedCardOpenReply) manager.putData("/ # \r\n/ # ")).isOpen());
        assertNull(manager.putData("some board text"));
        assertNull(manager.putData("CMD:99,INFO:0"));
    }

    /** Job 22, device info (CMD:8), which the app does not call. */
    @Test
    public void deviceInfoFromTheBox() {
        connect();
        final DeviceInfo[] info = {null};
        GetDeviceInfoOperation operation = new GetDeviceInfoOperation();
        operation.setGetDeviceInfoListener(new GetDeviceInfoOperation.GetDeviceInfoListener() {
            @Override
            public void onSuccess(DeviceInfo deviceInfo) {
                info[0] = deviceInfo;
            }

            @Override
            public void onFail() {
                throw new AssertionError("device info failed");
            }
        });
        operation.start();
        waitUntil(() -> info[0] != null, 5000);
        assertEquals("PMT-200", info[0].getProductClass());
        assertEquals("SV2.1.0", info[0].getSoftwareVersion());
        assertTrue(box.received.contains("CMD:8"));
    }

    /** Job 6, high-speed board: box GPIOs and mode, telnet login, DHCP, then 15 down and 15 up readings. */
    @Test
    public void highSpeedBoardTestRunsOverTelnet() {
        connect();
        final List<String> events = new ArrayList<>();
        final List<String> speeds = new ArrayList<>();
        final HighSpeedTestOperation operation = new HighSpeedTestOperation();
        operation.setHighSpeedTestListener(new HighSpeedTestOperation.HighSpeedTestListener() {
            @Override public void connectSocketFail() { events.add("socketFail"); }
            @Override public void speedFail() { events.add("speedFail"); }
            @Override public void connectSocketSuccess() { events.add("socket"); }
            @Override public void connectTelnetFail() { events.add("telnetFail"); }
            @Override public void connectTelnetSuccess() {
                events.add("telnet");
                operation.chooseNetWay(1, null);
            }
            @Override public void disconnection() { events.add("disconnection"); }
            @Override public void getIPAddressSuccess(String ipAddress, String ddns) {
                events.add("ip");
                operation.startSpeed(url("/down") + " ", url("/up") + " ", "512", "512");
            }
            @Override public void showSpeed(String speed) { speeds.add(speed); }
            @Override public void netOff() { events.add("netOff"); }
            @Override public void netOn() { events.add("netOn"); }
            @Override public void getIPAddressFail(int type, String message) { events.add("ipFail"); }
            @Override public void closeSuccess() { events.add("closed"); }
        });
        operation.start();
        waitUntil(() -> speeds.size() >= 30 && board.commands.size() > 0
                && board.commands.get(board.commands.size() - 1).equals("/usr/bin/net_on.sh"), 120000);
        operation.close();
        waitUntil(() -> events.contains("closed"), 10000);
        assertEquals(events.toString(), 0, events.indexOf("socket"));
        assertTrue(events.toString(), events.indexOf("telnet") < events.indexOf("ip"));
        assertFalse(events.toString(), events.contains("speedFail") || events.contains("ipFail"));
        assertEquals("10.20.0.23", board.getIpAddress());
        assertTrue(board.commands.toString(), board.commands.contains("udhcpc -i eth0 &"));
        assertTrue(box.received.contains("EXT:8"));
        assertFalse(box.isGpioOpen(17));
    }

    /** Starts the stand-ins once, points the SDK's settings at them, starts MyService, and connects. */
    private static void connect() {
        try {
            if (box == null) {
                box = new TestBoxStandIn(0);
                board = new HighSpeedBoardStandIn(0, 50);
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
                http.createContext("/down", ex -> {
                    ex.sendResponseHeaders(200, 0);
                    byte[] block = new byte[64 * 1024];
                    try (OutputStream out = ex.getResponseBody()) {
                        for (int i = 0; i < 64; i++) out.write(block);
                    } catch (Exception ignored) {
                    }
                });
                http.createContext("/up", ex -> {
                    try (InputStream in = ex.getRequestBody()) {
                        byte[] buffer = new byte[64 * 1024];
                        while (in.read(buffer) > 0) { }
                    } catch (Exception ignored) {
                    }
                    ex.sendResponseHeaders(200, -1);
                    ex.close();
                });
                http.start();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Const.SERVERADDRESS = "127.0.0.1";
        Const.SERVERPORT = box.getPort();
        Const.HIGH_SPEED_TELNET_ADDRESS = "127.0.0.1";
        Const.TELNET_SERVER_PORT = board.getPort();

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyService.class);
        MyService service = Robolectric.buildService(MyService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class), service.onBind(intent));
        ServiceEngine.getServiceEngine().startService(app);
        shadowOf(Looper.getMainLooper()).idle();

        final boolean[] connected = {false};
        ConnectSocketOperation operation = new ConnectSocketOperation();
        operation.setListener(new ConnectSocketOperation.ConnectSocketListener() {
            @Override public void connectSuccess() { connected[0] = true; }
            @Override public void connectFail() { throw new AssertionError("connect failed"); }
        });
        operation.start();
        // The box connection is reported 500 ms after it opens, in real time, and the operation
        // gives up after 5 s: here the main looper keeps real time.
        waitUntil(() -> connected[0], 5000, 1);
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /**
     * Lets background threads run in real time while the main looper's clock goes five times as
     * fast, until the condition holds or the given main-looper time has passed.
     */
    private static void waitUntil(BooleanSupplier condition, long millis) {
        waitUntil(condition, millis, 5);
    }

    private static void waitUntil(BooleanSupplier condition, long millis, int speed) {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 20 * speed) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(20 * speed, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
