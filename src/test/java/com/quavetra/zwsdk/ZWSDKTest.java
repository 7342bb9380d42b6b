package com.quavetra.zwsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.quavetra.zwcore.constant.NetMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import devices.zwcore.ZwCoreStandIn;

/**
 * ZWSDK binds the zwcore service and reads the network selection from it, as MainActivity does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZWSDKTest {

    @Test
    public void netSelectionIsReadFromTheBoundServiceThatRefusedTheVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZwCoreStandIn service = new ZwCoreStandIn(NetMode.PPPoE);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.quavetra.zwcore", "com.quavetra.zwcore.MainService"), service);
        // as on Android: unbindService does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);

        ZWSDK.init(app);
        for (int i = 0; i < 100 && service.getAskedVersion() == -1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals(ZWSDK.VERSION, service.getAskedVersion());
        // the version gate: a refused SDK unbinds and never registers its callback
        assertEquals(0, service.getCallbackCount());
        assertEquals(NetMode.PPPoE.getMode(), ZWSDK.getInstance().getNetSelection());
    }
}
