/*
 * Routes speed-test calls to the SpeedTestControl obtained from moduleProxy once initSpeedTest has
 * stored it, and otherwise falls back to the matching SpeedTestFacade method.
 * sendJsonWithCallbackProxy always uses the facade, and getProxyDeviceSerial reads the IMEI
 * directly.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.util.DeviceIdentity;

import org.json.JSONObject;

public class SpeedTestProxyManager extends ModuleBase {

    /**
     * Null until initSpeedTest runs; that null is what selects the facade fallback in the methods
     * below.
     */
    private static SpeedTestControl speedTestProxy;

    public static void initSpeedTest(SpeedTestOpenApi.UICallback callback) {

        // The UI callback is handed over when the control is obtained, before init runs.
        speedTestProxy = moduleProxy.getSpeedTestControl(callback);
        speedTestProxy.init();

    }

    public static boolean applyNetConfigProxy(SpeedTestOpenApi.Netconfigurate param) throws Exception {
        if (speedTestProxy != null) {
            return speedTestProxy.configureSpeedTest(param);
        } else {
            // This fallback needs SpeedTestFacade to have a current proxy set.
            return SpeedTestFacade.applyNetConfig(param);
        }

    }


    public static boolean sendJsonWithCallbackProxy(JSONObject paramsJSONObject, SpeedTestOpenApi.TransCallback callback) {
        return SpeedTestFacade.sendJsonWithCallback(paramsJSONObject, callback);
    }

    public static boolean sendJsonRequestProxy(JSONObject paramsJSONObject) {
        if (speedTestProxy != null) {
            return speedTestProxy.applyParams(paramsJSONObject);
        } else {
            return SpeedTestFacade.sendJsonRequest(paramsJSONObject);
        }
    }

    public static boolean startSpeedTestConfigProxy(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean) throws Exception {
        if (speedTestProxy != null) {
            return speedTestProxy.runSpeedTest(netSpeedTestConfigBean);
        } else {
            return SpeedTestFacade.startSpeedTestConfig(netSpeedTestConfigBean);
        }
    }


    public static boolean isSpeedTestProxyRunning() {
        if (speedTestProxy != null) {
            return speedTestProxy.isRunning();
        } else {
            return SpeedTestFacade.isSpeedTestRunning();
        }
    }

    public static String getProxyDeviceSerial() {
        return DeviceIdentity.getImei();
    }


}
