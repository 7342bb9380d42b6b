package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

import com.ralvivan.DataChannel;
import com.ralvivan.EventListener;
import com.ralvivan.EventListener2;
import com.ralvivan.NetTestVer1Protocol;
import com.ralvivan.PacketEncoder;
import com.ralvivan.Wifi6BoxSocketServer;
import com.ralvivan.WifiBoxManager;

import devices.supermodule.SuperModuleStandIn;
import devices.supermodule.Wifi6BoxStandIn;

/**
 * The module's network-layer tests, capture and files through the open API: the module
 * brought up with SuperModuleOpenApi, then GigaMNetworkLayerTestApi's ping and tracert,
 * GigaMTcpDumpApi and GigaMFileOperationApi over BluetoothChannel's RFCOMM socket (Robolectric's) to
 * the super-module stand-in, which pings and traces the address itself; and the Wi-Fi 6 box.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerPingTest {

    private SuperModuleStandIn module;
    private Wifi6BoxStandIn wifiBox;

    @After
    public void tearDown() throws Exception {
        BlueToothOperApi.destroyBtSocketStream();
        if (module != null) {
            module.close();
        }
        if (wifiBox != null) {
            wifiBox.close();
        }
    }

    @Test
    public void pingRunsOnTheModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        module = new SuperModuleStandIn(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(),
                SuperModuleStandIn.MODULE).identity("86", "113.2.7", "A0:B1:C2:D3:E4:F5");
        AtomicBoolean socketFailed = new AtomicBoolean();
        assertTrue(BlueToothOperApi.createBtSocketChannel(socket, new BlueToothOperApi.SocketStateSpy() {
            @Override
            public void onSoketException() {
                socketFailed.set(true);
            }
        }));

        CountDownLatch up = new CountDownLatch(1);
        AtomicReference<String> version = new AtomicReference<>();
        SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banan113BTProgress,
                new SuperModuleOpenApi.ModuleInitUiCallback() {
                    @Override
                    public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty property) {
                        version.set(property.getSpeedModuleSoftVersion());
                        up.countDown();
                    }

                    @Override
                    public void reportState(int state, String msg) {
                    }

                    @Override
                    public void powerOffReport() {
                    }
                });
        assertTrue(up.await(10, TimeUnit.SECONDS));
        assertTrue(module.isPowered(SuperModuleStandIn.MODULE));
        assertEquals("113.2.7", version.get());

        // two pings in a row over the one link, the second to another target
        List<String> lines = netLayer(false, "127.0.0.1", "3");
        assertEquals(lines.toString(), 4, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("40 bytes from 127.0.0.1: icmp_seq=1 time="));
        assertEquals("3 packets transmitted, 3 received, 0% packet loss", lines.get(3));
        lines = netLayer(false, "127.0.0.9", "2");
        assertEquals(lines.toString(), 3, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("40 bytes from 127.0.0.9: icmp_seq=2 time="));
        assertEquals("2 packets transmitted, 2 received, 0% packet loss", lines.get(2));
        lines = netLayer(true, "127.0.0.1", "1");
        assertEquals(lines.toString(), 2, lines.size());
        assertTrue(lines.get(0), lines.get(0).matches(" 1  127\\.0\\.0\\.1  [0-9.]+ ms"));
        assertEquals("reached 127.0.0.1 in 1 hop", lines.get(1));

        // a capture (its start returns when it ends), kept on the module as a file that the list shows
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        GigaMTcpDumpApi.init();
        new Thread(() -> GigaMTcpDumpApi.startTcpDump(GigaMTcpDumpApi.DumpType.monitor, new GigaMTcpDumpApi.TcpDumpCallBack() {
            @Override
            public void resultRve(int state, int feedBack, String result) {
                events.add(state + " " + feedBack);
            }
        })).start();
        assertEquals(GigaMTcpDumpApi.STATE_TCPDUMP_START + " 0", events.poll(5, TimeUnit.SECONDS));
        GigaMTcpDumpApi.stopTcpDump();
        assertEquals(GigaMTcpDumpApi.STATE_TCPDUMP_CLOSE + " " + GigaMTcpDumpApi.STATE_TCPDUMP_CLOSE_NOMAL,
                events.poll(5, TimeUnit.SECONDS));
        GigaMFileOperationApi.init(new GigaMFileOperationApi.FileOperateCallBack() {
            @Override
            public void browsetRve(int feedback, int operateType, JSONObject bean) {
                events.add(feedback + " " + bean.optJSONArray("data"));
            }

            @Override
            public void resultRve(int operateType, String result) {
            }
        });
        GigaMFileOperationApi.browseFiles(1);
        assertEquals("1 [{\"fileName\":\"tcpdump_1.pcap\",\"fileType\":1,\"fileSize\":\"24\"}]",
                events.poll(5, TimeUnit.SECONDS));
        assertFalse(socketFailed.get());
    }

    /** A route reply with an empty body (a 12-byte frame) is reported as unreadable, not a crash of the reader. */
    @Test
    public void emptyRouteReplyIsReported() {
        List<String> events = new ArrayList<>();
        new NetTestVer1Protocol(new EventListener2() {
            @Override
            public void onEvent(int code, int status, int error, Object data) {
                events.add(status + " " + data);
            }
        }).onEvent((byte) 0xD4, 12, 0, new byte[12]);
        assertEquals(Collections.singletonList("5 json err:"), events);
    }

    /** Lines of a ping, or of a tracert (count is then the wait for each hop, in seconds). */
    private static List<String> netLayer(boolean tracert, String address, String count) throws InterruptedException {
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        GigaMNetworkLayerTestApi.NetworkLayerTestParamBean bean = new GigaMNetworkLayerTestApi.NetworkLayerTestParamBean();
        bean.ipAddr = address;
        bean.pingTime = count;
        bean.overtime = count;
        bean.pingPackageLen = 32;
        GigaMNetworkLayerTestApi.init();
        GigaMNetworkLayerTestApi.NetLayerTestResultCallBack callBack = new GigaMNetworkLayerTestApi.NetLayerTestResultCallBack() {
            @Override
            public void pingResultRve(int feedback, String line) {
                lines.add(line);
                if (feedback == 1) {
                    done.countDown();
                }
            }

            @Override
            public void ifconfigResultRve(int feedback, String result) {
            }

            @Override
            public void routeResultRve(int feedback, String result) {
            }

            @Override
            public void tracertResultRve(int feedback, String line) {
                pingResultRve(feedback, line);
            }

            @Override
            public void stateReport(int feedback, String result) {
            }
        };
        if (tracert) {
            GigaMNetworkLayerTestApi.startTracert(bean, callBack);
        } else {
            GigaMNetworkLayerTestApi.startPing(bean, callBack);
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return lines;
    }

    /**
     * The Wi-Fi 6 box through WifiBoxManager, the part of Wifi6BoxOperApi.initWifiBox after its
     * device-model check: the box connects to the handheld, lists what it sees and joins an access
     * point, refused first for a wrong password.
     */
    @Test
    public void wifi6BoxScansAndJoins() throws Exception {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        Wifi6BoxOperApi.WifiBoxUiCallback ui = new Wifi6BoxOperApi.WifiBoxUiCallback() {
            @Override
            public void reportState(int state, String desc) {
            }

            @Override
            public void reportUpdateState(int state, int processSize, String updateInfo) {
            }

            @Override
            public void initWifiBoxReport(int state) {
                events.add(String.valueOf(state));
            }

            @Override
            public void scanApReport(int state, String res) {
                events.add(state + " " + res);
            }

            @Override
            public void connectApReport(int state, String res) {
                events.add(state + " " + res);
            }

            @Override
            public void destroyWifiBoxReport(int state) {
            }
        };
        WifiBoxManager box = WifiBoxManager.createInstance(SuperModuleConst.ProcessEnum.WifiBox2Pda);
        box.registerWifiCallback(ui);
        wifiBox = new Wifi6BoxStandIn("127.0.0.1", Wifi6BoxStandIn.PORT)
                .ap("office", "s3cret", "WPA2-PSK", "5G", "02:00:00:00:00:01", 36, -48);
        assertEquals("135", events.poll(5, TimeUnit.SECONDS));
        assertTrue(box.queryWifiList(ui));
        assertEquals("177 {\"apList\":[{\"apEssid\":\"office\",\"apSecurityPolicy\":\"WPA2-PSK\",\"apFrequency\":\"5G\","
                + "\"apMac\":\"02:00:00:00:00:01\",\"apChannel\":\"36\",\"apSignal\":-48}]}", events.poll(5, TimeUnit.SECONDS));
        Wifi6BoxOperApi.ApBean ap = new Wifi6BoxOperApi.ApBean();
        ap.setApEssid("office");
        ap.setApSecurityPolicy("WPA2-PSK");
        ap.setApPassword("secret");
        assertTrue(box.connectAp(ap, ui));
        assertEquals("115 用户名密码错误", events.poll(5, TimeUnit.SECONDS));
        ap.setApPassword("s3cret");
        assertTrue(box.connectAp(ap, ui));
        assertEquals("114 ap连接成功", events.poll(5, TimeUnit.SECONDS));
    }

    /** A box that drops its link and connects again at once is read by one parser: frames that come in two
     *  parts still arrive whole. */
    @Test
    public void wifi6BoxConnectingAgainIsReadByOneParser() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();
        Wifi6BoxSocketServer server = new Wifi6BoxSocketServer((code, length, arg, data) -> {
            if (data instanceof byte[] && ((byte[]) data).length > 0) {
                frames.add(code);
            }
        }, port);
        try {
            dialAgainAndSendSplitFrames(port, frames);
        } finally {
            server.stop();
        }
    }

    /** A box that sends faster than a slow listener takes its frames is waited for, not dropped. */
    @Test
    public void wifi6BoxSendingFasterThanTheListenerLosesNoFrame() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CountDownLatch free = new CountDownLatch(1);
        BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();
        Wifi6BoxSocketServer server = new Wifi6BoxSocketServer(slowListener(free, frames), port);
        try (Socket box = new Socket(InetAddress.getLoopbackAddress(), port)) {
            sendMoreThanTheQueueHolds(box, free, frames);
        } finally {
            server.stop();
        }
    }

    /** Commands written to the box in quick succession reach it in call order. */
    @Test
    public void wifi6BoxGetsCommandsInCallOrder() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Wifi6BoxSocketServer server = new Wifi6BoxSocketServer((code, length, arg, data) -> { }, port);
        try (Socket box = new Socket(InetAddress.getLoopbackAddress(), port)) {
            writesArriveInOrder(server, box);
        } finally {
            server.stop();
        }
    }

    /** Writes 300 numbered chunks through channel, once it takes the first, without pause: peer must read
     *  them in call order. Also used for the Q module's server and the AP box's client. */
    public static void writesArriveInOrder(DataChannel channel, Socket peer) throws Exception {
        while (!channel.writeBytes(new byte[]{0, 0})) {
            Thread.sleep(10);
        }
        for (int i = 1; i < 300; i++) {
            channel.writeBytes(new byte[]{(byte) (i >> 8), (byte) i});
        }
        peer.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(peer.getInputStream());
        for (int i = 0; i < 300; i++) {
            assertEquals("write " + i, i, in.readUnsignedShort());
        }
    }

    /** Holds the first frame until free opens, then puts each frame's code in frames. */
    public static EventListener slowListener(CountDownLatch free, BlockingQueue<Integer> frames) {
        return (code, length, arg, data) -> {
            if (data instanceof byte[] && ((byte[]) data).length > 0) {
                try {
                    free.await();
                } catch (InterruptedException e) {
                    return;
                }
                frames.add(code);
            }
        };
    }

    /** Sends 200 frames on link, one write each, while the listener holds the first, then frees it: each must
     *  reach frames. Also used for the Q module's server (TcpSocketServer) and the AP box's client. */
    public static void sendMoreThanTheQueueHolds(Socket link, CountDownLatch free, BlockingQueue<Integer> frames) throws Exception {
        link.setTcpNoDelay(true);
        byte[] frame = PacketEncoder.encodeCommand0B();
        for (int i = 0; i < 200; i++) {
            link.getOutputStream().write(frame);
            Thread.sleep(2);
        }
        free.countDown();
        for (int i = 0; i < 200; i++) {
            assertEquals("frame " + i, Integer.valueOf(0x0B), frames.poll(2, TimeUnit.SECONDS));
        }
    }

    /** Dials the server on port twice, drops the first link, then sends six frames in two parts each on the
     *  second: each must reach frames whole. Also used for the Q module's server (TcpSocketServer). */
    public static void dialAgainAndSendSplitFrames(int port, BlockingQueue<Integer> frames) throws Exception {
        try (Socket first = new Socket(InetAddress.getLoopbackAddress(), port);
             Socket again = new Socket(InetAddress.getLoopbackAddress(), port)) {
            // the first link's parser waits on its empty queue; the second link, already dialled, is taken as the first drops
            Thread.sleep(300);
            first.close();
            Thread.sleep(300);
            byte[] frame = PacketEncoder.encodeCommand0B();
            for (int i = 0; i < 6; i++) {
                again.getOutputStream().write(frame, 0, 4);
                Thread.sleep(150);
                again.getOutputStream().write(frame, 4, frame.length - 4);
                assertEquals(Integer.valueOf(0x0B), frames.poll(2, TimeUnit.SECONDS));
            }
        }
    }
}
