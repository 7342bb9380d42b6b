package com.sylelio.testspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.sylelio.testspeed.module.HomeActivity;
import com.sylelio.testspeed.module.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * The app starts from its launcher and the phone-only test opens HomeActivity's four tabs; the
 * README's start command starts it with its stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartTest {

    @Test
    public void launcherReachesHomeAndItsTabs() throws Exception {
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.app instanceof App);

        host.command("click xingtongWF_lin");
        assertTrue(host.top() instanceof HomeActivity);

        ViewPager pager = host.top().findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        String[] tabs = {"rb_home", "rb_invests", "rb_account", "rb_more"};
        for (int i = tabs.length - 1; i >= 0; i--) {
            host.command("click " + tabs[i]);
            assertEquals(i, pager.getCurrentItem());
        }
    }

    /** The README's start (its second Maven run, on the class path it builds): the 113 tile's scan finds the module. */
    @Test
    public void startCommandStartsTheAppWithItsStandIns() throws Exception {
        Process start = new ProcessBuilder("mvn", "-q", "-B", "-o", "-Dbuild.dir=" + System.getProperty("build.dir"),
                "-Dmaven.repo.local=" + System.getProperty("maven.repo.local"), "exec:exec@start")
                .directory(new File(System.getProperty("basedir", "."))).redirectErrorStream(true).start();
        try (OutputStream in = start.getOutputStream()) {
            in.write("click 信通盒子\nclick 信通113\nquit\n".getBytes(StandardCharsets.UTF_8));
        }
        String out = new String(start.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, start.waitFor());
        assertTrue(out, out.contains("== MainActivity =="));
        assertTrue(out, out.contains("== DeviceScanActivity ==") && out.contains("\"ST116\\n00:11:22:33:44:55\""));
    }
}
