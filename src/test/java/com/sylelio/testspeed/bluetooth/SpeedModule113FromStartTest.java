package com.sylelio.testspeed.bluetooth;

import static com.sylelio.testspeed.Launcher.shown;
import static com.sylelio.testspeed.Launcher.text;
import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.widget.EditText;

import com.ralvivan.SpeedModuleProtocol;
import com.ralvivan.SpeedTestManager11x;
import com.ralvivan.TransferPayloadManager116;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.BlueToothOperApi;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.TestActivity;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.module.HomeActivity;
import com.sylelio.testspeed.module.MainActivity;
import com.sylelio.testspeed.utils.UnitTool;
import com.sylelio.testspeed.xintong.PopSetWindow.BasePopSetDialog;
import com.sylelio.testspeed.xintong.PopSetWindow.PopDownFactoryDialog;
import com.sylelio.testspeed.xintong.PopSetWindow.PopNetSetDialog;
import com.sylelio.testspeed.xintong.PopSetWindow.PopNetSetDialog116;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.UUID;

import devices.supermodule.SuperModuleStandIn;
import servers.OperatorServer;

/**
 * The Bluetooth speed module test from the app's start: the box tile's "信通113" opens
 * DeviceScanActivity, the module picked there is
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
        MainActivity.RUNSCOND = 2;
        MainActivity.RUNNUM = 2;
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
            waitFor(host, () -> PopNetSetDialog.setAlert != null && PopNetSetDialog.setAlert.isShowing(), 15000);
            assertTrue(ShadowToast.showedToast("连接成功..."));
            // a refused static address leaves the dialog open for another choice
            host.command("click radio_STAICIP");
            host.command("type editText_static_ip 192.168.200");
            host.command("click android:button1");
            assertTrue(ShadowToast.showedToast(app.getString(R.string.key_param_err_order_send_false)));
            assertTrue(PopNetSetDialog.setAlert.isShowing());
            host.waitFor(1000);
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
            // the result record, which the history row re-uploads, names the strategy's four download addresses
            JSONArray down = sent.getJSONObject("speedStrategy").getJSONArray("down");
            assertEquals(down.getString(0) + "|" + down.getString(1) + "|" + down.getString(2) + "|" + down.getString(3),
                    new JSONObject(SQLite.select().from(HistoryTable.class).queryList().get(0).testResult).getString("test_dst"));

            // again from the chooser: the module, still connected, is powered off on the way out and
            // on again, its network set up with the parameters given before
            host.command("back");
            host.command("click xingtongXH_lin");
            host.command("click 信通113");
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.btn_test), 30000);
            host.command("click btn_test");
            waitFor(host, () -> server.results.size() == reports + 2, 60000);

            // a re-test that fails (the module's network is lost) has no result of its own to submit
            Field network = SuperModuleStandIn.class.getDeclaredField("network");
            network.setAccessible(true);
            network.set(module, null);
            host.command("click btn_re_test_speed");
            waitFor(host, () -> "网络不通".equals(text(host, R.id.tv_result)), 30000);
            host.command("click btn_re_test_submit");
            host.waitFor(3000);
            assertTrue(ShadowToast.showedToast("还没有测试结果"));
            assertEquals(reports + 2, server.results.size());
        }
    }

    /** A test start whose write to the module (113 or 116) fails is reported as not started. */
    @Test
    public void speedTestStartThatCannotBeSentIsNotStarted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        BlueToothOperApi.createBtSocketChannel(socket, new BlueToothOperApi.SocketStateSpy() {
            @Override
            public void onSoketException() {
            }
        });
        shadowOf(socket).getOutputStreamSink().close(); // the module's end of the link is gone
        try {
            SpeedTestOpenApi.NetSpeedTestConfigBean order = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST("{\"method\":3}");
            assertFalse(new SpeedTestManager11x(new SpeedModuleProtocol(null), null).runSpeedTest(order));
            assertFalse(new TransferPayloadManager116(new SpeedModuleProtocol(null), null).runSpeedTest(order));
        } finally {
            BlueToothOperApi.destroyBtSocketStream();
        }
    }

    /** The module's other net dialogs: a refused static address keeps each open; the corrected one is handed on. */
    @Test
    public void refusedAddressKeepsTheModuleNetDialogsOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Object[] given = {null};
        new PopNetSetDialog116(activity, 0, new BasePopSetDialog.AbstractParamSetListener() {
            @Override
            public void onClickParamSetCallback(JSONObject speed, SuperModuleNetSetOpenApi.BaseNetconfigurate net) {
                given[0] = net;
            }

            @Override
            public void onClickCancelCallback() {
            }
        });
        refuseThenCorrect(PopNetSetDialog116.setAlert, given);
        given[0] = null;
        new PopDownFactoryDialog(activity, 0, new PopDownFactoryDialog.ParamSetListener() {
            @Override
            public void onClickParamSetCallback(SpeedTestOpenApi.Netconfigurate net, JSONObject speed, int what) {
                given[0] = net;
            }
        }, 3);
        refuseThenCorrect(PopDownFactoryDialog.setAlert, given);
    }

    private static void refuseThenCorrect(Dialog dialog, Object[] given) throws InterruptedException {
        dialog.findViewById(R.id.radio_STAICIP).performClick();
        ((EditText) dialog.findViewById(R.id.editText_static_ip)).setText("192.168.200");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertNull(given[0]);

        Thread.sleep(1000); // past the button's double-click guard
        ((EditText) dialog.findViewById(R.id.editText_static_ip)).setText("192.168.200.5");
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(given[0] instanceof StaticIpBean);
    }
}
