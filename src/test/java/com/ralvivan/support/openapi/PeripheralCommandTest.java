package com.ralvivan.support.openapi;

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

import devices.supermodule.SuperModuleStandIn;

/**
 * Job 20: the look-for tracer switched on and off through the open API, LookForManager's frames and
 * BluetoothChannel, over an RFCOMM socket (Robolectric's) to the super-module stand-in.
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
    public void lookForPowersOnAndOff() throws Exception {
        connect(SuperModuleStandIn.LOOK_FOR);
        assertTrue(LookForApi.startLookfor());
        assertTrue(module.isPowered(SuperModuleStandIn.LOOK_FOR));
        assertTrue(LookForApi.closeLookfor());
        assertFalse(module.isPowered(SuperModuleStandIn.LOOK_FOR));
    }

    /** A module without the tracer refuses, and the API reports the refusal. */
    @Test
    public void lookForRefusedWhenNotFitted() throws Exception {
        connect(SuperModuleStandIn.RED_LIGHT);
        assertFalse(LookForApi.startLookfor());
    }
}
