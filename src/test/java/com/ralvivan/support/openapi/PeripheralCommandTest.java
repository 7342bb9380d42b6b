package com.ralvivan.support.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import devices.supermodule.SuperModuleStandIn;

/**
 * Peripherals through the open API, their managers' frames and BluetoothChannel, over an
 * RFCOMM socket (Robolectric's) to the super-module stand-in: look-for and red light switched on and
 * off, a barcode read, the optical power meter in two sessions at two wavelengths.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeripheralCommandTest {

    private SuperModuleStandIn module;
    private BluetoothSocket socket;

    private void connect(int... fitted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        module = new SuperModuleStandIn(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(), fitted);
        assertTrue(BlueToothOperApi.createBtSocketChannel(socket, new BlueToothOperApi.SocketStateSpy() {
            @Override
            public void onSoketException() {
                throw new AssertionError("socket failed");
            }
        }));
    }

    @After
    public void tearDown() throws Exception {
        BlueToothOperApi.destroyBtSocketStream();
        if (module != null) {
            module.close();
        }
    }

    @Test
    public void peripheralsAnswerOverOneLink() throws Exception {
        connect(SuperModuleStandIn.LOOK_FOR, SuperModuleStandIn.RED_LIGHT, SuperModuleStandIn.BAR_CODE,
                SuperModuleStandIn.OPTICAL_METER);
        module.label("6901234567892").light(1490, -18.5).light(1310, -3);
        assertTrue(LookForApi.startLookfor());
        assertTrue(module.isPowered(SuperModuleStandIn.LOOK_FOR));
        assertTrue(LookForApi.closeLookfor());
        assertFalse(module.isPowered(SuperModuleStandIn.LOOK_FOR));

        assertTrue(RedLightApi.startRedLight());
        assertTrue(module.isPowered(SuperModuleStandIn.RED_LIGHT));
        assertTrue(RedLightApi.closRedLight());
        assertFalse(module.isPowered(SuperModuleStandIn.RED_LIGHT));

        BarCodeScanApi.init(new BarCodeScanApi.BarCodeVarlueCallback() {
            @Override
            public void onRevBarCodeValue(String result) {
            }

            @Override
            public void onRevBarCodePowerState(int errorINF, boolean ifCauseData) {
            }
        });
        assertTrue(BarCodeScanApi.startBarCodeInterior());
        assertEquals("6901234567892", BarCodeScanApi.synTriggerBarCode());
        assertTrue(BarCodeScanApi.closeBarCode());
        assertFalse(module.isPowered(SuperModuleStandIn.BAR_CODE));

        // the meter is polled while it runs; after each stop the receive thread ends on its idle
        // timeout (reported as a timeout). A second session on the link reads the light at its own
        // wavelength, and the look-for answers after them
        BlockingQueue<PonTestOpenApi.PonValueBean> values = new LinkedBlockingQueue<>();
        BlockingQueue<Integer> states = new LinkedBlockingQueue<>();
        PonTestOpenApi.OpticalPowerResultCallback meter = new PonTestOpenApi.OpticalPowerResultCallback() {
            @Override
            public void onRevState(int what, String msg) {
                states.add(what);
            }

            @Override
            public void onRevOpticalPowerValue(PonTestOpenApi.PonValueBean value) {
                values.add(value);
            }
        };
        PonTestOpenApi.init();
        assertTrue(PonTestOpenApi.startOpticalPowerTest(PonTestOpenApi.OpticalParamWaveLength.waveLength_1490, meter));
        assertEquals("PonValueBean{wavelength='1490', dbmValue='-18.5', fwValue='14.13', fwUnit='uW'}",
                String.valueOf(values.poll(5, TimeUnit.SECONDS)));
        assertTrue(PonTestOpenApi.stopOpticalPowerTest());
        await(states, PonTestOpenApi.STATE_PON_CLOSED);
        await(states, PonTestOpenApi.STATE_PON_TIMEOUT);
        values.clear();
        assertTrue(PonTestOpenApi.startOpticalPowerTest(PonTestOpenApi.OpticalParamWaveLength.waveLength_1310, meter));
        assertEquals("PonValueBean{wavelength='1310', dbmValue='-3.0', fwValue='501.19', fwUnit='uW'}",
                String.valueOf(values.poll(5, TimeUnit.SECONDS)));
        assertTrue(PonTestOpenApi.stopOpticalPowerTest());
        await(states, PonTestOpenApi.STATE_PON_CLOSED);
        await(states, PonTestOpenApi.STATE_PON_TIMEOUT);
        assertTrue(LookForApi.startLookfor());
    }

    private static void await(BlockingQueue<Integer> states, int what) throws InterruptedException {
        Integer state;
        do {
            state = states.poll(5, TimeUnit.SECONDS);
        } while (state != null && state != what);
        assertEquals(Integer.valueOf(what), state);
    }

    /** A module without the tracer refuses, and the API reports the refusal. */
    @Test
    public void lookForRefusedWhenNotFitted() throws Exception {
        connect(SuperModuleStandIn.RED_LIGHT);
        assertFalse(LookForApi.startLookfor());
    }
}
