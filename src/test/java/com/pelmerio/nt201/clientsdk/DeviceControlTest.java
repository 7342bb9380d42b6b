package com.pelmerio.nt201.clientsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.pelmerio.nt201.clientsdk.connection.ConnectionListener;
import com.pelmerio.nt201.clientsdk.connection.ConnectionManager;

import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import devices.nt201.Nt201BleLink;
import devices.nt201.Nt201Tester;

/**
 * The NT201 tester test through DeviceControl: find the NT201 tester over Bluetooth LE, connect, and a refused
 * access setting, the tester's answer parsed from its frames (the whole test runs from the app's
 * start in TesterJobsFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceControlTest {
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private DeviceControl control;

    private final DeviceListener listener = new DeviceListener() {
        public void onFindNewDevice(String devName) { events.add("found " + devName); }
        public void onDiscoveryFinished() { events.add("discoveryFinished"); }
        public void onConnectSuccess() { events.add("connected"); }
        public void onConnectLoss() { events.add("loss"); }
        public void onConnectError(String errorReason) { events.add("connectError " + errorReason); }
        public void onTestingProgress(String logInfo) { }
        public void onDownloadComplete(float min, float max, float avg) { events.add("downloaded " + avg); }
        public void onUploadComplete(float min, float max, float avg) { events.add("uploaded " + avg); }
        public void onTestComplete() { }
        public void onDownloadProgress(float speed) { }
        public void onUploadProgress(float speed) { }
        public void onResult(boolean isSuccess, String description) { events.add("result " + isSuccess + " " + description); }
    };

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Nt201BleLink.install(app, new Nt201Tester("NT201_1FA20", 1500), "00:11:22:33:44:55");
        control = new DeviceControl(app, listener);
    }

    @After
    public void tearDown() {
        control.Close();
    }

    /** Waits for the next event, letting the main looper run meanwhile. */
    private String next() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            String e = events.poll(50, TimeUnit.MILLISECONDS);
            if (e != null) return e;
        }
        throw new AssertionError("no event from the tester");
    }

    private void connect() throws InterruptedException {
        control.startFindDevice();
        assertEquals("found NT201_1FA20", next());
        control.startConnect("NT201_1FA20");
        assertEquals("connected", next());
    }

    @Test
    public void refusedPppoeAnswerSpanningTwoFramesReachesTheListener() throws Exception {
        connect();
        control.setPPPoe("", "");
        assertEquals("result false PPPoE账号或密码为空", next());
    }

    /** Disconnecting, or a new search while connected, drops the link, and its loss is reported. */
    @Test
    public void disconnectAndNewSearchDropTheLink() throws Exception {
        connect();
        control.disconnect();
        assertEquals("loss", next());
        assertFalse(control.getConnectState());
        connect();
        control.startFindDevice();
        assertEquals("loss", next());
        assertEquals("found NT201_1FA20", next());
    }

    /** Disconnecting a Bluetooth LE link drops it, and its loss is reported. */
    @Test
    public void bleDisconnectDropsTheLink() throws Exception {
        ConnectionManager manager = new ConnectionManager(RuntimeEnvironment.getApplication(), new ConnectionListener() {
            public void onDiscoveryFinished() { }
            public void onDeviceFound(String id) { events.add("found " + id); }
            public void onDataReceived(byte[] data) { }
            public void onConnectSuccess() { events.add("connected"); }
            public void onConnectError(String errorMsg) { events.add("connectError " + errorMsg); }
            public void onConnectLost() { events.add("loss"); }
        }, ConnectionManager.ConnectionType.BLUETOOTHLE_40);
        manager.startDiscovery();
        assertEquals("found NT201_1FA20", next());
        manager.connect("NT201_1FA20");
        assertEquals("connected", next());
        manager.disconnect();
        assertEquals("loss", next());
        assertFalse(manager.isConnected());
        manager.close();
    }
}
