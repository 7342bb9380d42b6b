/*
 * Declares TCP, UDP, ping and DNS tests. All four take the same parameter bean and report through
 * the same kind of result callback. Stopping and cancelling are declared as separate operations.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.GigaMNetworkLayerTestApi;

public interface NetworkLayerTestControl extends Lifecycle2 {

    void startTcpTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack cb);

    void stopTest();

    void startUdpTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack cb);

    void cancelTest();

    void startPingTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack cb);

    void startDnsTest(GigaMNetworkLayerTestApi.NetworkLayerTestParamBean param, GigaMNetworkLayerTestApi.NetLayerTestResultCallBack cb);
}
