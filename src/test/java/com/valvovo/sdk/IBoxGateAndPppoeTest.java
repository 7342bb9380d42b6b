package com.valvovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import com.valvovo.sdk.callback.InitListener;
import com.valvovo.sdk.callback.PPPoEListener;
import com.valvovo.sdk.entity.InitType;
import com.valvovo.sdk.entity.PPPoEEntity;
import com.valvovo.sdk.speed.pda_speedtest.SpeedServerInfo;
import com.valvovo.sdk.utils.ConfigUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import devices.ibox.PppoeModuleStandIn;
import unnamed.ClientConnection;
import unnamed.CommandPacket;
import unnamed.DeviceMsgDecoder;
import unnamed.LegacyPPPoEManager;
import unnamed.MsgResp;
import unnamed.PoeStatus;
import unnamed.PpoeTcpClient;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IBoxGateAndPppoeTest {

    /** Off the box, init is refused at the device gate with code 1001 before the box is touched. */
    @Test
    public void initStopsAtDeviceGate() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ConfigUtils.isTrueDevice());
        ConfigUtils.setSupportLocation(ConfigUtils.getIBoxLocation());

        final int[] code = {0};
        final String[] msg = {null};
        final boolean[] started = {false};
        IBoxHelper helper = IBoxHelper.getInstance(app);
        helper.setInitListener(new InitListener() {
            @Override public void onInitStart() { started[0] = true; }
            @Override public void onInitSuccess(InitType type) { }
            @Override public void onInitFail(int errorCode, String message) { code[0] = errorCode; msg[0] = message; }
            @Override public void onInitProgress(int progress) { }
        });
        helper.initRouteSpeedDHCP();

        assertEquals(1001, code[0]);
        assertTrue(msg[0], msg[0].startsWith("Error:Code:404_"));
        assertFalse(started[0]);
        assertFalse(helper.getInitState());
    }

    /** The TCP dialler dials the module found through the module-address setting and reports its lines. */
    @Test
    public void tcpDiallerReportsModuleReply() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (PppoeModuleStandIn module = new PppoeModuleStandIn("ad12345678", "secret",
                "100.64.10.20", "10.10.1.1", "100.64.10.1", "10.10.1.53", "10.10.2.53")) {
            module.start(6000);
            SpeedServerInfo.setSpeedServerAddr(app, "127.0.0.1");

            CountDownLatch done = new CountDownLatch(1);
            AtomicReference<PPPoEEntity> result = new AtomicReference<>();
            LegacyPPPoEManager dialler = LegacyPPPoEManager.getInstance(app);
            dialler.setListener(new PPPoEListener() {
                @Override public void onPPPoEStart() { }
                @Override public void onPPPoESuccess(PPPoEEntity entity) { result.set(entity); done.countDown(); }
                @Override public void onPPPoEFail(int errorCode, String errorMessage) { done.countDown(); }
                @Override public void onPPPoEStop() { }
            });
            dialler.start5("ad12345678", "secret");

            assertTrue(done.await(20, TimeUnit.SECONDS));
            dialler.stop();
            PPPoEEntity entity = result.get();
            assertEquals("on", module.getLineState());
            assertEquals("10.10.1.1", entity.getLanIp());
            assertEquals("100.64.10.20", entity.getWanIp());
            assertEquals("10.10.1.53", entity.getDns1());
        }
    }

    /** Two replies the module sends in one segment both reach the decoder, and its closing the link reports state 3. */
    @Test
    public void tcpClientDecodesBackToBackFramesAndReportsClose() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            AtomicInteger replies = new AtomicInteger();
            CountDownLatch lost = new CountDownLatch(1);
            PpoeTcpClient client = new PpoeTcpClient("127.0.0.1", server.getLocalPort());
            client.setListener(new DeviceMsgDecoder.DecodeListener() {
                @Override public void onResponse(MsgResp resp) { if ("200".equals(resp.getRcode())) replies.incrementAndGet(); }
                @Override public void onStatus(PoeStatus status) { }
            });
            client.setListener((PpoeTcpClient.StateListener) (ClientConnection c) -> { if (c.getClientId() == 3) lost.countDown(); });
            client.start();
            try (Socket module = server.accept()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(CommandPacket.buildStart("{\"cmd\":\"start_poe\",\"rcode\":\"200\"}"));
                out.write(CommandPacket.buildStart("{\"cmd\":\"stop_poe\",\"rcode\":\"200\"}"));
                module.getOutputStream().write(out.toByteArray());
            }
            assertTrue(lost.await(10, TimeUnit.SECONDS));
            client.join(5000);
            assertEquals(2, replies.get());
        }
    }
}
