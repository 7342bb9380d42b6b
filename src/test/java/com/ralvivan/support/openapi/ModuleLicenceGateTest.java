package com.ralvivan.support.openapi;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The gate the module jobs begin behind (the AP-box test itself runs from the app's start in
 * ApBoxJobFromStartTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ModuleLicenceGateTest {

    /** Off the vendor handheld the platform check fails and the Q-module licence is refused. */
    @Test
    public void moduleLicenceRefusedOffDevice() {
        // Under Robolectric the platform check fails, and the Q-module licence must then be
        // refused too.
        assertFalse(ApiInfo.isPlatformCompatible());
        assertFalse(SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION));
    }
}
