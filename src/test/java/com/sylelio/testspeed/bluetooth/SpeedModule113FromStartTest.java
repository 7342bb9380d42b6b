package com.sylelio.testspeed.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.module.MainActivity;
import com.sylelio.testspeed.utils.UnitTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.UUID;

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
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName("ST116");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // Robolectric hands out one RFCOMM socket; the module sits at its far end
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        try (SuperModuleStandIn module = new SuperModuleStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(),
                SuperModuleStandIn.MODULE).identity("320000", "2.1.3", "02:11:22:33:44:66")) {
            ShadowChoreographer.setPaused(true);
            Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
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
