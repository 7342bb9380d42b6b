package com.sylelio.testspeed.utils;

import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.module.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import devices.nt201.Nt201BleLink;
import devices.nt201.Nt201Tester;
import servers.OperatorServer;

/**
 * Wired network setup from the app's start: the network settings dialog (PopSetDialog) that the phone-test page
 * opens once the NT201 tester is connected, set to PPPoE. (PopDownFactoryDialog, opened by
 * MainActivity's tiles, ends at the platform gate in FeatureFlags or the IBox device gate on
 * every branch, so it sets no network here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WiredNetSetupFromStartTest {

    /** PPPoE needs both account and password; with both, the tester dials with that account. The upload filler
     *  file an earlier launch left short is written on to FILE_SIZE. */
    @Test
    public void pppoeDialledOnTheTester() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PopSetDialog.setAlert = null; // static: may hold a dialog from an earlier test in this JVM
        Nt201BleLink.install(app, new Nt201Tester("NT201_1FA20", 1000), "00:11:22:33:44:55");
        OperatorServer.start();
        SPUtil.putString("CONFIG_MODEL", "{\"code\":0,\"result\":{\"province\":\"jiangsu\",\"isSupportHezi\":true,"
                + "\"downloadUrls\":[\"http://v4.probe.example/netspeet/data/speet.dat\"],"
                + "\"uploadUrls\":[\"http://v4.probe.example:21356\"],"
                + "\"huiChuanUrl\":\"http://speed.report.example/speedinfo/xbupload?type=3\"}}");
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.joinWifi("GW-PMT200");
        String filler = FileUtil.getRootFilePath() + "testspeed.jpg";
        try (RandomAccessFile f = new RandomAccessFile(filler, "rw")) {
            f.setLength(96L << 20);
        }
        host.launch();
        host.command("click xingtongWF_lin");
        // the box list sits behind the config button, which the app shows only below version 262
        mainFragment(host).showListAlertDialog();
        host.waitFor(200);
        host.command("click 网测盒子");
        host.command("click btn_v4");
        waitFor(host, () -> PopSetDialog.setAlert != null && PopSetDialog.setAlert.isShowing(), 20000);

        host.command("click radio_PPPOE");
        host.command("type editText_account ad12345678");
        host.command("type editText_password ");
        host.command("click test_speed_btn");
        assertTrue(ShadowToast.showedToast("请输入账户名或密码"));
        assertTrue(PopSetDialog.setAlert.isShowing());

        host.command("type editText_password secret");
        host.waitFor(1100);
        host.command("click test_speed_btn");
        waitFor(host, () -> ShadowToast.showedToast("PPPoE ad12345678"), 20000);
        assertFalse(PopSetDialog.setAlert.isShowing());
        assertFalse(ShadowToast.showedToast("DHCP"));
        waitFor(host, () -> FileSizeUtil.getFileOrFilesSize(filler, 3) >= MainFragment.FILE_SIZE, 20000);
    }

    private static MainFragment mainFragment(Launcher.Host host) {
        for (Fragment f : ((FragmentActivity) host.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) return (MainFragment) f;
        }
        throw new AssertionError("no MainFragment");
    }
}
