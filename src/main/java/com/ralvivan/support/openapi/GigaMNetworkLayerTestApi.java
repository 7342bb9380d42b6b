/*
 * Static front end for network tests run by NetLayerTestManager. The expected order is init, then
 * a start call with a parameter bean and a callback, then a stop call, and finally recycleResouce
 * to release resources. Results are delivered through the NetLayerTestResultCallBack passed to
 * each start method, and NetworkLayerTestParamBean carries the settings as plain public fields.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.NetLayerTestManager;

import java.io.Serializable;

public class GigaMNetworkLayerTestApi {


    public static void init() {
        NetLayerTestManager.initNetLayerTest();
    }

    public static void startPing(NetworkLayerTestParamBean bean, NetLayerTestResultCallBack cb) {
        NetLayerTestManager.startNetLayerTest(bean, cb);
    }

    public static void stopPing() {
        NetLayerTestManager.stopNetLayerTest();
    }

    public static void recycleResouce() {
        NetLayerTestManager.releaseNetLayerTest();
    }

    public static void startIfconfig(NetworkLayerTestParamBean bean, NetLayerTestResultCallBack cb) {
        // Starts NetLayerTestManager's trace-route test.
        NetLayerTestManager.startTraceRoute(bean, cb);
    }

    public static void startRoute(NetworkLayerTestParamBean bean, NetLayerTestResultCallBack cb) {
        // Starts NetLayerTestManager's DNS test.
        NetLayerTestManager.startDnsTest(bean, cb);
    }

    public static void startTracert(NetworkLayerTestParamBean bean, NetLayerTestResultCallBack cb) {
        // Starts NetLayerTestManager's HTTP test.
        NetLayerTestManager.startHttpTest(bean, cb);
    }

    public static void stopTracert() {
        // Calls resetNetLayerTest, while stopPing calls stopNetLayerTest.
        NetLayerTestManager.resetNetLayerTest();
    }

    public static abstract class NetLayerTestResultCallBack {
        public abstract void ifconfigResultRve(int feedback, String paramPing);

        public abstract void routeResultRve(int feedback, String paramTracert);

        public abstract void tracertResultRve(int feedback, String paramClinet);

        public abstract void pingResultRve(int feedback, String paramServer);

        /**
         * General state reports come here, separate from the per-test result methods.
         */
        public abstract void stateReport(int feedback, String result);
    }

    /**
     * Serializable bag of settings; times and most parameters are kept as strings and are not
     * checked before being passed on.
     */
    public static class NetworkLayerTestParamBean implements Serializable {
        public int pingPackageLen;
        public String pingTime;
        public String overtime;
        public String ifconfigparam;
        public String ipAddr;
        public String routeparam;
    }


}
