package com.sylelio.testspeed.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.module.MainActivity;
import com.sylelio.testspeed.utils.UnitTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import devices.supermodule.SuperModuleStandIn;

/**
 * Job 7 from the app's start: the box tile's "信通113" opens DeviceScanActivity, the module picked there is
 * paired over RFCOMM, and MainActivity powers it on and reads its version and region. The network setup
 * that should follow fails on this route (MainActivity.setNetWork reads mnetParam, which nothing on it
 * sets), so XTHZ113Fragment and XtongHZ113SpeedFragment are not reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SpeedModule113FromStartTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void scanPairsAndInitialisesTheModule() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        try (SuperModuleStandIn module = host.speedModule("ST116", MAC)) {
            host.launch();
            host.command("click xingtongXH_lin");
            host.command("click 信通113");
            assertTrue(ShadowToast.showedToast("请先连接蓝牙设备"));
            assertTrue(host.top() instanceof DeviceScanActivity);

            host.command("click " + MAC);
            assertTrue(host.top() instanceof MainActivity);
            for (int t = 0; t < 15000 && !ShadowToast.showedToast("模块初始化成功"); t += 250) {
                host.waitFor(250);
            }
            assertTrue(ShadowToast.showedToast("模块初始化成功"));
            assertTrue(BaseBlueToothPresenter.mtMatchSuccess);
            assertTrue(module.isPowered(SuperModuleStandIn.MODULE));
            assertEquals(MAC, UnitTool.getConfig(app, "deviceaddress", ""));
            assertEquals("Ver2.1.3", UnitTool.getConfig(app, "speetSoftVer", ""));
            assertEquals("02:11:22:33:44:66", UnitTool.getConfig(app, "speedmoduleMac", ""));
        }
    }
}
