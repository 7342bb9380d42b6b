package com.sylelio.testspeed.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.view.View;
import android.widget.TextView;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.module.HomeActivity;
import com.sylelio.testspeed.module.MainActivity;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.PopNetSetDialog;

import org.json.JSONObject;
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
import java.util.function.BooleanSupplier;

import devices.supermodule.SuperModuleStandIn;
import servers.OperatorServer;

/**
 * Job 7 from the app's start: the box tile's "信通113" opens DeviceScanActivity, the module picked there is
 * connected over RFCOMM, its network dialog is answered, MainActivity powers the module on, reads its
 * version and region and sets up its network; XTHZ113Fragment loads the account and
 * XtongHZ113SpeedFragment runs the module's test against the operator stand-in and uploads the result,
 * all through the module; then the same again from the chooser over the link kept open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class SpeedModule113FromStartTest {

    private static final String MAC = "00:11:22:33:44:55";

    @Test
    public void speedModuleTestFromTheChooser() throws Exception {
        OperatorServer server = OperatorServer.start();
        int reports = server.results.size();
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
        MainActivity.RUNSCOND = 2;
        MainActivity.RUNNUM = 2;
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
            waitFor(host, () -> PopNetSetDialog.setAlert != null && PopNetSetDialog.setAlert.isShowing(), 15000);
            assertTrue(ShadowToast.showedToast("连接成功..."));
            host.command("click radio_DHCP");
            host.command("click android:button1");
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.btn_test), 30000);
            assertTrue(ShadowToast.showedToast("模块初始化成功"));
            assertTrue(ShadowToast.showedToast("设置网络成功"));
            assertTrue(module.isPowered(SuperModuleStandIn.MODULE));
            assertEquals("Ver2.1.3", UnitTool.getConfig(app, "speetSoftVer", ""));
            assertEquals("账号：025test0001", text(host, R.id.tv_account));

            host.command("click btn_test");
            waitFor(host, () -> ShadowToast.showedToast("回传数据成功"), 60000);
            // graded against the account's 50M/20M line
            assertTrue(text(host, R.id.tv_result), text(host, R.id.tv_result)
                    .matches("下行网速：\\S+ 约为：[1-9][0-9.]*M宽带\n上行网速：\\S+ 约为：[1-9][0-9.]*M带宽"));
            JSONObject sent = new JSONObject(server.results.get(reports));
            assertEquals("025test0001", sent.getString("userAcc"));
            assertTrue(sent.toString(), sent.getJSONObject("result").getJSONObject("download").getDouble("avg") > 0);
            assertTrue(sent.toString(), sent.getJSONObject("result").getJSONObject("upload").getDouble("avg") > 0);

            // again from the chooser: the module, still connected, is powered off on the way out and
            // on again, its network set up with the parameters given before
            host.command("back");
            host.command("click xingtongXH_lin");
            host.command("click 信通113");
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.btn_test), 30000);
            host.command("click btn_test");
            waitFor(host, () -> server.results.size() == reports + 2, 60000);
        }
    }

    private static void waitFor(Launcher.Host host, BooleanSupplier condition, long millis) throws InterruptedException {
        for (long t = 0; t < millis && !condition.getAsBoolean(); t += 250) {
            host.waitFor(250);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private static boolean shown(Launcher.Host host, int id) {
        View v = host.top().findViewById(id);
        return v != null && v.isShown();
    }

    private static String text(Launcher.Host host, int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }
}
