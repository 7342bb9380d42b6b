package com.sylelio.testspeed.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralvivan.support.netmanage.localsocketlib.Base642;
import com.sylelio.testspeed.App;
import com.sylelio.testspeed.common.mivonia.DesConvert;
import com.sylelio.testspeed.model.HistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A finished test (job 3/8): its result is wrapped for upload the way the speed pages send it
 * ("&string=" + DesConvert.encode), and its history row names the network it ran on.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndHistoryHelpersTest {

    @Test
    public void resultIsSentAsBase64OfTripleDesAndReadsBack() {
        String json = "{\"down\":\"96.09\",\"up\":\"30.10\",\"result\":\"非常好\"}";
        String sent = DesConvert.encode(json, 3, 7);

        assertFalse(sent.contains("96.09"));
        assertEquals(0, Base642.decode(sent).length % 8);
        assertEquals(json, DesConvert.dencode(sent, 3, 7));
    }

    @Test
    public void historyRowSaysWirelessOnWifiAndWiredOnEthernet() {
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        HistoryModel onWifi = new HistoryModel("12.50MB/S", "3.20MB/S", "非常好");
        assertEquals("无线", onWifi.net_type);
        assertEquals("12.50MB", onWifi.download);

        setActiveNetwork(ConnectivityManager.TYPE_ETHERNET);
        assertEquals("有线", new HistoryModel("12.50MB/S", null, "一般").net_type);
    }

    private static void setActiveNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }
}
