/*
 * Declares network-setting tests whose results go to UI callbacks that can be set, added and
 * removed. Stopping a test and checking whether one runs may block and can throw
 * InterruptedException.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;

public interface NetSetControl extends Lifecycle2 {

    void setResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback cb);

    boolean startNetTest(SuperModuleNetSetOpenApi.BaseNetconfigurate target, SuperModuleNetSetOpenApi.NetResultInfoUiCallback cb) ;

    void addResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback cb);

    boolean isNetTestRunning() throws InterruptedException;

    void removeResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback cb);

    boolean stopNetTest() throws InterruptedException;

    void release();
}
