/*
 * Declares a speed-test controller. It can run or configure a test (either may throw any
 * exception), apply JSON parameters, report whether a test is running, and stop, pause or reset
 * it.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

import org.json.JSONObject;

public interface SpeedTestControl extends Lifecycle2 {

    boolean runSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean param) throws Exception;

    boolean configureSpeedTest(SpeedTestOpenApi.Netconfigurate param) throws Exception;

    boolean applyParams(JSONObject jsonObject);

    boolean isRunning();

    void stopSpeedTest();

    void pauseSpeedTest();

    void resetSpeedTest();
}
