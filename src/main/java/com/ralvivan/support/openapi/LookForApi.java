/*
 * Switches the fiber-finding module on or off. Each call builds a new LookForManager, runs init on
 * it, then returns the result of powerOn or powerOff.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.LookForManager;

public class LookForApi {

    /**
     * 寻纤接口控制接口
     *
     */
    public static com.ralvivan.LookForApi lookForOpenApiHelper;


    public static boolean startLookfor() throws InterruptedException {

        lookForOpenApiHelper = new LookForManager();
        lookForOpenApiHelper.init();
        return lookForOpenApiHelper.powerOn();

    }

    public static boolean closeLookfor() throws InterruptedException {
        lookForOpenApiHelper = new LookForManager();
        lookForOpenApiHelper.init();
        return lookForOpenApiHelper.powerOff();

    }

}
