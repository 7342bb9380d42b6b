package com.ralvivan;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ralvivan.support.openapi.StNetMngerPlus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

/**
 * The handheld's platform profile, picked from its pt.label, as the SDK's callers reach it: the
 * port count (2 on the known platforms) through DeviceProfile and through
 * StNetMngerPlus.getDevEthCount.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceProfileTest {

    @After
    public void tearDown() {
        // the profile is cached for the process; each case picks its own handheld
        ReflectionHelpers.setStaticField(DeviceProfile.class, "instance", null);
        ReflectionHelpers.setStaticField(FeatureFlags.class, "systemOperator", null);
    }

    /** S337V7 (ST-P015) and S337V8 (ST-P017) handhelds have a platform driver. */
    @Test
    public void laterS337HandheldsHaveADriver() {
        for (String label : new String[]{"ST-P015", "ST-P017"}) {
            ShadowSystemProperties.override("pt.label", label);
            ReflectionHelpers.setStaticField(DeviceProfile.class, "instance", null);
            assertEquals(label, 2, DeviceProfile.getInstance().getVersion());
        }
    }

    /** The port count is the first call an app makes. */
    @Test
    public void portCountAnswersAsTheFirstCall() {
        ShadowSystemProperties.override("pt.label", "ST-P014");
        assertEquals(2, StNetMngerPlus.getDevEthCount());
    }
}
