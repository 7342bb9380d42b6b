/*
 * Sends a JSON request through SpeedTestProxyManager after passing the callback to initSpeedTest.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.SpeedTestProxyManager;

import org.json.JSONObject;

/**
 * 透传功能相关属性设定
 */

public class SuperTransparentTransfer {
	/**
	 * 网线连接测试
	 * 
	 * @param jSONObject
	 * @param netTransCallback
	 */
	public static boolean startTransfer(final JSONObject jSONObject,
			final SpeedTestOpenApi.UICallback netTransCallback) {
		SpeedTestProxyManager.initSpeedTest(netTransCallback);
		// Returns sendJsonRequestProxy's result for the JSON object as given.
		return SpeedTestProxyManager.sendJsonRequestProxy(jSONObject);
	}

}
