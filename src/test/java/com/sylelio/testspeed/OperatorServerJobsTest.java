package com.sylelio.testspeed;

import static com.sylelio.testspeed.Launcher.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sylelio.testspeed.common.CallResult;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import servers.OperatorServer;

/**
 * Account and strategy, the phone-only test, history and the update check from the app's start
 * against the operator's server stand-in, and the account request with the server down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class OperatorServerJobsTest {

    @Test
    public void chooserProbesAndPhonePageLoadsAccountAndStrategy() throws Exception {
        OperatorServer server = OperatorServer.start();
        Launcher.Host host = start();
        host.waitFor(1000);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET ") && r.endsWith("/speedinfo/userinfo/3")));
        // the IPv4 probe at the address the server answered on (it has no IPv6 one)
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET 127.0.0.1/speedinfo/alive?transaction-id=")));

        host.command("click xingtongWF_lin");
        host.command("click btn_v4");
        host.waitFor(1000);
        assertEquals("账号：025test0001", text(host, R.id.tv_account));
        assertEquals("IP：127.0.0.1", text(host, R.id.tv_ipinfo));
        assertEquals("带宽：50/20", text(host, R.id.tv_daikuan));
        SpeedUserInfo saved = JsonUtil.stringToObj(SPUtil.getString("speedUserInfo"), SpeedUserInfo.class);
        assertEquals("http://v4.probe.example/netspeet/data/speet.dat", saved.getSpeedStrategy().getDown().get(0));
    }

    @Test
    public void phoneOnlyTestMeasuresGradesUploadsAndKeepsHistory() throws Exception {
        OperatorServer server = OperatorServer.start();
        Launcher.Host host = start();
        host.command("click xingtongWF_lin");
        host.command("click btn_v4");
        // the check list, then 20 s download, 20 s upload, the result upload and the history row
        // (app seconds, each let pass in a quarter of a real one)
        for (int s = 0; s < 90 && SQLite.select().from(HistoryTable.class).queryList().isEmpty(); s++) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            host.settle();
        }
        assertTrue(text(host, R.id.tv_result).matches("(?s)下行网速：(非常好|很好|一般|偏慢) .*"));
        JSONObject sent = new JSONObject(server.results.get(server.results.size() - 1));
        assertEquals("025test0001", sent.getString("userAcc"));
        double down = sent.getJSONObject("result").getJSONObject("download").getDouble("avg");
        double up = sent.getJSONObject("result").getJSONObject("upload").getDouble("avg");
        // the 15 averaged one-second samples (shown 4% up) hold no more than the bytes the server sent
        assertTrue(down > 0 && down * 1024 * 15 / 1.04 <= server.downloaded.get());
        assertTrue(up > 0 && server.uploaded.get() > 0);

        List<HistoryTable> rows = SQLite.select().from(HistoryTable.class).queryList();
        assertEquals(1, rows.size());
        assertEquals("025test0001", rows.get(0).account);
        assertTrue(rows.get(0).isUpload);
        // the least of the measured one-second download rates, not the zero the run starts from
        assertTrue(new JSONObject(rows.get(0).testResult).getDouble("down_minval") > 0);
    }

    @Test
    public void historyReuploadsAResultThatWasNotSent() throws Exception {
        OperatorServer server = OperatorServer.start();
        Launcher.Host host = start();
        host.command("click xingtongWF_lin");
        CallResult result = new CallResult();
        result.account = "025test0001";
        result.down_average = "6246.4";
        HistoryTable row = new HistoryTable();
        row.net_type = "手机";
        row.account = result.account;
        row.testResult = JsonUtil.objToString(result);
        FlowManager.getModelAdapter(HistoryTable.class).insert(row);

        host.command("click rb_invests");
        host.command("click iv_refresh");
        host.waitFor(1000);
        String report = server.results.get(server.results.size() - 1);
        assertTrue(report.contains("025test0001") && report.contains("6246.4"));
        assertTrue(ShadowToast.showedToast("上传成功"));
        assertTrue(SQLite.select().from(HistoryTable.class).queryList().get(0).isUpload);
    }

    @Test
    public void updateCheckDownloadsTheNewVersionAndChecksItsSignature() throws Exception {
        OperatorServer.start();
        File apk = new File("/sdcard/speed/speed.apk");
        apk.delete();
        Launcher.Host host = start();
        Launcher.waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("新版本:3.7.28", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        int toasts = ShadowToast.shownToastCount();
        host.command("click 更新");
        // the download, then the app's check of the file
        Launcher.waitFor(host, () -> ShadowToast.shownToastCount() > toasts, 10000);
        assertArrayEquals(Files.readAllBytes(new File(app().getApplicationInfo().sourceDir).toPath()),
                Files.readAllBytes(apk.toPath()));
        // neither the installed app nor the served APK carries the maker's signature here
        assertEquals("安装包校验失败", ShadowToast.getTextOfLatestToast());
        // the app names this path itself: leave nothing of it on the machine
        apk.delete();
        apk.getParentFile().delete();
    }

    /** The APK's download failing takes the progress popup down and says so. */
    @Test
    public void updateDownloadFailingSaysSo() throws Exception {
        OperatorServer server = OperatorServer.start();
        Launcher.Host host = start();
        Launcher.waitFor(host, () -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        server.stop();
        host.command("click 更新");
        Launcher.waitFor(host, () -> ShadowToast.showedToast("下载失败，请稍后重试"), 10000);
        new File("/sdcard/speed").delete();
    }

    @Test
    public void accountRequestWithTheServerDownShowsTheAppsMessage() throws Exception {
        OperatorServer.start().stop();
        Launcher.Host host = start();
        host.command("click xingtongWF_lin");
        host.command("click btn_v4");
        host.waitFor(1000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前所属网络环境不支持", shadowOf(dialog).getMessage().toString());
        assertFalse(text(host, R.id.tv_account).contains("025test0001"));
    }

    /** The host side: a connected Wi-Fi network, then the app from its launcher. */
    private static Launcher.Host start() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        return host;
    }

    private static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
