package com.sylelio.testspeed.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Job 17: the second chooser (SpActivity) and its phone-test tile, and the developer screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SecondChooserTest {

    @Test
    public void phoneTileNeedsANetworkThenOpensTheTestPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        // no screen opens SpActivity: start it as an intent would
        host.top().startActivity(new Intent(host.top(), SpActivity.class));
        host.command("wait 100");
        assertTrue(host.top() instanceof SpActivity);

        host.command("click tv_one");
        assertTrue(ShadowToast.showedToast("请先连接无线网络，在开始测速"));
        assertTrue(host.top() instanceof SpActivity);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.command("click tv_one");
        assertTrue(host.top() instanceof HomeActivity);
        ViewPager pager = host.top().findViewById(R.id.pager);
        assertTrue(((CustomFragmentAdapter) pager.getAdapter()).getItem(0) instanceof MainFragment);
        assertEquals("IPv4", ((TextView) host.top().findViewById(R.id.btn_v4)).getText().toString());
    }

    @Test
    public void developerScreensOpen() throws Exception {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F; // the phone's Wi-Fi gateway, 127.0.0.1
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        // nothing opens them: start them as an intent would
        host.top().startActivity(new Intent(host.top(), TestActivity.class));
        host.command("wait 100");
        assertTrue(host.top() instanceof TestActivity);
        host.top().startActivity(new Intent(host.top(), TestSocketActivity.class));
        host.command("wait 100");
        assertEquals("127.0.0.1", ((TextView) host.top().findViewById(R.id.etIP)).getText().toString());
    }
}
