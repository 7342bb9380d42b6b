package com.sylelio.testspeed.module;

import static com.sylelio.testspeed.Launcher.text;
import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.model.HistoryTable;
import com.sylelio.testspeed.model.SpeedResult;
import com.sylelio.testspeed.model.SpeedUserInfo;
import com.sylelio.testspeed.utils.SPUtil;
import com.sylelio.testspeed.xintong.PopSetWindow.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import servers.OperatorServer;

/** The ping and web-access test, its settings, and its quick report, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PingJobTest {

    private static final String SITE = "http://region-f.example/10000/extranet/index.html";

    @Test
    public void settingsRedirectTheTestAndTheReportCarriesThem() throws Exception {
        OperatorServer server = OperatorServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        host.command("click xingtongWF_lin");
        host.command("click btn_v4");
        host.waitFor(1000);

        // SpeedFragment offers PingActivity only in the government build (CommonUtil.getisGovernmentPing() is false):
        // begin behind it, with the extras its "网络承载" button sends
        SpeedResult result = new SpeedResult();
        result.averSpeedStr = "6.1MB/S";
        result.averSpeedKB = 6246.4;
        result.averUploadSpeedStr = "2.4MB/S";
        result.averUploadSpeedKB = 2457.6;
        host.top().startActivity(new Intent(host.top(), PingActivity.class).putExtra("speedResult", result)
                .putExtra("speedUserInfo", JsonUtil.stringToObj(SPUtil.getString("speedUserInfo"), SpeedUserInfo.class)));
        host.settle();
        WebView web = host.top().findViewById(R.id.webview);
        // Robolectric's WebView fetches nothing; its own setting has it report each page as loaded
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        waitFor(host, () -> text(host, R.id.three_cs_te).endsWith("KB/s"), 10000);

        host.command("click ping_speed_setting");
        assertTrue(host.top() instanceof PingSettingActivity);
        host.command("type ping_address_et 127.0.0.1");
        host.command("type wz_one_address 回单页");
        host.command("type wz_one_address_et " + SITE);
        host.command("type wz_two_address ");
        host.command("type wz_two_address_et " + SITE + "?2");
        host.command("type wz_three_address_et " + SITE + "?3");
        host.command("click setting_button");
        assertTrue(host.top() instanceof PingActivity);
        assertEquals("回单页", text(host, R.id.one_cs_showte));
        assertEquals("测试点2", text(host, R.id.tow_cs_showte));
        waitFor(host, () -> text(host, R.id.three_cs_te).endsWith("KB/s"), 10000);
        assertEquals(SITE + "?3", shadowOf(web).getLastLoadedUrl());

        int reports = server.results.size();
        host.command("click quk_callback_re");
        waitFor(host, () -> ShadowToast.showedToast("回传数据成功"), 10000);
        JSONObject sent = new JSONObject(server.results.get(reports));
        JSONArray quality = sent.getJSONArray("quality");
        assertEquals("http://127.0.0.1", quality.getJSONObject(0).getString("testHttp"));
        assertEquals(SITE, quality.getJSONObject(1).getString("testHttp"));
        assertEquals(SITE + "?3", quality.getJSONObject(3).getString("testHttp"));
        assertEquals(6246.4, sent.getJSONObject("result").getJSONObject("download").getDouble("avg"), 0.01);
        List<HistoryTable> rows = SQLite.select().from(HistoryTable.class).queryList();
        assertEquals("025test0001", rows.get(rows.size() - 1).account);
        assertTrue(rows.get(rows.size() - 1).isUpload);
    }

    @Test
    public void aFirstSiteThatRedirectsLetsTheNextSiteFinish() throws Exception {
        OperatorServer.start();
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        host.top().startActivity(new Intent(host.top(), PingActivity.class));
        host.settle();
        WebView web = host.top().findViewById(R.id.webview);
        // the first site (the default, sina) redirects to its mobile page, the second (163) loads as asked
        waitFor(host, () -> "http://www.sina.com.cn".equals(shadowOf(web).getLastLoadedUrl()), 10000);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://sina.cn");
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://sina.cn");
        waitFor(host, () -> "http://www.163.com".equals(shadowOf(web).getLastLoadedUrl()), 10000);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.163.com");
        waitFor(host, () -> text(host, R.id.tow_cs_te).endsWith("KB/s"), 10000);
    }
}
