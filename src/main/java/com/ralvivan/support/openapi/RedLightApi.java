/*
 * Turns the red light source on or off. Each call creates a new RedLightManager, calls powerOn or
 * powerOff on it and returns the result, letting exceptions reach the caller.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.RedLightManager;

public class RedLightApi {

    /**
     * 红光接口控制接口
     *
     */
    public static com.ralvivan.RedLightApi mRedLightOpenApiHelper;


    public static boolean startRedLight() throws InterruptedException {

        mRedLightOpenApiHelper = new RedLightManager();
        return mRedLightOpenApiHelper.powerOn();

    }

    public static boolean closRedLight() throws InterruptedException {
        mRedLightOpenApiHelper = new RedLightManager();
        return mRedLightOpenApiHelper.powerOff();

    }




}
