package com.sylelio.testspeed.module;

import static com.sylelio.testspeed.Launcher.text;
import static com.sylelio.testspeed.Launcher.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import servers.OperatorServer;

/**
 * The work-order receipt from the app's start: HomeActivity opens the receipt page CallBackFragment (the variant the
 * app opens; HuBei and YunNan are opened by nothing) when the server configuration the app keeps
 * (preference CONFIG_MODEL) names province jiangxi; here it names the operator stand-in's query address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WorkOrderReceiptTest {

    @Test
    public void receiptPageQueriesTheOrderAndReportsIt() throws Exception {
        OperatorServer server = OperatorServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Launcher.Host host = openReceiptPage();
        waitFor(host, () -> text(host, R.id.tv_status).startsWith("查询成功"), 10000);
        assertEquals("CRM2026121400017", text(host, R.id.et_gongdanhao));
        assertEquals("装机", text(host, R.id.tv_maintType));

        host.command("type et_gonghao js0017");
        host.command("type et_password 7788");
        host.command("type et_mobile 13905100099");
        host.command("click btn_commit");
        // the page's "提交中..." dialog, then the server's answer
        waitFor(host, () -> !server.receipts.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null
                && !"提交中...".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()), 10000);
        assertEquals("回单成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        String receipt = server.receipts.get(0);
        assertTrue(receipt, receipt.contains("&mainSn=CRM2026121400017&loginName=js0017&password=7788&loginPhone=13905100099&maintType=1&cityCode=025"));
        assertTrue(receipt, receipt.startsWith("termId=025test0001&"));
    }

    @Test
    public void queryWithoutNetworkCanBeRetried() throws Exception {
        OperatorServer server = OperatorServer.start();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Launcher.Host host = openReceiptPage();
        assertEquals("查询失败", text(host, R.id.tv_status));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // the retry asks the server again (the first case may have closed the order already)
        long asked = server.requests.stream().filter(r -> r.contains("MaintQuery")).count();
        host.command("click btn_re_test_speed");
        waitFor(host, () -> server.requests.stream().filter(r -> r.contains("MaintQuery")).count() > asked
                && !"查询中...".equals(text(host, R.id.tv_status)), 10000);
    }

    /** The phone-test tile, then the receipt tab, with the channel's receipt query address kept as the server config. */
    private static Launcher.Host openReceiptPage() throws Exception {
        SPUtil.putString("CONFIG_MODEL", "{\"code\":0,\"result\":{\"province\":\"jiangxi\",\"huiDan\":true,"
                + "\"huiDanQueryUrl\":\"http://site5.portal.example/CompletionReceipt/MaintQuery.action?channel=600-15601&pversion=3.1\"}}");
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        host.command("click xingtongWF_lin");
        host.command("click rb_account");
        return host;
    }
}
