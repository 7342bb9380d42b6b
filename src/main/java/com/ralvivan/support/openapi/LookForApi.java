package com.ralvivan.support.openapi;

import com.ralvivan.LookForControl;
import com.ralvivan.LookForManager;

public class LookForApi {

    /**
     * 寻纤接口控制接口
     *
     */
    public static LookForControl lookForOpenApiHelper;


    /**
     * Start and close each build a new LookForManager and replace the static helper, so they do
     * not reuse one instance.
     */
    public static boolean startLookfor() throws InterruptedException {

        lookForOpenApiHelper = new LookForManager();
        return lookForOpenApiHelper.start();

    }

    public static boolean closeLookfor() throws InterruptedException {
        lookForOpenApiHelper = new LookForManager();
        return lookForOpenApiHelper.close();

    }

}
