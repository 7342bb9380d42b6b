package com.ralvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;
import java.util.UUID;

import devices.onu.OnuBoxStandIn;
import devices.onu.OnuTelnetStandIn;

/**
 * Job 18 from ONUHelper on the Bluetooth/Wi-Fi ONU box (the platform without the PDA gate): the box
 * powers the ONU over Bluetooth, opens its AP, and the ONU's optical power and LOID status are read
 * over telnet through OnuManager, OnuSessionImpl, the TypeC driver and CommandExecutor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnuHelperBoxTest {

    private static final String BOX_MAC = "00:11:22:33:44:55";
    private static final String AP_SSID = "ONU-BOX-AP";

    private OnuTelnetStandIn onu;

    @After
    public void tearDown() throws Exception {
        BluetoothConnection.forAddress(BOX_MAC).disconnect();
        OnuSessionState.getInstance().reset();
        if (onu != null) {
            onu.close();
        }
        BaseOnuTelnet.host = "192.168.2.1";
        BaseOnuTelnet.port = 23;
    }

    @Test
    public void powersOnThenReadsOpticalPowerAndLoidStatus() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        onu = new OnuTelnetStandIn(0);
        BaseOnuTelnet.host = "127.0.0.1";
        BaseOnuTelnet.port = onu.getPort();

        // The box's RFCOMM link, handed over as BluetoothChannel hands a socket to BluetoothConnection.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BOX_MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        OnuBoxStandIn box = new OnuBoxStandIn(shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder(),
                AP_SSID, "12345678");
        socket.connect();
        BluetoothConnection.fromSocket(socket).connect();
        // The box's AP, as Robolectric's Wi-Fi shadows report it once joined.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(AP_SSID, BOX_MAC, "[WPA2-PSK-CCMP]", -40, 2412)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(AP_SSID);
        shadowOf(wifi).setConnectionInfo(info);

        ONUHelper helper = ONUHelper.getInstance(context, ONUHelper.Platform.BoxWifi, BOX_MAC);
        assertTrue(helper.createChannel());
        assertTrue(helper.powerOn());
        assertTrue(box.onuPowered);
        assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(OnuConst.PonType.GPON));

        OpticalPower power = helper.getConfigure().getOpticalPower();
        assertEquals("-18.520", power.getRxPower());
        assertEquals("2.310", power.getTxPower());
        assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, helper.getConfigure().getLoidAuthStatus().getAuthStatus());

        assertTrue(helper.destroy());
        assertTrue(helper.powerOff());
        assertTrue(!box.onuPowered);
        helper.destroyChannel();
    }
}
