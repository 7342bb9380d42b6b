/*
 * Drives a speed test through SpeedTestProxyManager, passing the UI callback to initSpeedTest
 * before each call.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.SpeedTestProxyManager;

public class SuperModuleSpeedTestOpenApi {



	/**
	 * 执行测速操作
	 * 
	 * @param netSpeedTestConfigBean
	 * @param uiCallback
	 * @throws Exception
	 */
	public static boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean,
			SpeedTestOpenApi.UICallback uiCallback) throws Exception {
		// The callback is set first, then the configuration is sent; the boolean comes from
		// startSpeedTestConfigProxy.
		SpeedTestProxyManager.initSpeedTest(uiCallback);
		return SpeedTestProxyManager.startSpeedTestConfigProxy(netSpeedTestConfigBean);

	}

	/**
	 * 停止执行测速操作
	 * 
	 * @param uiCallback
	 */
	public static boolean stopSpeedTest(SpeedTestOpenApi.UICallback uiCallback) {
		SpeedTestProxyManager.initSpeedTest(uiCallback);
		// Returns whether the proxy is running; no stop call is made here.
		return SpeedTestProxyManager.isSpeedTestProxyRunning();
	}

}
