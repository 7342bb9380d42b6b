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
import java.io.PrintStream;

/** Job 1: the app starts from its launcher and the phone-only test opens HomeActivity's four tabs. */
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
}
