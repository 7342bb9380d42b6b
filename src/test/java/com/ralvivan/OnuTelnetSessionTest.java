package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;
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
import java.util.List;

import devices.onu.OnuTelnetStandIn;

/**
 * The ONU telnet session's branches and faults: OnuSessionImpl on the box's telnet channel, with the
 * driver it picks (CommandInvoker, CommandExecutor), against the stand-in ONU on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnuTelnetSessionTest {

    private static final String AP_SSID = "ST116-ONU";

    private OnuTelnetStandIn onu;
    private OnuSessionImpl session;

    @Before
    public void setUp() throws Exception {
        onu = new OnuTelnetStandIn(0, "CMCC-7F3A", "7f3a9c1e55");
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
     * The smart ONU (a home gateway with Wi-Fi) answers with the TypeC prompt, so its type is set
     * beforehand; the session then drives it with its own driver (OnuDriverTypeCSmart), which reads
     * the WLAN and changes it. The run begins behind the PDA entry's platform gate, on the box's telnet channel.
     */
    @Test
    public void smartOnuSetBeforehandReadsItsWlan() throws Exception {
        openSmartOnu();

        List<WlanInfo> wlans = session.getState().getDevice().getWlanInfos();
        assertEquals(1, wlans.size());
        assertEquals("CMCC-7F3A", wlans.get(0).ssid);
        assertEquals("7f3a9c1e55", wlans.get(0).password);
        assertEquals(WlanInfo.AuthMode.WPAPSKWPA2PSK, wlans.get(0).authMode);

        WlanInfo change = wlans.get(0);
        change.newSsid = "CMCC-F18";
        change.password = "f18key9876";
        assertTrue(session.getState().getDevice().changeWlanInfo(change));
        WlanInfo changed = session.getState().getDevice().getWlanInfos().get(0);
        assertEquals("CMCC-F18", changed.ssid);
        assertEquals("f18key9876", changed.password);
    }

    /** The smart ONU adds an open WLAN, which has no password, and reads it back as it was set. */
    @Test
    public void smartOnuAddsAnOpenWlan() throws Exception {
        openSmartOnu();

        WlanInfo guest = new WlanInfo();
        guest.ssid = "CMCC-Guest";
        guest.authMode = WlanInfo.AuthMode.OPEN;
        guest.password = "";
        guest.encrypType = WlanInfo.EncrypType.AES;
        guest.channel = 11;
        assertTrue(session.getState().getDevice().addWlanInfo(guest));
        WlanInfo added = session.getState().getDevice().getWlanInfos().get(1);
        assertEquals("CMCC-Guest", added.ssid);
        assertEquals(WlanInfo.AuthMode.OPEN, added.authMode);
        assertEquals("", added.password);
        assertEquals(WlanInfo.EncrypType.AES, added.encrypType);
        assertEquals(11, added.channel);
    }

    /** The smart ONU creates an untagged bridge WAN and reads it back as untagged. */
    @Test
    public void smartOnuReadsAnUntaggedWan() throws Exception {
        openSmartOnu();

        Wan internet = new Wan();
        internet.setNetModel(Wan.NetModel.BRIDGE);
        internet.setServiceModel(Wan.ServiceModel.INTERNET);
        internet.setVlanModel(Wan.VlanModel.UNTAG);
        assertEquals(Wan.ErrorNO.SUCCESS, session.getState().getDevice().createWan(internet));
        Wan read = session.getState().getDevice().getWans().get(1);
        assertEquals(Wan.ServiceModel.INTERNET, read.getServiceModel());
        assertEquals(Wan.VlanModel.UNTAG, read.getVlanModel());
        assertEquals(4096, read.getVlanID());
    }

    /** Off the vendor platform the PDA entry refuses; with nothing answering, a channel failure. */
    @Test
    public void refusesOffPlatformAndWithoutAnOnu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertThrows(RuntimeException.class, () -> ONUHelper.getInstance(context));

        onu.close();
        session = new OnuSessionImpl(context, joinBoxAp(context), PowerFactory.forPlatform(ONUHelper.Platform.Pda, null));
        assertEquals(OnuConst.ErrorNO.FAIL_CHANNEL_ERROR, session.initialize());
    }

    /** Opens a session to the smart ONU, its type set beforehand, on the box's telnet channel. */
    private void openSmartOnu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OnuSessionState.getInstance().setOnuType(OnuConst.OnuType.TypeCSmart);
        session = new OnuSessionImpl(context, joinBoxAp(context), PowerFactory.forPlatform(ONUHelper.Platform.Pda, null));
        assertEquals(OnuConst.ErrorNO.SUCCESS, session.initialize());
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
