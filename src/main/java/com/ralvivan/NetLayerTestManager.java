/*
 * Static wrapper over the network-layer test control obtained from the shared moduleProxy.
 * initNetLayerTest must run first, because every start, stop and cancel method dereferences
 * networkLayerTester without a null check.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMNetworkLayerTestApi;

public class NetLayerTestManager extends ModuleBase {

    public static NetworkLayerTestControl networkLayerTester;


    public static void initNetLayerTest() {
        networkLayerTester = moduleProxy.getNetworkLayerTestControl();
        networkLayerTester.init();
    }

    public static void startNetLayerTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack callback) {

        // Runs the control's TCP test with the given parameters and result callback.
        networkLayerTester.startTcpTest(param, callback);
    }

    public static void stopNetLayerTest() {

        networkLayerTester.stopTest();
    }

    public static void releaseNetLayerTest() {
        // Releasing goes through BluetoothChannel.release() and leaves networkLayerTester
        // assigned.
        BluetoothChannel.release();
    }

    public static void resetNetLayerTest() {

        networkLayerTester.cancelTest();
    }


    /**
     * startTraceRoute forwards to startUdpTest, startDnsTest forwards to startPingTest, and
     * startHttpTest forwards to the control's startDnsTest.
     */
    public static void startTraceRoute(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack callback) {
        networkLayerTester.startUdpTest(param, callback);
    }

    public static void startDnsTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack callback) {
        networkLayerTester.startPingTest(param, callback);
    }

    public static void startHttpTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack callback) {
        networkLayerTester.startDnsTest(param, callback);
    }


}
