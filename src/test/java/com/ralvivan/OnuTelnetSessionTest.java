package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.util.WifiConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import devices.onu.OnuTelnetStandIn;

/**
 * Job 18: an ONU read over telnet through OnuSessionImpl, the driver it recognises (TypeC,
 * OnuDeviceController2), CommandInvoker and CommandExecutor, from the stand-in ONU on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnuTelnetSessionTest {

    private static final String AP_SSID = "ST116-ONU";

    private OnuTelnetStandIn onu;
    private OnuSessionImpl session;

    @Before
    public void setUp() throws Exception {
        onu = new OnuTelnetStandIn(0);
        BaseOnuTelnet.host = "127.0.0.1";
        BaseOnuTelnet.port = onu.getPort();
        OnuSessionState.getInstance().reset();
    }

    @After
    public void tearDown() throws Exception {
        if (session != null) {
            session.close();
        }
        onu.close();
        BaseOnuTelnet.host = "192.168.2.1";
        BaseOnuTelnet.port = 23;
    }

    /**
     * The PDA entry refuses off the vendor platform, so the run begins behind it, on the box's
     * telnet channel (Robolectric's Wi-Fi shadows stand in for the box AP).
     */
    @Test
    public void loidPasswordFailureIsReadBehindThePdaGate() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertThrows(RuntimeException.class, () -> ONUHelper.getInstance(context));

        session = new OnuSessionImpl(context, joinBoxAp(context), PowerFactory.forPlatform(ONUHelper.Platform.Pda, null));
        assertEquals(OnuConst.ErrorNO.SUCCESS, session.initialize());
        assertEquals(OnuConst.OnuType.TypeC, OnuSessionState.getInstance().getOnuType());
        OnuDevice device = session.getState().getDevice();

        onu.loidAuthStatus = 3;
        assertEquals(LoidAuthStatus.AuthStatus.FAIL_AUTH_PASSWORD_ERROR, device.getLoidAuthStatus().getAuthStatus());
    }

    /** With nothing answering on the ONU's address the session reports a channel failure. */
    @Test
    public void unreachableOnuIsAChannelError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        onu.close();
        session = new OnuSessionImpl(context, joinBoxAp(context), PowerFactory.forPlatform(ONUHelper.Platform.Pda, null));
        assertEquals(OnuConst.ErrorNO.FAIL_CHANNEL_ERROR, session.initialize());
    }

    private static OnuChannel joinBoxAp(Context context) throws Exception {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(AP_SSID, "00:11:22:33:44:55", "[WPA2-PSK-CCMP]", -40, 2412)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(AP_SSID);
        shadowOf(wifi).setConnectionInfo(info);
        WifiTransmissionChannel link = WifiTransmissionChannel.create(context,
                WifiConnector.WifiCipher.WIFICIPHER_WPA, AP_SSID, "12345678", false);
        link.openStream();
        return link;
    }
}
