package com.sylelio.testspeed;

import static com.sylelio.testspeed.Launcher.shown;
import static com.sylelio.testspeed.Launcher.text;
import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.sylelio.testspeed.module.CustomFragmentAdapter;
import com.sylelio.testspeed.module.MainFragment;
import com.sylelio.testspeed.module.SpeedFragment;
import com.sylelio.testspeed.module.SpeedNewFragment;
import com.sylelio.testspeed.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import devices.dalrevex.TestBoxStandIn;
import devices.nt201.Nt201BleLink;
import devices.nt201.Nt201Tester;
import servers.OperatorServer;

/**
 * The test-box and NT201 tester tests from the app's start: the phone-test tile opens MainFragment, whose entry to the
 * testers (the config button) the app shows only below version 262; the tests begin behind that
 * check, where the button and the box list lead. Beside them, the phone's own test on SpeedFragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class TesterJobsFromStartTest {

    /** "光维测速" connects the test box, the box's WAN HTTP test runs and reaches SpeedFragment. */
    @Test
    public void testBoxWanTestFromThePhonePage() throws Exception {
        TestBoxStandIn box = TestBoxStandIn.start();
        Launcher.Host host = start();
        // the config button, hidden from version 262, as a tap on it
        view(host, R.id.btn_config).performClick();
        waitFor(host, () -> ShadowToast.showedToast("设置成功"), 10000);
        assertTrue(ShadowToast.showedToast("连接成功"));

        host.command("click btn_v4");
        waitFor(host, () -> shown(host, R.id.btn_re_test_submit), 90000);
        assertTrue(ShadowToast.showedToast("测速停止"));
        assertTrue(box.received.toString(), box.received.stream().anyMatch(r -> r.startsWith("CMD:35")));
        assertTrue(box.received.toString(), box.received.stream().anyMatch(r -> r.startsWith("CMD:53")));
        assertTrue(text(host, R.id.tv_speed), text(host, R.id.tv_speed).matches("[0-9.]+Mbps"));
    }

    /** "网测盒子" from the box list; SpeedFragment finds the NT201, sets DHCP, downloads and uploads. */
    @Test
    public void nt201TestFromThePhonePage() throws Exception {
        Nt201Tester tester = new Nt201Tester("NT201_1FA20", 3000);
        Nt201BleLink.install(RuntimeEnvironment.getApplication(), tester, "00:11:22:33:44:55");
        Launcher.Host host = start();
        int reports = OperatorServer.start().results.size();
        mainFragment(host).showListAlertDialog();
        host.waitFor(200);
        host.command("click 网测盒子");
        host.command("click btn_v4");
        waitFor(host, () -> host.find("test_speed_btn") != null, 20000);
        host.command("click test_speed_btn");
        // the main thread is held while the download ends, so its result comes before the posted
        // completion has run, as on a busy phone; the upload must still start
        waitFor(host, () -> ShadowToast.showedToast("蓝牙连接成功开始测试..."), 20000);
        Thread.sleep(5000);
        waitFor(host, () -> shown(host, R.id.btn_re_test_submit), 60000);
        assertTrue(ShadowToast.showedToast("DHCP"));
        assertTrue(ShadowToast.showedToast("下载测试完成"));
        assertTrue(text(host, R.id.tv_aver_download_speed), text(host, R.id.tv_aver_download_speed).matches("[0-9.]+.*"));
        assertTrue(text(host, R.id.tv_aver_upload_speed), text(host, R.id.tv_aver_upload_speed).matches("[0-9.]+.*"));
        assertEquals(View.VISIBLE, view(host, R.id.btn_re_test_speed).getVisibility());
        // one upload phase and one report, not a new upload on each result
        host.waitFor(8000);
        assertEquals(reports + 1, OperatorServer.start().results.size());
    }

    /** The phone's own test with no account saved: SpeedFragment opens and runs without one. */
    @Test
    public void phoneTestOpensWithoutASavedAccount() throws Exception {
        Launcher.Host host = start();
        // the test button, shown from the start on the other channels (this build is jiangsu), as a tap on it
        view(host, R.id.btn_test).performClick();
        waitFor(host, () -> "测试下载速度".equals(text(host, R.id.tv_result)), 20000);
        assertTrue(((CustomFragmentAdapter) ((ViewPager) view(host, R.id.pager)).getAdapter()).getItem(0) instanceof SpeedFragment);
    }

    /** SpeedNewFragment, which no page opens (hosted here): leaving it while its test runs stops the test. */
    @Test
    public void leavingTheNewSpeedPageWhileItTestsStopsTheTest() throws Exception {
        Launcher.Host host = start();
        FragmentManager fragments = ((FragmentActivity) host.top()).getSupportFragmentManager();
        SpeedNewFragment page = new SpeedNewFragment();
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        host.waitFor(1000);
        fragments.beginTransaction().remove(page).commitNow();
        // the test's progress (each second after its 3 s warm-up) and its end no longer reach the page that is gone
        host.waitFor(6000);
    }

    /**
     * The host side: Wi-Fi joined to the box's network, the server configuration pointing the
     * test URLs at the operator stand-in (kept as the app keeps it), then the app from its launcher
     * and the phone-test tile.
     */
    private static Launcher.Host start() throws Exception {
        OperatorServer.start();
        SPUtil.putString("CONFIG_MODEL", "{\"code\":0,\"result\":{\"province\":\"jiangsu\",\"isSupportHezi\":true,"
                + "\"downloadUrls\":[\"http://v4.probe.example/netspeet/data/speet.dat\"],"
                + "\"uploadUrls\":[\"http://v4.probe.example:21356\"],"
                + "\"huiChuanUrl\":\"http://speed.report.example/speedinfo/xbupload?type=3\"}}");
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.joinWifi("GW-PMT200");
        host.launch();
        host.command("click xingtongWF_lin");
        return host;
    }

    private static MainFragment mainFragment(Launcher.Host host) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no MainFragment");
    }

    private static View view(Launcher.Host host, int id) {
        return host.top().findViewById(id);
    }
}
