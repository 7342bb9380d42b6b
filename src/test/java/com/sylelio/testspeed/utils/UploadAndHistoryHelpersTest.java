package com.sylelio.testspeed.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sylelio.testspeed.App;
import com.sylelio.testspeed.model.HistoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * A finished test's history row (HistoryModel, as the box, gigabit and module speed pages make it)
 * names the network it ran on.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAndHistoryHelpersTest {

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
