package com.sylelio.testspeed.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import devices.gateway.GatewayStandIn;
import servers.OperatorServer;

/** The second chooser (SpActivity), its phone-test tile and the older test page, and the developer screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SecondChooserTest {

    @Test
    public void phoneTileNeedsANetworkThenOpensTheTestPage() throws Exception {
        OperatorServer.start();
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

        host.command("wifi GW-PMT200");
        host.command("click tv_one");
        assertTrue(host.top() instanceof HomeActivity);
        ViewPager pager = host.top().findViewById(R.id.pager);
        assertTrue(((CustomFragmentAdapter) pager.getAdapter()).getItem(0) instanceof MainFragment);
        assertEquals("IPv4", ((TextView) host.top().findViewById(R.id.btn_v4)).getText().toString());

        // the older test page (the root MainFragment), which nothing opens: over the home screen, its environment
        // check reads the Wi-Fi's signal from the scan list
        com.sylelio.testspeed.MainFragment older = new com.sylelio.testspeed.MainFragment();
        ((FragmentActivity) host.top()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, older).commitNow();
        Launcher.waitFor(host, () -> older.checkAdapter != null && older.checkAdapter.getCount() > 2, 10000);
        assertEquals("信号强度：极强", older.checkAdapter.getItem(2).name);
    }

    @Test
    public void developerScreensOpen() throws Exception {
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.joinWifi("GW-PMT200");
        host.launch();
        // nothing opens them: start them as an intent would
        host.top().startActivity(new Intent(host.top(), TestActivity.class));
        host.command("wait 100");
        assertTrue(host.top() instanceof TestActivity);
        host.top().startActivity(new Intent(host.top(), TestSocketActivity.class));
        host.command("wait 100");
        assertEquals("127.0.0.1", ((TextView) host.top().findViewById(R.id.etIP)).getText().toString());
        try (GatewayStandIn gateway = new GatewayStandIn("00:E0:4C:68:00:17")) {
            host.command("click btnConnection");
            Launcher.waitFor(host, () -> "获取mac 00:E0:4C:68:00:17".equals(Launcher.text(host, R.id.tv_prompt)), 5000);
        }
    }
}
