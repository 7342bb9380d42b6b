package com.sylelio.testspeed.module;

import static com.sylelio.testspeed.Launcher.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.sylelio.testspeed.Launcher;
import com.sylelio.testspeed.R;
import com.sylelio.testspeed.utils.SPUtil;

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
import java.util.regex.Pattern;

import servers.OperatorServer;

/** The receipt and feedback web pages, the settings page and the web page screen, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class WebAndSettingPagesTest {

    private static final String RECEIPT = "http://speed.report.example/10000/extranet/index.html";
    private static final String QUESTION = "http://region-f.example/question/index.html";
    private static final String DOWN = "http://v4.probe.example/netspeet/data/speet.dat";
    private static final String UP = "http://v4.probe.example:21356";
    private static final String GATEWAY = "http://v4.probe.example/mobileapp/account/velocityMeasurement";

    @Test
    public void pagesShowTheAddressesTheAccountAndConfigName() throws Exception {
        OperatorServer.start();
        // the account and server configuration the app keeps from an earlier session
        SPUtil.putString("speedUserInfo", "{\"userAcc\":\"025test0001\",\"huidanUrl\":\"" + RECEIPT
                + "\",\"questionUrl\":\"" + QUESTION + "\"}");
        SPUtil.putString("CONFIG_MODEL", "{\"code\":0,\"result\":{\"province\":\"jiangsu\",\"downloadUrls\":[\""
                + DOWN + "\"],\"uploadUrls\":[\"" + UP + "\"],\"wangguanUrl\":\"" + GATEWAY + "\"}}");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowChoreographer.setPaused(true);
        Launcher.Host host = new Launcher.Host(new PrintStream(new ByteArrayOutputStream(), true, "UTF-8"));
        host.launch();
        host.command("click xingtongWF_lin");
        host.command("click rb_account");
        assertEquals(RECEIPT, pageUrl(host));
        host.command("click rb_more");
        assertEquals(QUESTION, pageUrl(host));

        // the settings tab belongs to the HZ_BOX home, opened only by SpActivity.showError, which nothing calls:
        // begin where it would lead
        HomeActivity.newIntent(host.top(), HomeActivity.HZ_BOX);
        host.settle();
        host.command("click rb_more");
        // the config's lists, as its getters hand them out (doubled in place below five entries)
        assertTrue(text(host, R.id.etContent), text(host, R.id.etContent).matches("下载地址\n(" + Pattern.quote(DOWN)
                + "\n)+上传地址\n(" + Pattern.quote(UP) + "\n)+"));
        host.command("click btnSure");
        assertTrue(ShadowToast.showedToast("复制成功"));
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(host, R.id.etContent), clip.getText().toString());

        // no screen opens WebActivity: start it as an intent would
        host.top().startActivity(new Intent(host.top(), WebActivity.class));
        host.settle();
        assertTrue(host.top() instanceof WebActivity);
        Fragment page = ((FragmentActivity) host.top()).getSupportFragmentManager().findFragmentById(R.id.cl_container);
        assertEquals(GATEWAY, ((WebView) page.getView().findViewById(R.id.webview)).getUrl());
    }

    /** The address of the web page on the home screen's current tab. */
    private static String pageUrl(Launcher.Host host) {
        ViewPager pager = host.top().findViewById(R.id.pager);
        Fragment page = ((CustomFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        assertTrue(page instanceof WebFragment);
        return ((WebView) page.getView().findViewById(R.id.webview)).getUrl();
    }
}
