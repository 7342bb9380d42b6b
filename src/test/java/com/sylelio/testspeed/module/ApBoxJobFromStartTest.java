package com.sylelio.testspeed.module;

import static com.sylelio.testspeed.Launcher.shown;
import static com.sylelio.testspeed.Launcher.text;
import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ralvivan.EventListener;
import com.ralvivan.PacketEncoder;
import com.ralvivan.TcpSocketClient;
import com.ralvivan.support.openapi.NetworkLayerPingTest;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.utils.PopSetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import devices.apbox.ApBoxStandIn;
import servers.OperatorServer;

/**
 * The Wi-Fi AP box test from the app's start: the box tile ("信通103") connects the Wi-Fi AP box, its network dialog
 * sets the box up and asks for its firmware update, whose answer opens the test page (HomeActivity,
 * test type 8), XTHZFragment loads the account and XtongHZSpeedFragment
 * runs the box's test against the operator stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ApBoxJobFromStartTest {

    @Test
    public void apBoxSpeedTestFromTheChooser() throws Exception {
        OperatorServer server = OperatorServer.start();
        int reports = server.results.size();
        ShadowChoreographer.setPaused(true);
        try (ApBoxStandIn box = Launcher.apBox()) {
            Launcher.Host host = openBoxDialog();
            // 升级: the network step, then the update for the box's MAC; nothing newer ("无须升级") opens the test page
            host.command("click 升级");
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.btn_test), 20000);
            assertTrue(ShadowToast.showedToast("网络 连接成功，开始测试"));
            assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && !d.isShowing()
                    && "正在升级...".contentEquals(shadowOf((ProgressDialog) d).getMessage())));
            assertEquals(8, HomeActivity.testType);
            assertEquals("账号：025test0001", text(host, R.id.tv_account));

            host.command("click btn_test");
            waitFor(host, () -> ShadowToast.showedToast("回传数据成功"), 90000);
            // graded against the account's 50M/20M line
            assertTrue(text(host, R.id.tv_result), text(host, R.id.tv_result)
                    .matches("下行网速：\\S+ 约为：[1-9][0-9.]*M宽带\n上行网速：\\S+ 约为：[1-9][0-9.]*M带宽"));
            assertEquals(View.VISIBLE, host.top().findViewById(R.id.btn_re_test_speed).getVisibility());
            assertEquals(reports + 1, server.results.size());
            JSONObject sent = new JSONObject(server.results.get(reports));
            assertEquals("025test0001", sent.getString("userAcc"));
            assertTrue(sent.toString(), sent.getJSONObject("result").getJSONObject("download").getDouble("avg") > 0);
            assertTrue(sent.toString(), sent.getJSONObject("result").getJSONObject("upload").getDouble("avg") > 0);
            host.waitFor(2500);
            List<HistoryTable> rows = SQLite.select().from(HistoryTable.class).queryList();
            assertEquals(1, rows.size());
            assertTrue(rows.get(0).isUpload);
            // the result record, which the history row re-uploads, names the strategy's four download addresses
            JSONArray down = sent.getJSONObject("speedStrategy").getJSONArray("down");
            assertEquals(down.getString(0) + "|" + down.getString(1) + "|" + down.getString(2) + "|" + down.getString(3),
                    new JSONObject(rows.get(0).testResult).getString("test_dst"));
        } finally {
            SpeedTestOpenApi.destroySpeedManager();
        }
    }

    /** The box's dialog clamps a thread count typed past int's range to 30, like any count above 30; leaving the
     *  account page while its check list is still being shown: the rows due later find no views. */
    @Test
    public void overlongThreadCountAndLeavingTheAccountPageEarly() throws Exception {
        OperatorServer.start();
        ShadowChoreographer.setPaused(true);
        try (ApBoxStandIn box = Launcher.apBox()) {
            Launcher.Host host = openBoxDialog();
            host.command("type editText_threadnumber 99999999999");
            host.command("click 升级");
            assertEquals("30", ((TextView) PopSetDialog.setAlert.findViewById(R.id.editText_threadnumber)).getText().toString());
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.tv_account) && "账号：025test0001".equals(text(host, R.id.tv_account)), 20000);
            host.command("back");
            host.waitFor(3500);
            assertFalse(host.top() instanceof HomeActivity);
        } finally {
            SpeedTestOpenApi.destroySpeedManager();
        }
    }

    /** Back on the account page asks whether to leave; Cancel keeps the page. */
    @Test
    public void cancellingTheExitPromptStaysOnTheAccountPage() throws Exception {
        OperatorServer.start();
        ShadowChoreographer.setPaused(true);
        try (ApBoxStandIn box = Launcher.apBox()) {
            Launcher.Host host = openBoxDialog();
            host.command("click 升级");
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.btn_test), 20000);
            // the back key as a device delivers it: to the window, where the page's key listener takes it
            View window = host.top().getWindow().getDecorView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            host.settle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            host.command("click 取消");
            host.waitFor(1000);
            assertTrue(host.top() instanceof HomeActivity);
            assertFalse(host.top().isFinishing());
        } finally {
            SpeedTestOpenApi.destroySpeedManager();
        }
    }

    /** Connecting to the box again (startConnect, as the SDK's release does) and leaving it (disconnect) while
     *  the reader waits on the live link are no lost link: no 180, and the new link is read. */
    @Test
    public void connectingAgainAndLeavingTheBoxReportNoLostLink() throws Exception {
        try (ApBoxStandIn box = Launcher.apBox()) {
            List<Integer> events = Collections.synchronizedList(new ArrayList<>());
            TcpSocketClient client = new TcpSocketClient((code, length, arg, data) -> events.add(code), ApBoxStandIn.PORT);
            // the box announces itself (0xA9) on each link
            idleUntil(() -> events.contains((int) (byte) 0xA9));
            client.startConnect();
            idleUntil(() -> Collections.frequency(events, (int) (byte) 0xA9) == 2);
            assertTrue(client.writeBytes(PacketEncoder.encodeCommand0B()));
            idleUntil(() -> events.contains(0x0B));
            client.disconnect();
            Thread.sleep(500);
            assertFalse(events.toString(), events.contains(180));
        }
    }

    /** A box that sends faster than a slow listener takes its frames is waited for: no 180, each frame read. */
    @Test
    public void aBoxSendingFasterThanTheListenerLosesNoFrame() throws Exception {
        TcpSocketClient.defaultRemoteHost = "127.0.0.1";
        try (ServerSocket box = new ServerSocket()) {
            box.setReuseAddress(true);
            box.bind(new InetSocketAddress("127.0.0.1", ApBoxStandIn.PORT));
            CountDownLatch free = new CountDownLatch(1);
            BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();
            List<Integer> events = Collections.synchronizedList(new ArrayList<>());
            EventListener slow = NetworkLayerPingTest.slowListener(free, frames);
            TcpSocketClient client = new TcpSocketClient((code, length, arg, data) -> {
                events.add(code);
                slow.onEvent(code, length, arg, data);
            }, ApBoxStandIn.PORT);
            try (Socket link = box.accept()) {
                idleUntil(() -> TcpSocketClient.reading);
                NetworkLayerPingTest.sendMoreThanTheQueueHolds(link, free, frames);
                assertFalse(events.toString(), events.contains(180));
            } finally {
                client.disconnect();
            }
        }
    }

    /** Frames written to the box in quick succession reach it in call order. */
    @Test
    public void theBoxGetsFramesInCallOrder() throws Exception {
        TcpSocketClient.defaultRemoteHost = "127.0.0.1";
        try (ServerSocket box = new ServerSocket()) {
            box.setReuseAddress(true);
            box.bind(new InetSocketAddress("127.0.0.1", ApBoxStandIn.PORT));
            TcpSocketClient client = new TcpSocketClient((code, length, arg, data) -> { }, ApBoxStandIn.PORT);
            try (Socket link = box.accept()) {
                NetworkLayerPingTest.writesArriveInOrder(client, link);
            } finally {
                client.disconnect();
            }
        }
    }

    /** Runs the main looper until condition holds, at most 5 s. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int t = 0; t < 5000 && !condition.getAsBoolean(); t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** From the chooser on the box's Wi-Fi: 信通盒子, 信通103, up to the box's network dialog. */
    private static Launcher.Host openBoxDialog() throws Exception {
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.joinWifi("SenterAP-01");
        host.launch();
        host.command("click xingtongXH_lin");
        host.command("click 信通103");
        waitFor(host, () -> PopSetDialog.setAlert != null && PopSetDialog.setAlert.isShowing(), 20000);
        return host;
    }
}
