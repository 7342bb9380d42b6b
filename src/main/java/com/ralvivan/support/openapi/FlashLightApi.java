/*
 * Switches the flashlight on or off. Each call creates a new FlashLightManager, stores it in the
 * public static field and returns its powerOn or powerOff result, so the two calls never share a
 * manager.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.FlashLightManager;
import com.ralvivan.PortControl;

public class FlashLightApi {

    public static PortControl mFlashLightOpenApiHelper;

    public static boolean startFlashLight() throws InterruptedException {
        mFlashLightOpenApiHelper = new FlashLightManager();
        return mFlashLightOpenApiHelper.powerOn();
    }

    public static boolean closFlashLight() throws InterruptedException {
        mFlashLightOpenApiHelper = new FlashLightManager();
        return mFlashLightOpenApiHelper.powerOff();
    }
}
