package com.valvovo.sdk.helper.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valvovo.sdk.entity.wifi.ApItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import devices.ibox.WifiModuleWebStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WifiModuleWebTest {

    /** The box's Wi-Fi module logs in, joins the chosen AP with its key and then reports itself associated. */
    @Test
    public void linkWifiJoinsApThroughModulePages() throws Exception {
        // Two APs are offered, but only HomeNet, with key pass1234, is joined. Guest is open.
        try (WifiModuleWebStandIn module = new WifiModuleWebStandIn(
                new WifiModuleWebStandIn.Ap("HomeNet", "a0:b1:c2:d3:e4:f5", "36", "-48", "WPA2", "11i", "PSK", "AES", "pass1234"),
                new WifiModuleWebStandIn.Ap("Guest", "a0:b1:c2:d3:e4:f6", "1", "-70", "NONE", "NONE", "OPEN", "NONE", ""))) {
            module.start();
            CountDownLatch ready = new CountDownLatch(1);
            CountDownLatch connecting = new CountDownLatch(1);
            // Begins behind IBoxHelper.initSpeedWifi's DeviceChecks gate and WifiBoard's native serial read of
            // the module address: WebWifiHandler is what WifiBoard drives with that address (here the stand-in's).
            WebWifiHandler handler = WebWifiHandler.createHandler();
            handler.addCallback(new WebWifiHandler.WifiCallback() {
                @Override public void onReady() { ready.countDown(); }
                @Override public void onDisconnected() { }
                @Override public void onLoginRequired() { }
                @Override public void onConnecting() { connecting.countDown(); }
                @Override public void onAlreadyConnected() { }
                @Override public void onError(Exception e) { }
            });
            // Logs in at the module's base URL. onReady releases the first latch.
            handler.doLogin(module.getBaseUrl());
            assertTrue(ready.await(10, TimeUnit.SECONDS));

            // WifiBoard connects 1 s after the module is ready (10004), once the login's callback is over
            Thread.sleep(1000);
            // Constructor order is SSID, BSSID, security, channel, key, unlike Ap's channel-first
            // order. Protocol, authentication and encryption are set separately.
            ApItemEntity ap = new ApItemEntity("HomeNet", "a0:b1:c2:d3:e4:f5", "WPA2", "36", "pass1234");
            ap.setProtocol("11i");
            ap.setAuthentication("PSK");
            ap.setEncryption("AES");
            handler.doConnect(ap);
            assertTrue(connecting.await(10, TimeUnit.SECONDS));
            assertEquals("HomeNet", module.getAssociatedSsid());
            Map<String, String> join = module.getLastJoin();
            // The join form carries the AP's protocol and encryption as sent.
            assertEquals("11i", join.get("select_protocol"));
            assertEquals("AES", join.get("select_encryption"));

            // No callback reports the status, so poll isConnected every 50 ms for up to 10 s.
            handler.doGetStatus();
            long until = System.currentTimeMillis() + 10000;
            while (!handler.isConnected() && System.currentTimeMillis() < until) {
                Thread.sleep(50);
            }
            assertTrue(handler.isConnected());
            // Ends the handler's looper thread so it does not outlive the test.
            handler.getLooper().quit();
        }
    }
}
