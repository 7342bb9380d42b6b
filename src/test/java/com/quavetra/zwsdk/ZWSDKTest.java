package com.quavetra.zwsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.quavetra.zwcore.IRemoteCallback;
import com.quavetra.zwcore.IZWAidl;
import com.quavetra.zwcore.constant.IfconfigParam;
import com.quavetra.zwcore.constant.NetInfoResult;
import com.quavetra.zwcore.constant.NetLayerTestResult;
import com.quavetra.zwcore.constant.NetLayerTestType;
import com.quavetra.zwcore.constant.NetMode;
import com.quavetra.zwcore.constant.NetSwitchResult;
import com.quavetra.zwcore.constant.PingParam;
import com.quavetra.zwcore.constant.PonTestMode;
import com.quavetra.zwcore.constant.PonTestResult;
import com.quavetra.zwcore.constant.PonTestWave;
import com.quavetra.zwcore.constant.RedLightPower;
import com.quavetra.zwsdk.listener.OnNetSelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import devices.zwcore.ZwCoreStandIn;

/**
 * ZWSDK binds the zwcore service, whose version check refuses it; behind that check its
 * requests reach the service and the results come back through the SDK's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZWSDKTest {

    @Test
    public void behindTheRefusedVersionResultsComeBackThroughTheSdk() throws Exception {
        System.setProperty("zwcore.fibre", "1490:-21.30");
        Application app = RuntimeEnvironment.getApplication();
        ZwCoreStandIn service = new ZwCoreStandIn(NetMode.PPPoE);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.quavetra.zwcore", "com.quavetra.zwcore.MainService"), service);
        // as on Android: unbindService does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        ZWSDK.init(app);
        for (int i = 0; i < 100 && shadowOf(app).getUnboundServiceConnections().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the version gate: the refused SDK unbinds itself
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        ZWSDK sdk = ZWSDK.getInstance();
        assertEquals(NetMode.PPPoE.getMode(), sdk.getNetSelection());

        // behind the gate: the registration a passed check leads to
        IZWAidl.Stub.asInterface(service).registerRemoteCallback(ReflectionHelpers.<IRemoteCallback>getField(sdk, "mCallback"));
        final List<NetLayerTestResult> tests = new CopyOnWriteArrayList<>();
        final List<NetInfoResult> infos = new CopyOnWriteArrayList<>();
        final List<PonTestResult> readings = new CopyOnWriteArrayList<>();
        sdk.setOnNetLayerTestListener(tests::add);
        sdk.setOnPonTestListener(readings::add);
        sdk.setOnNetSwitchListener(new OnNetSelectListener() {
            @Override public void onError(int type, String msg) { throw new AssertionError(msg); }
            @Override public void onNetInfoResult(NetInfoResult result) { infos.add(result); }
            @Override public void onNetSwitchResult(NetSwitchResult result) { }
        });

        sdk.netLayerTest(NetLayerTestType.Ping, new PingParam("127.0.0.2", 56, "2"));
        sdk.netLayerTest(NetLayerTestType.Ping, new PingParam("nowhere.invalid", 56, "2"));
        sdk.netLayerTest(NetLayerTestType.Ifconfig, new IfconfigParam("lo"));
        sdk.getNetInfo();
        sdk.controlPonTest(PonTestMode.PonTest, PonTestWave.Wave1490nm, 0);
        sdk.controlRedLight(true, RedLightPower.High);
        sdk.controlPonTest(PonTestMode.PonTest, PonTestWave.Wave1490nm, 0);
        sdk.controlRedLight(false, RedLightPower.High);
        sdk.controlPonTest(PonTestMode.PonTest, PonTestWave.Wave1490nm, 0);
        for (int i = 0; i < 200 && (tests.size() < 3 || infos.isEmpty() || readings.size() < 3); i++) Thread.sleep(50);

        assertEquals(NetLayerTestResult.CODE_SUCCESS, tests.get(0).getCode());
        assertTrue(tests.get(0).getContent(), tests.get(0).getContent().contains("2 packets transmitted, 2 received"));
        assertTrue(tests.get(0).getContent(), tests.get(0).getContent().contains("from 127.0.0.2"));
        assertEquals(NetLayerTestResult.CODE_ERROR, tests.get(1).getCode());
        assertEquals(NetLayerTestType.Ifconfig, tests.get(2).getNetLayerTestType());
        assertTrue(tests.get(2).getContent(), tests.get(2).getContent().contains("inet addr:127.0.0.1"));

        Matcher address = Pattern.compile("mInetAddr='([^']*)'").matcher(infos.get(0).toString());
        assertTrue(infos.get(0).toString(), infos.get(0).toString().contains("mNetType='PPPoE'") && address.find());
        assertNotNull(NetworkInterface.getByInetAddress(InetAddress.getByName(address.group(1))));

        assertEquals(1490, readings.get(0).getWave());
        assertEquals(-21.30, readings.get(0).getCurrentDbm(), 0.01);
        assertEquals(Math.pow(10, -2.13), readings.get(0).getCurrentMw(), 1e-6);
        assertTrue(readings.get(1).getCurrentDbm() > 9);
        assertEquals(-21.30, readings.get(2).getCurrentDbm(), 0.01);
    }
}
