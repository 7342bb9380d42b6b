package com.ralvivan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.util.SenterLog;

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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import devices.onu.OnuBoxStandIn;
import devices.onu.OnuTelnetStandIn;

/**
 * The ONU over telnet from ONUHelper on the Bluetooth/Wi-Fi ONU box (the platform without the PDA gate): the box
 * powers the ONU over Bluetooth, opens its AP, and the ONU is read and configured over telnet
 * through OnuManager, OnuSessionImpl, the TypeC driver and CommandExecutor: optical power, LOID,
 * WANs, TR-069, GPON authentication, identity and VoIP, then reboot, EPON, factory reset and GPON again.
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
    public void powersOnThenConfiguresAndReadsTheOnu() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The SDK's log switch, off as in a release app: init's usage report keeps retrying the
        // vendor's local service, which has no LocalServerSocket under Robolectric.
        SenterLog.init();
        onu = new OnuTelnetStandIn(0, "CMCC-B2C3", "b2c3d4e5f6");
        onu.oltLoid = "F18LOID77";
        onu.oltLoidPassword = "pw9";
        onu.firmware = "V2.1.0_CMCC_201905011230";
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

        IConfigure onuConfig = helper.getConfigure();
        OpticalPower power = onuConfig.getOpticalPower();
        assertEquals("-18.520", power.getRxPower());
        assertEquals("2.310", power.getTxPower());

        assertTrue(onuConfig.setLoidAuthInfo(new LoidAuthInfo("F18LOID77", "pw9")));
        LoidAuthInfo loid = onuConfig.getLoidAuthInfo();
        assertEquals(Arrays.asList("F18LOID77", "pw9"), Arrays.asList(loid.getLoid(), loid.getPassword()));
        assertEquals(LoidAuthStatus.AuthStatus.SUCCESS, onuConfig.getLoidAuthStatus().getAuthStatus());

        // Beside the factory TR-069 WAN: one WAN per service, so a second INTERNET WAN is refused.
        assertEquals(Wan.ErrorNO.SUCCESS, onuConfig.createWan(wan(Wan.ServiceModel.INTERNET, Wan.NetModel.PPPOE, 41)));
        assertEquals(Wan.ErrorNO.SUCCESS, onuConfig.createWan(wan(Wan.ServiceModel.VOIP, Wan.NetModel.DHCP, 45)));
        assertEquals(Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED,
                onuConfig.createWan(wan(Wan.ServiceModel.INTERNET, Wan.NetModel.DHCP, 42)));
        List<Wan> wans = onuConfig.getWans();
        assertEquals("[TR069, INTERNET, VOIP]", services(wans));
        assertEquals(Arrays.asList(Wan.NetModel.PPPOE, 41, "dsl41"),
                Arrays.asList(wans.get(1).getNetModel(), wans.get(1).getVlanID(), wans.get(1).pppoe.getUser()));
        // A PPPoE password with a space is changed as it is given.
        Wan internet = wans.get(1);
        internet.pppoe.setPassword("pw 41");
        assertEquals(Wan.ErrorNO.SUCCESS, onuConfig.modifyWan(internet));
        assertEquals("pw 41", onuConfig.getWans().get(1).pppoe.getPassword());
        assertEquals(Wan.ErrorNO.SUCCESS, onuConfig.deleteWan(wans.get(2)));
        assertEquals("[TR069, INTERNET]", services(onuConfig.getWans()));

        assertTrue(onuConfig.setItmsConfig(new Tr069Config("http://acs.example:7547/acs", "itms", "itms1", "cpe", "cpe1")));
        Tr069Config acs = onuConfig.getItmsConfig();
        assertEquals(Arrays.asList("http://acs.example:7547/acs", "itms", "cpe"),
                Arrays.asList(acs.getUrl(), acs.getAcsUser(), acs.getRequestUser()));

        assertTrue(onuConfig.setGPONAuthInfo(new GponAuthInfo("SEGW0A0B0C0D", "gpon2468")));
        assertEquals("SEGW0A0B0C0D", onuConfig.getGPONAuthInfo().getSn());
        assertEquals("gpon2468", onuConfig.getGponPassword());

        assertEquals("V2.1.0_CMCC_201905011230", onuConfig.getDeviceInfo().extendVersion);
        assertEquals(AreaCodeInfo.Operator.CMCC, onuConfig.getOperator());

        VoIP voip = new VoIP();
        voip.setVoIPSIPProtocol(VoIPCommon.SIPProtocol.SIP);
        voip.setVoIPBasicRegistrarServer("10.20.30.40");
        voip.setVoIPBasicSIPAuthenticationName("+8675512345678");
        assertTrue(onuConfig.setVoIP(voip));
        VoIP voipRead = onuConfig.getVoIP();
        assertEquals(Arrays.asList(VoIPCommon.SIPProtocol.SIP, "10.20.30.40", "+8675512345678"), Arrays.asList(
                voipRead.getVoIPSIPProtocol(), voipRead.getVoIPBasicRegistrarServer(), voipRead.getVoIPBasicSIPAuthenticationName()));

        // The ONU goes down after a reboot; once it is back, EPON (its romfile, then a restore default) and its base
        // MAC; a factory reset keeps the EPON romfile, and GPON comes back.
        assertTrue(helper.reboot());
        assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(OnuConst.PonType.EPON));
        assertTrue(helper.getConfigure().setEponAuthInfo(new EponAuthInfo("00:11:22:33:44:58")));
        assertEquals("00:11:22:33:44:58", helper.getConfigure().getEponAuthInfo().getMac());
        assertEquals(OnuConst.PonType.EPON, OnuSessionState.getInstance().getPonType()); // the LOID commands go to EPON
        assertTrue(helper.getConfigure().setLoidAuthInfo(new LoidAuthInfo("E18LOID78", "pw8")));
        assertEquals("E18LOID78", helper.getConfigure().getLoidAuthInfo().getLoid());
        assertTrue(helper.reset());
        assertEquals(OnuConst.ErrorNO.SUCCESS, helper.init(OnuConst.PonType.GPON));

        assertTrue(helper.destroy());
        assertTrue(helper.powerOff());
        assertTrue(!box.onuPowered);
        helper.destroyChannel();
    }

    /** A reply chunk that ends with the head of the next frame: the next read joins it to the rest. */
    @Test
    public void readsAFrameSplitAcrossChunks() throws Exception {
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BOX_MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadowSocket = Shadow.extract(socket);
        socket.connect();
        BluetoothConnection link = BluetoothConnection.fromSocket(socket);
        link.connect();
        byte[] first = BoxCommand.cmd.buildFrame("ls");
        byte[] second = BoxCommand.cmd.buildFrame("pwd");
        byte[] chunk = Arrays.copyOf(first, first.length + 4);
        System.arraycopy(second, 0, chunk, first.length, 4);
        shadowSocket.getInputStreamFeeder().write(chunk);
        assertArrayEquals(first, link.read(3000));
        shadowSocket.getInputStreamFeeder().write(Arrays.copyOfRange(second, 4, second.length));
        assertArrayEquals(second, link.read(3000));
    }

    /** The PON WAN statistics keep the byte counters the ONU reports. */
    @Test
    public void ponWanStatsKeepTheByteCounts() throws Exception {
        WanStatistics stats = new PonWanStatsCmd().parseResponse(
                "TxFrameCnt=100,TxFrameLen=6400\r\nRxFrameCnt=50,RxFrameLen=3200\r\n");
        assertEquals("6400", stats.byteTxTotalCount);
        assertEquals("3200", stats.byteRxTotalCount);
    }

    /** The serial made from the Wi-Fi MAC: with no address to read, the fixed one is used, not waited for ever. */
    @Test
    public void serialFromAnEmptyWifiAddressIsTheFixedOnes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        FutureTask<String> serial = new FutureTask<>(() -> OnuConfigs.rewriteSerial(context));
        Thread reader = new Thread(serial);
        reader.setDaemon(true);
        reader.start();
        assertEquals("00:1A:06:57:EF:C8", serial.get(10, TimeUnit.SECONDS));
    }

    private static Wan wan(Wan.ServiceModel service, Wan.NetModel net, int vlan) {
        Wan wan = new Wan();
        wan.setServiceModel(service);
        wan.setNetModel(net);
        wan.setVlanModel(Wan.VlanModel.TAG);
        wan.setVlanID(vlan);
        wan.pppoe.setUser("dsl" + vlan);
        wan.pppoe.setPassword("pw" + vlan);
        return wan;
    }

    private static String services(List<Wan> wans) {
        return wans.stream().map(Wan::getServiceModel).collect(Collectors.toList()).toString();
    }
}
