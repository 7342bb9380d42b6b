/*
 * Singleton whose two methods each delegate to the DeviceProfile singleton: powerOn() calls
 * cancelTest() and powerOff() calls finishTest().
 */
package com.ralvivan.support.openapi;

import com.ralvivan.DeviceProfile;

/**
 * 
 * 红灯控制
 * 
 * 
 */
public final class StRedLight {
	private final static StRedLight SINGLTON = new StRedLight();

	public final static StRedLight getInstance() {
		return SINGLTON;
	}

	/**
	 * 
	 * 打开红灯.
	 * 
	 */
	public void powerOn() {
		DeviceProfile.getInstance().cancelTest();
	}

	/**
	 * 
	 * 关闭红灯.
	 * 
	 */
	public void powerOff() {
		DeviceProfile.getInstance().finishTest();
	}

	private StRedLight() {
	}
}
