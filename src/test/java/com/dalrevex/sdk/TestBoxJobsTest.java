package com.dalrevex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.dalrevex.sdk.constant.Const;
import com.dalrevex.sdk.netty.NettyClientListener;
import com.dalrevex.sdk.netty.NettyClientManager;
import com.dalrevex.sdk.netty.ResponseManager;
import com.dalrevex.sdk.netty.SendFileClient;
import com.dalrevex.sdk.operation.AutoSettingOperation;
import com.dalrevex.sdk.operation.ConnectSocketOperation;
import com.dalrevex.sdk.operation.ConnectWifiOperation;
import com.dalrevex.sdk.operation.FtpSpeedTestOperation;
import com.dalrevex.sdk.operation.GetDeviceInfoOperation;
import com.dalrevex.sdk.operation.GetXPonInfoOperation;
import com.dalrevex.sdk.operation.HighSpeedTestOperation;
import com.dalrevex.sdk.operation.HttpSpeedTestOperation;
import com.dalrevex.sdk.operation.IptvTestOperation;
import com.dalrevex.sdk.operation.OnResultListener;
import com.dalrevex.sdk.operation.PingOperation;
import com.dalrevex.sdk.operation.ScanWifiOperation;
import com.dalrevex.sdk.operation.SetHighSpeedStaticIpaddressOperation;
import com.dalrevex.sdk.operation.UpgradeOperation;
import com.dalrevex.sdk.operation.telnet.HighPPPOEOperation;
import com.dalrevex.sdk.pojo.iptv.CountPOJO;
import com.dalrevex.sdk.pojo.NetWayDTO;
import com.dalrevex.sdk.pojo.WifiDTO;
import com.dalrevex.sdk.pojo.iptv.JniNetModuleStruct;
import com.dalrevex.sdk.pojo.onutest.DeviceInfo;
import com.dalrevex.sdk.pojo.onutest.XPonInfo;
import com.dalrevex.sdk.service.MyService;
import com.dalrevex.sdk.service.ServiceEngine;
import com.dalrevex.sdk.service.replys.AddDefaultRouteReply;
import com.dalrevex.sdk.service.replys.cmd.GetHttpSpeedTestReply;
import com.dalrevex.sdk.service.replys.cmd.GetLoIdInfoReply;
import com.dalrevex.sdk.service.replys.cmd.GetPingReply;
import com.dalrevex.sdk.service.replys.cmd.GetSocketSpeedTestReply;
import com.dalrevex.sdk.service.replys.ext.IsHighSpeedCardOpenReply;
import com.dalrevex.sdk.service.serviceread.DisConnectSocketReadMsg;
import com.dalrevex.sdk.service.signal.cmd.BaseSignal;
import com.dalrevex.sdk.service.signal.cmd.GetLoIdInfoSignal;
import com.dalrevex.sdk.service.signal.cmd.GetPingSignal;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import devices.dalrevex.HighSpeedBoardStandIn;
import devices.dalrevex.TestBoxStandIn;
import servers.FtpServerStandIn;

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
    private static MyService service;

    /**
     * The box operations the app does not call, each through its operation as an app would
     * join it: device info; LOID auto-setup (the LOID read, written and read back, the PPPoE WAN it
     * adds dialled); PON info; FTP and HTTP tests; a ping; IPTV; Wi-Fi joined and its address read;
     * a firmware upgrade, and one the box refuses.
     */
    @Test
    public void boxOperationsAnswerFromTheBoxState() throws Exception {
        System.setProperty("testbox.olt", "b22-loid:");
        System.setProperty("testbox.bras", "b22user:b22pass");
        System.setProperty("testbox.wifi", "Other-AP::2462:-75:10.9.0.1;B22-AP:wifi2222:2437:-52:10.22.0.1");
        int iptvPort;
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            iptvPort = free.getLocalPort();
        }
        System.setProperty("testbox.iptv.port", String.valueOf(iptvPort));
        connect();

        final List<DeviceInfo> info = new CopyOnWriteArrayList<>();
        GetDeviceInfoOperation deviceInfo = new GetDeviceInfoOperation();
        deviceInfo.setGetDeviceInfoListener(new GetDeviceInfoOperation.GetDeviceInfoListener() {
            @Override public void onSuccess(DeviceInfo deviceInfo) { info.add(deviceInfo); }
            @Override public void onFail() { throw new AssertionError("device info failed"); }
        });
        deviceInfo.start();
        waitUntil(() -> !info.isEmpty(), 5000);
        assertEquals("PMT-200", info.get(0).getProductClass());
        assertEquals("SV2.1.0", info.get(0).getSoftwareVersion());

        final List<String> setup = new CopyOnWriteArrayList<>();
        AutoSettingOperation autoSetting = new AutoSettingOperation();
        autoSetting.setAutoSettingListener(new AutoSettingOperation.AutoSettingListener() {
            @Override public void writeSuccess() { setup.add("written"); }
            @Override public void loidFail(String state) { }
            @Override public void loidSuccess() { }
            @Override public void getState(String state) { setup.add(state); }
        });
        autoSetting.start("b22-loid", "b22user", "b22pass");
        waitUntil(() -> setup.contains("已连接"), 60000);
        autoSetting.close();
        assertEquals("written", setup.get(0));
        assertEquals("b22-loid", ask(new GetLoIdInfoSignal(), GetLoIdInfoReply.class).getLoIdInfo().getLoId());

        final List<XPonInfo> pon = new CopyOnWriteArrayList<>();
        GetXPonInfoOperation ponInfo = new GetXPonInfoOperation();
        ponInfo.setGetXPonInfoListener(new GetXPonInfoOperation.GetXPonInfoListener() {
            @Override public void onSuccess(XPonInfo xPonInfo) { pon.add(xPonInfo); }
            @Override public void onFaile() { throw new AssertionError("PON info failed"); }
        });
        ponInfo.start();
        waitUntil(() -> !pon.isEmpty(), 10000);
        ponInfo.close();
        assertEquals("认证成功", pon.get(0).getLoidStatus());
        assertEquals("操作状态", pon.get(0).getConnectType());
        assertEquals("-18.50dBm", pon.get(0).getReceiveDbm());

        FtpServerStandIn ftpServer = new FtpServerStandIn(0, "b22ftp", "ftp22");
        final List<Object> ftpLines = new CopyOnWriteArrayList<>();
        FtpSpeedTestOperation ftp = new FtpSpeedTestOperation();
        ftp.setOnResultListener(lines(ftpLines));
        ftp.startFtpSpeedTest("127.0.0.1", String.valueOf(ftpServer.getPort()), "b22ftp", "ftp22", "/speed.dat", "64");
        waitUntil(() -> speeds(ftpLines, "currentSpeed= ([0-9.]+)Mbps\n") >= 2, 30000);
        ftp.stop();
        waitUntil(() -> ftpLines.contains("人工停止测速！\n"), 10000);
        ftpServer.stop();

        final List<Object> httpLines = new CopyOnWriteArrayList<>();
        HttpSpeedTestOperation http = new HttpSpeedTestOperation(new Handler());
        http.setOnResultListener(lines(httpLines));
        http.startCommand(url("/down"), "512");
        waitUntil(() -> speeds(httpLines, "currentSpeed = ([0-9.]+)Mbps\n") >= 1 && speeds(httpLines, "测速完成,平均速度=([0-9]+)\n") >= 1, 30000);
        http.stop();
        waitUntil(() -> httpLines.contains("人工停止测速！"), 10000);

        new PingOperation().start("127.0.0.3");
        String pinged = "";
        for (int i = 0; i < 40 && !pinged.contains("FINISHED:1"); i++) {
            Thread.sleep(200);
            pinged = ask(new GetPingSignal(), GetPingReply.class).getData();
        }
        assertTrue(pinged, pinged.contains("FINISHED:1,SENT:10,RECEIVED:10,IPADDRESS:127.0.0.3"));

        final List<JniNetModuleStruct> samples = new CopyOnWriteArrayList<>();
        final CountPOJO[] totals = {null};
        IptvTestOperation iptv = new IptvTestOperation();
        iptv.setIptvTestListener((sample, count) -> {
            samples.add(sample);
            totals[0] = count;
        });
        iptv.startIptvTest();
        waitUntil(() -> box.received.contains("CMD:47,"), 5000);
        int sent = channel(iptvPort, 300, 150);
        waitUntil(() -> totals[0] != null && totals[0].tsTotalPackageCount == sent, 150000);
        iptv.close();
        assertEquals(1, totals[0].tsTotalLost);
        assertEquals(1, samples.stream().mapToInt(sample -> sample.rtpPacketLost).sum());
        assertTrue(samples.get(0).bps_perSecond > 0);
        assertEquals(String.valueOf(iptvPort), samples.get(0).destPort);

        final List<String> wifiEvents = new CopyOnWriteArrayList<>();
        ConnectWifiOperation wifi = new ConnectWifiOperation();
        wifi.setListener(new ConnectWifiOperation.OnConnectWifiListenter() {
            @Override public void connectWifiFail(int failType) { wifiEvents.add("fail " + failType); }
            @Override public void connectWifiSuccess(String message) { wifiEvents.add(message); }
            @Override public void getConnectWifiConfig(String message) { wifiEvents.add(message); }
        });
        wifi.connect("B22-AP", "wifi2222", "WPA");
        waitUntil(() -> wifiEvents.size() >= 2, 20000);
        wifi.close();
        assertEquals("当前连接的WiFi：B22-AP", wifiEvents.get(0));
        assertTrue(wifiEvents.get(1), wifiEvents.get(1).contains("IP地址：10.22.0.160"));

        File image = File.createTempFile("b22-image", ".bin");
        image.deleteOnExit();
        byte[] firmware = new byte[300 * 1024];
        new Random(22).nextBytes(firmware);
        Files.write(image.toPath(), firmware);
        final List<String> upgrade = new CopyOnWriteArrayList<>();
        UpgradeOperation accepted = upgrade(image, upgrade);
        waitUntil(() -> upgrade.contains("success true"), 60000);
        accepted.close();
        assertTrue(upgrade.toString(), upgrade.contains("100%"));

        // an empty image: the box refuses it (its code 2), the operation retries once and reports the code
        upgrade.clear();
        File empty = File.createTempFile("b22-empty", ".bin");
        empty.deleteOnExit();
        UpgradeOperation refused = upgrade(empty, upgrade);
        waitUntil(() -> upgrade.contains("fail 2"), 60000);
        refused.close();
        assertEquals(Arrays.asList("retry", "fail 2"), upgrade);
    }

    /**
     * High-speed board: box GPIOs and mode, telnet login, DHCP, then 15 down and 15 up readings;
     * then its PPPoE dial (chooseNetWay 2's), refused for an account the BRAS lacks and taken for its own.
     */
    @Test
    public void highSpeedBoardTestRunsOverTelnet() {
        System.setProperty("testbox.bras", "b22user:b22pass");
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
        // the looper's clock at the real pace while the SDK gives DHCP its one second
        waitUntil(() -> events.contains("ip") || events.contains("ipFail"), 20000, 1);
        waitUntil(() -> speeds.size() >= 30 && board.commands.size() > 0
                && board.commands.get(board.commands.size() - 1).equals("/usr/bin/net_on.sh"), 120000);
        assertEquals("10.20.0.23", board.getIpAddress());
        assertEquals("691(用户名或密码错)", dial("b22user", "wrong"));
        assertEquals("10.20.0.23", board.getIpAddress());
        assertEquals("100.64.0.1 100.64.0.53", dial("b22user", "b22pass"));
        assertEquals("100.64.12.7", board.getIpAddress());
        operation.close();
        waitUntil(() -> events.contains("closed"), 10000);
        assertEquals(events.toString(), 0, events.indexOf("socket"));
        assertTrue(events.toString(), events.indexOf("telnet") < events.indexOf("ip"));
        assertFalse(events.toString(), events.contains("speedFail") || events.contains("ipFail"));
        assertTrue(board.commands.toString(), board.commands.contains("udhcpc -i eth0 &"));
        assertTrue(box.received.contains("EXT:8"));
        assertFalse(box.isGpioOpen(17));
    }

    /** High-speed board: a PPPoE dial the BRAS refuses (wrong password) reaches the listener. */
    @Test
    public void highSpeedBoardPppoeFailureReachesTheListener() {
        System.setProperty("testbox.bras", "b22user:b22pass");
        connect();
        final List<String> events = new CopyOnWriteArrayList<>();
        final HighSpeedTestOperation operation = new HighSpeedTestOperation();
        operation.setHighSpeedTestListener(new BaseHighSpeedListener() {
            @Override public void connectTelnetSuccess() { operation.chooseNetWay(2, new NetWayDTO("b22user", "wrong")); }
            @Override public void getIPAddressFail(int type, String message) { events.add(type + " " + message); }
            @Override public void closeSuccess() { events.add("closed"); }
        });
        operation.start();
        waitUntil(() -> !events.isEmpty(), 60000, 1);
        operation.close();
        waitUntil(() -> events.contains("closed") && !box.isGpioOpen(17), 10000);
        assertEquals(HighSpeedTestOperation.HighSpeedTestListener.TYPE_PPPOE + " 691(用户名或密码错)", events.get(0));
    }

    /** High-speed board: a static address (ifconfig, no reply type) is followed by its route, DNS and net on. */
    @Test
    public void highSpeedBoardStaticAddressSendsRouteAndDns() {
        connect();
        final int from = board.commands.size();
        final List<String> events = new CopyOnWriteArrayList<>();
        final HighSpeedTestOperation operation = new HighSpeedTestOperation();
        operation.setHighSpeedTestListener(new BaseHighSpeedListener() {
            @Override public void connectTelnetSuccess() { operation.chooseNetWay(3, new NetWayDTO("10.20.0.50", "255.255.255.0", "10.20.0.1", "10.20.0.1", "")); }
            @Override public void closeSuccess() { events.add("closed"); }
        });
        operation.start();
        waitUntil(() -> board.commands.subList(from, board.commands.size()).contains("/usr/bin/net_on.sh"), 60000, 1);
        operation.close();
        waitUntil(() -> events.contains("closed") && !box.isGpioOpen(17), 10000);
        assertEquals("10.20.0.50", board.getIpAddress());
        assertTrue(board.commands.toString(), board.commands.subList(from, board.commands.size()).contains("route add default gw '10.20.0.1'"));
    }

    /**
     * Board static address with one DNS, the board's answers given as the box relays them (the
     * route, then the prompt after each step): the listener's end() comes once, after the restart.
     */
    @Test
    public void highSpeedBoardStaticAddressWithOneDnsEndsOnce() throws Exception {
        connect();
        final List<String> ends = new CopyOnWriteArrayList<>();
        new SetHighSpeedStaticIpaddressOperation("10.20.0.50", "255.255.255.0", "10.20.0.1", "10.20.0.1", "").start(new OnResultListener() {
            @Override public void onResult(Object line) { }
            @Override public void end() { ends.add("end"); }
        });
        Messenger relay = new Messenger(service.onBind(null));
        relay.send(Message.obtain(null, 0, new AddDefaultRouteReply()));
        for (int step = 0; step < 2; step++) {
            final int from = box.received.size();
            waitUntil(() -> box.received.subList(from, box.received.size()).contains("EXT:1,"), 5000, 1);
            relay.send(Message.obtain(null, 0, new IsHighSpeedCardOpenReply()));
        }
        waitUntil(() -> box.received.contains("EXT:1,/etc/init.d/networking start"), 10000, 1);
        assertEquals(Arrays.asList("end"), ends);
    }

    /** Board static address with no route reply: end() comes 15 s after start, also after a late start. */
    @Test
    public void highSpeedBoardStaticAddressWithoutRouteReplyEnds() {
        connect();
        final List<String> ends = new CopyOnWriteArrayList<>();
        OnResultListener listener = new OnResultListener() {
            @Override public void onResult(Object line) { }
            @Override public void end() { ends.add("end"); }
        };
        SetHighSpeedStaticIpaddressOperation late = new SetHighSpeedStaticIpaddressOperation("10.20.0.50", "255.255.255.0", "10.20.0.1", "10.20.0.1", "");
        new SetHighSpeedStaticIpaddressOperation("10.20.0.50", "255.255.255.0", "10.20.0.1", "10.20.0.1", "").start(listener);
        waitUntil(() -> ends.size() == 1, 20000);
        late.start(listener);
        waitUntil(() -> ends.size() == 2, 20000);
    }

    /** The Wi-Fi scan operation hears the box from its construction: a connection query before any scan. */
    @Test
    public void scanWifiOperationHearsTheBoxBeforeAScan() {
        connect();
        final List<String> heard = new CopyOnWriteArrayList<>();
        ScanWifiOperation scan = new ScanWifiOperation();
        scan.setListener(new ScanWifiOperation.OnScanWifiListener() {
            @Override public void scanSuccess(List<WifiDTO> datas) { }
            @Override public void scanFail(String msg) { }
            @Override public void getConnectWifiSuccess(String ssid) { heard.add(ssid); }
            @Override public void getConnectWifiFail(String msg) { heard.add("not connected"); }
            @Override public void getConnectWifiConfigSuccess(String result) { }
            @Override public void getConnectWifiConfigFail(String msg) { }
        });
        scan.getConnectWifiInfo();
        waitUntil(() -> !heard.isEmpty(), 5000);
        scan.close();
    }

    /** The file client opens its own connection to the box and carries a request and its answer. */
    @Test
    public void sendFileClientConnectsToTheBox() throws Exception {
        connect();
        final List<String> heard = new CopyOnWriteArrayList<>();
        final SendFileClient client = new SendFileClient(new NettyClientListener() {
            @Override public void connectSuccess() { heard.add("connected"); }
            @Override public void sendMsg(String msg) { heard.add(msg); }
            @Override public void connectFaile(Exception e) { }
            @Override public void interuptConnect() { }
            @Override public void connectTimeOut() { }
            @Override public void exception() { }
        });
        Thread thread = new Thread(() -> {
            try {
                client.run();
            } catch (Exception ignored) {
            }
        });
        thread.start();
        waitUntil(() -> heard.contains("connected"), 5000);
        client.sendData("EXT:15");
        waitUntil(() -> heard.stream().anyMatch(m -> m.startsWith("EXT:15,INFO:0,RESULT:PMT-200")), 5000);
        client.closeConnection();
        thread.join(5000);
    }

    /** PON info: a PON type reply with no info reply after it still ends in onFaile when the wait is over. */
    @Test
    public void ponTypeReplyWithoutPonInfoFails() throws Exception {
        connect();
        ServiceEngine.getServiceEngine().sendDataToService(new DisConnectSocketReadMsg()); // the box answers nothing more
        waitUntil(() -> !NettyClientManager.getInstance().isActive(), 5000);
        OnuEverionment.ponType = -1;
        final List<String> events = new CopyOnWriteArrayList<>();
        GetXPonInfoOperation ponInfo = new GetXPonInfoOperation();
        ponInfo.setGetXPonInfoListener(new GetXPonInfoOperation.GetXPonInfoListener() {
            @Override public void onSuccess(XPonInfo xPonInfo) { events.add("info"); }
            @Override public void onFaile() { events.add("failed"); }
        });
        ponInfo.start();
        new Messenger(service.onBind(null)).send(Message.obtain(null, 0, new ResponseManager().putData("CMD:45,INFO:0,TYPE:1")));
        waitUntil(() -> OnuEverionment.ponType == 1, 1000, 1);
        waitUntil(() -> !events.isEmpty(), 10000);
        ponInfo.close();
        assertEquals("[failed]", events.toString());
    }

    /** IPTV: a stop given before the box confirms the start ends the test; no polling follows. */
    @Test
    public void iptvStopBeforeTheStartReplyEndsTheTest() {
        connect();
        int from = box.received.size();
        IptvTestOperation iptv = new IptvTestOperation();
        iptv.startIptvTest();
        iptv.stopIptvTest();
        waitUntil(() -> box.received.lastIndexOf("CMD:48") >= from, 10000);
        iptv.close();
        assertTrue(box.received.toString(), box.received.lastIndexOf("CMD:49") < from);
    }

    /** A speed reading the box refuses (INFO:1, no CONNECTSTAT) is read as a reply with no state. */
    @Test
    public void refusedSpeedReadingHasNoState() {
        ResponseManager responses = new ResponseManager();
        assertNull(((GetSocketSpeedTestReply) responses.putData("CMD:54,INFO:1,MESSAGE:no test running")).state);
        assertNull(((GetHttpSpeedTestReply) responses.putData("CMD:37,INFO:1,MESSAGE:no test running")).state);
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
        service = Robolectric.buildService(MyService.class, intent).create().get();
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

    /** Dials PPPoE on the board; returns the failure, or the gateway and DNS the operation reports. */
    private static String dial(String user, String password) {
        final List<String> result = new CopyOnWriteArrayList<>();
        HighPPPOEOperation pppoe = new HighPPPOEOperation();
        pppoe.setPPPOEListener(new HighPPPOEOperation.HighPPPOEListener() {
            @Override public void fail(String failMsg) { result.add(failMsg); }
            @Override public void success(String ipAddress, String dns) { result.add(ipAddress + " " + dns); }
        });
        pppoe.start(user, password);
        waitUntil(() -> !result.isEmpty(), 40000);
        pppoe.close();
        return result.isEmpty() ? "no answer" : result.get(0);
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /** Collects an operation's result lines. */
    private static OnResultListener lines(final List<Object> lines) {
        return new OnResultListener() {
            @Override public void onResult(Object line) { lines.add(line); }
            @Override public void end() { }
        };
    }

    /** How many of the lines match the pattern with a positive number as its group. */
    private static long speeds(List<Object> lines, String pattern) {
        return lines.stream().map(line -> Pattern.compile(pattern).matcher(line.toString()))
                .filter(m -> m.matches() && Double.parseDouble(m.group(1)) > 0).count();
    }

    /** Sends the request through the SDK's service and waits for its reply of the given type. */
    private static <T> T ask(BaseSignal signal, final Class<T> type) {
        final List<Object> replies = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                if (type.isInstance(msg.obj)) replies.add(msg.obj);
            }
        };
        ServiceEngine.getServiceEngine().addHandler(handler);
        ServiceEngine.getServiceEngine().sendDataToService(signal);
        waitUntil(() -> !replies.isEmpty(), 5000);
        ServiceEngine.getServiceEngine().removeHandler(handler);
        return type.cast(replies.get(0));
    }

    private static UpgradeOperation upgrade(File image, final List<String> events) {
        UpgradeOperation operation = new UpgradeOperation();
        operation.setOnUpgradeOperationListener(new UpgradeOperation.OnUpgradeOperationListener() {
            @Override public void onUpgradeProgress(int progress) { if (progress == 100 && !events.contains("100%")) events.add("100%"); }
            @Override public void startSendFile() { }
            @Override public void sendFileEnd() { }
            @Override public void retry() { events.add("retry"); }
            @Override public void upgradeSuccess() { }
            @Override public void upgradeSuccess(boolean flag) { events.add("success " + flag); }
            @Override public void upgradeFail(String msg) { events.add("fail " + msg); }
        });
        operation.start(image.getPath());
        return operation;
    }

    /**
     * The IPTV channel as a head-end sends it to the box's port: RTP datagrams of seven MPEG-TS
     * packets (PID 0x100, a PAT first in every 20th), 5 ms apart; the datagram numbered skip is
     * left out. Returns the TS packets sent.
     */
    private static int channel(int port, int datagrams, int skip) throws Exception {
        int packets = 0, videoCc = 0, patCc = 0;
        try (DatagramSocket socket = new DatagramSocket()) {
            for (int seq = 0; seq < datagrams; seq++) {
                ByteBuffer b = ByteBuffer.allocate(12 + 7 * 188);
                b.put((byte) 0x80).put((byte) 33).putShort((short) seq).putInt(seq * 450).putInt(0x22);
                for (int i = 0; i < 7; i++) {
                    boolean pat = i == 0 && seq % 20 == 0;
                    b.put((byte) 0x47).put((byte) (pat ? 0x40 : 0x01)).put((byte) 0)
                            .put((byte) (0x10 | (pat ? patCc++ : videoCc++) & 0x0F));
                    b.put(new byte[184]);
                }
                if (seq != skip) {
                    socket.send(new DatagramPacket(b.array(), b.capacity(), InetAddress.getLoopbackAddress(), port));
                    packets += 7;
                }
                Thread.sleep(5);
            }
        }
        return packets;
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
