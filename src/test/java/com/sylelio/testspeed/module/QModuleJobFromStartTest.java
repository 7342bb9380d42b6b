package com.sylelio.testspeed.module;

import static com.sylelio.testspeed.Launcher.shown;
import static com.sylelio.testspeed.Launcher.text;
import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.ralvivan.SpeedTestManager;
import com.ralvivan.TcpSocketServer;
import com.ralvivan.support.openapi.NetworkLayerPingTest;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.helper.XTSingleton;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.utils.FileSizeUtil;
import com.sylelio.testspeed.utils.FileUtil;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.PopNetSetDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import devices.qmodule.QModuleStandIn;
import servers.OperatorServer;

/**
 * The gigabit Q-module test from the app's start: the Q module is set up from the chooser,
 * XTQFragment fetches the account
 * through the module, and XtongQSpeedFragment runs the module's test and reports its result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class QModuleJobFromStartTest {

    @Test
    public void qModuleSetsUpTestsAndReportsThroughTheModule() throws Exception {
        OperatorServer server = OperatorServer.start();
        int reports = server.results.size();
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        MainActivity chooser = (MainActivity) host.top();
        assertFalse(chooser.findViewById(R.id.xingtongQ_lin).isEnabled());
        // behind the gate: the Q tile's setup dialog hands on SBtype, 3 (module init) only where ApiInfo.isPlatformCompatible finds a Q machine (here 5)
        chooser.myParamSetListener.onClickParamSetCallback(SpeedTestOpenApi.getParamToDHCP(), new JSONObject(), 3);
        try (QModuleStandIn module = new QModuleStandIn(QModuleStandIn.PORT)) {
            waitFor(host, () -> host.top() instanceof HomeActivity && shown(host, R.id.btn_test), 20000);
            assertTrue(ShadowToast.showedToast("初始化模块成功"));
            assertTrue(ShadowToast.showedToast("设置网络成功"));
            assertEquals("账号：025test0001", text(host, R.id.tv_account));

            // a test, then a second one from the page's re-test button
            for (int run = 1; run <= 2; run++) {
                long served = server.downloaded.get(), taken = server.uploaded.get();
                int sent = reports + run;
                host.command(run == 1 ? "click btn_test" : "click btn_re_test_speed");
                // and the module's reply to the upload handled (its history row), before the page is left
                waitFor(host, () -> server.results.size() == sent && shown(host, R.id.btn_re_test_speed)
                        && SQLite.select().from(HistoryTable.class).queryList().size() == sent - reports, 90000);
                // the rate the module measured in its last second (0 when the upload sink held it back)
                assertTrue(text(host, R.id.tv_speed), text(host, R.id.tv_speed).matches("[0-9.]+[KM]bps"));
                JSONObject report = new JSONObject(server.results.get(sent - 1));
                assertEquals("025test0001", report.getString("userAcc"));
                assertMeasured(report.getJSONObject("result").getJSONObject("download").getDouble("avg"), server.downloaded.get() - served, text(host, R.id.tv_aver_download_speed));
                assertMeasured(report.getJSONObject("result").getJSONObject("upload").getDouble("avg"), server.uploaded.get() - taken, text(host, R.id.tv_aver_upload_speed));
                // the result record, which the history row re-uploads, names the strategy's four download addresses
                JSONArray down = report.getJSONObject("speedStrategy").getJSONArray("down");
                assertEquals(down.getString(0) + "|" + down.getString(1) + "|" + down.getString(2) + "|" + down.getString(3),
                        new JSONObject(SQLite.select().from(HistoryTable.class).queryList().get(sent - reports - 1).testResult).getString("test_dst"));
            }
            assertTrue(ShadowToast.showedToast("回传数据成功"));
            List<HistoryTable> rows = SQLite.select().from(HistoryTable.class).queryList();
            assertEquals(2, rows.size());
            assertTrue(rows.get(0).isUpload && rows.get(1).isUpload);
        }
    }

    /** The second Q path: MainQianFragment, the module set up from its network dialog, SpeedQianFragment's test and 网络承载. */
    @Test
    public void secondQPathUploadsEachRunFromItsPage() throws Exception {
        OperatorServer server = OperatorServer.start();
        int reports = server.results.size();
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        // behind the device gate: the Q tile opens the module's page
        HomeActivity.newIntent(host.top(), HomeActivity.QIAN_ZHAO_MODEL);
        waitFor(host, () -> shown(host, R.id.btn_test), 20000);
        Field xtCallback = XTSingleton.class.getDeclaredField("mUICallback");
        xtCallback.setAccessible(true);
        for (int run = 1; run <= 2; run++) {
            // behind the device gate and the module licence, what checkQianzhaoModel goes on to do
            SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedProcess);
            SpeedTestOpenApi.initSpeedModule((SpeedTestOpenApi.UICallback) xtCallback.get(XTSingleton.getInstance()));
            // and behind the model check that powers the module on (SpeedTestManager.start4): its channel is ready
            SpeedTestManager.state = SpeedTestManager.STATE_READY;
            try (QModuleStandIn module = new QModuleStandIn(QModuleStandIn.PORT)) {
                waitFor(host, () -> PopNetSetDialog.setAlert != null && PopNetSetDialog.setAlert.isShowing(), 20000);
                host.command("click radio_PPPOE");
                host.command("type editText_account 025test0001");
                host.command("type editText_password 123456");
                long served = server.downloaded.get(), taken = server.uploaded.get();
                Object before = page(host);
                host.command("click 设置");
                waitFor(host, () -> page(host) != before && shown(host, R.id.btn_re_test_submit), 90000);
                SpeedQianFragment page = (SpeedQianFragment) page(host);
                host.command("click btn_re_test_submit");
                // the module powers off; the page's report asks for DHCP on eth1, which the platform gate refuses here
                waitFor(host, () -> "SPQS".equals(SPUtil.getString("Sbtype")), 30000);
                page.HuiChuan();
                int sent = reports + run;
                waitFor(host, () -> server.results.size() == sent && SQLite.select().from(HistoryTable.class).queryList().size() == sent - reports, 20000);
                JSONObject report = new JSONObject(server.results.get(sent - 1));
                assertEquals("025test0001", report.getString("userAcc"));
                assertMeasured(report.getJSONObject("result").getJSONObject("download").getDouble("avg"), server.downloaded.get() - served, text(host, R.id.tv_aver_download_speed));
                assertMeasured(report.getJSONObject("result").getJSONObject("upload").getDouble("avg"), server.uploaded.get() - taken, text(host, R.id.tv_aver_upload_speed));
            }
            // 重新测速 after the upload: it frees the module's manager, then checkQianzhaoModel (the gate) starts again
            SpeedTestOpenApi.destroySpeedManager();
        }
    }

    /** A user-info answer that is no account: MainQianFragment shows its checks and the parse-error dialog; the
     *  upload filler file an earlier launch left short is written on to FILE_SIZE. */
    @Test
    public void qPageShowsItsChecksWhenUserInfoDoesNotParse() throws Exception {
        OperatorServer server = OperatorServer.start();
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        String filler = FileUtil.getRootFilePath() + "testspeed.jpg";
        try (RandomAccessFile f = new RandomAccessFile(filler, "rw")) {
            f.setLength(96L << 20);
        }
        host.launch();
        server.userInfoBody = "[]";
        try {
            HomeActivity.newIntent(host.top(), HomeActivity.QIAN_ZHAO_MODEL);
            waitFor(host, () -> shown(host, R.id.btn_test), 20000);
            assertEquals("解析出错", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            waitFor(host, () -> FileSizeUtil.getFileOrFilesSize(filler, 3) >= MainQianFragment.FILE_SIZE, 20000);
        } finally {
            server.userInfoBody = null;
        }
    }

    /** The Q path where the start found no account: SpeedQianFragment still opens. */
    @Test
    public void secondQPathOpensItsPageWithoutAStoredAccount() throws Exception {
        OperatorServer.start();
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        HomeActivity.newIntent(host.top(), HomeActivity.QIAN_ZHAO_MODEL);
        waitFor(host, () -> shown(host, R.id.btn_test), 20000);
        SPUtil.putString("speedUserInfo", "");
        Field xtCallback = XTSingleton.class.getDeclaredField("mUICallback");
        xtCallback.setAccessible(true);
        SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedProcess);
        SpeedTestOpenApi.initSpeedModule((SpeedTestOpenApi.UICallback) xtCallback.get(XTSingleton.getInstance()));
        SpeedTestManager.state = SpeedTestManager.STATE_READY;
        try (QModuleStandIn module = new QModuleStandIn(QModuleStandIn.PORT)) {
            waitFor(host, () -> PopNetSetDialog.setAlert != null && PopNetSetDialog.setAlert.isShowing(), 20000);
            host.command("click 设置");
            waitFor(host, () -> page(host) instanceof SpeedQianFragment, 90000);
            // without the account's strategy the page sends no test order
            assertTrue(ShadowToast.showedToast("参数异常，命令发送失败"));
            // the back arrow (idle only in yunnan; this build is jiangsu) opens the page afresh
            SpeedQianFragment opened = (SpeedQianFragment) page(host);
            opened.ivBack.performClick();
            waitFor(host, () -> page(host) != opened && page(host) instanceof SpeedQianFragment, 20000);
            // as the page's submit button does: the module powers off and frees its port
            SpeedTestOpenApi.destroySpeedModule(0);
        }
        SpeedTestOpenApi.destroySpeedManager();
    }

    /** A module that drops its link and dials again at once is read by one parser (SpeedTestManager's server):
     *  frames that come in two parts still arrive whole. */
    @Test
    public void aModuleDialingAgainIsReadByOneParser() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();
        TcpSocketServer server = new TcpSocketServer((code, length, arg, data) -> frames.add(code), port);
        try {
            NetworkLayerPingTest.dialAgainAndSendSplitFrames(port, frames);
        } finally {
            server.closeAll();
        }
    }

    /** A module that sends faster than a slow listener takes its frames is waited for, not dropped. */
    @Test
    public void aModuleSendingFasterThanTheListenerLosesNoFrame() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        CountDownLatch free = new CountDownLatch(1);
        BlockingQueue<Integer> frames = new LinkedBlockingQueue<>();
        TcpSocketServer server = new TcpSocketServer(NetworkLayerPingTest.slowListener(free, frames), port);
        try (Socket module = new Socket(InetAddress.getLoopbackAddress(), port)) {
            NetworkLayerPingTest.sendMoreThanTheQueueHolds(module, free, frames);
        } finally {
            server.closeAll();
        }
    }

    /** Frames written to the module in quick succession reach it in call order. */
    @Test
    public void theModuleGetsFramesInCallOrder() throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        TcpSocketServer server = new TcpSocketServer((code, length, arg, data) -> { }, port);
        try (Socket module = new Socket(InetAddress.getLoopbackAddress(), port)) {
            NetworkLayerPingTest.writesArriveInOrder(server, module);
        } finally {
            server.closeAll();
        }
    }

    /** The page the test tab shows. */
    private static Object page(Launcher.Host host) {
        return ((CustomFragmentAdapter) ((ViewPager) host.top().findViewById(R.id.pager)).getAdapter()).getItem(0);
    }

    /** An uploaded average (KB/s) is the one the page shows (Mbps) and, over the test's time, what the server moved (the page adds 4 %). */
    private static void assertMeasured(double kb, long bytes, String shown) {
        assertEquals(shown, kb * 8 / 1024, Double.parseDouble(shown.replace("Mbps", "")), 0.01);
        double ratio = kb * 1024 * MainActivity.RUNSCOND / bytes;
        assertTrue(kb + " KB/s, " + bytes + " bytes", ratio > 0.5 && ratio < 1.5);
    }
}
