package com.sylelio.testspeed.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.common.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import devices.gateway.GatewayStandIn;
import servers.OperatorServer;

/**
 * The gateway test from the app's start: the gateway tile loads the account, asks the Wi-Fi's gateway for its
 * identity on TCP 17998 and opens HomeActivity with the gateway test page (WebFragment).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GatewayTestFromStartTest {

    @Test
    public void gatewayTileAsksTheGatewayAndOpensItsPage() throws Exception {
        OperatorServer.start();
        try (GatewayStandIn gateway = new GatewayStandIn("00:E0:4C:68:00:17")) {
            ShadowChoreographer.setPaused(true);
            Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
            host.joinWifi("GW-PMT200"); // its gateway, this machine
            host.launch();
            // the gateway tile shows only in the hebei and yunnan channels (this build is jiangsu): its tap
            host.top().findViewById(R.id.xingtongWH_lin).performClick();
            for (int t = 0; t < 10000 && !(host.top() instanceof HomeActivity); t += 250) {
                host.waitFor(250);
            }
            assertTrue(host.top() instanceof HomeActivity);
            JSONObject asked = new JSONObject(gateway.received.get(0));
            assertEquals("DeviceInfo", asked.getString("Plugin_Name"));
            assertEquals("00:E0:4C:68:00:17", MainActivity.MAC_ADDRESS);
            ViewPager pager = host.top().findViewById(R.id.pager);
            WebFragment page = (WebFragment) ((CustomFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
            // the page's view comes with the pager's first layout, a frame after the activity starts
            Launcher.waitFor(host, () -> page.getView() != null, 2000);
            WebView web = page.getView().findViewById(R.id.webview);
            assertEquals(Constants.DOMAIN + "/mobileapp/account/velocityMeasurement", web.getUrl());
        }
    }
}
