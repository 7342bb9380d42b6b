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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import devices.supermodule.SuperModuleStandIn;

/**
 * Job 21: a module network-layer test (ping) through the open API: the module brought up with
 * SuperModuleOpenApi, then GigaMNetworkLayerTestApi's ping over BluetoothChannel's RFCOMM socket
 * (Robolectric's) to the super-module stand-in, which pings the address itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkLayerPingTest {

    private SuperModuleStandIn module;

    @After
    public void tearDown() throws Exception {
        BlueToothOperApi.destroyBtSocketStream();
        if (module != null) {
            module.close();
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
        List<String> lines = ping("127.0.0.1", "3");
        assertEquals(lines.toString(), 4, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("40 bytes from 127.0.0.1: icmp_seq=1 time="));
        assertEquals("3 packets transmitted, 3 received, 0% packet loss", lines.get(3));
        lines = ping("127.0.0.9", "2");
        assertEquals(lines.toString(), 3, lines.size());
        assertTrue(lines.get(1), lines.get(1).startsWith("40 bytes from 127.0.0.9: icmp_seq=2 time="));
        assertEquals("2 packets transmitted, 2 received, 0% packet loss", lines.get(2));
        assertFalse(socketFailed.get());
    }

    private static List<String> ping(String address, String count) throws InterruptedException {
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        GigaMNetworkLayerTestApi.NetworkLayerTestParamBean bean = new GigaMNetworkLayerTestApi.NetworkLayerTestParamBean();
        bean.ipAddr = address;
        bean.pingTime = count;
        bean.pingPackageLen = 32;
        GigaMNetworkLayerTestApi.init();
        GigaMNetworkLayerTestApi.startPing(bean, new GigaMNetworkLayerTestApi.NetLayerTestResultCallBack() {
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
            public void tracertResultRve(int feedback, String result) {
            }

            @Override
            public void stateReport(int feedback, String result) {
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return lines;
    }
}
