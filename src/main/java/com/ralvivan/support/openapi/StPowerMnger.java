/*
 * Static shortcuts, each of which stops one test mode through the TestModeController singleton, so
 * a caller can shut down other functional modules before using one. Every method re-fetches the
 * controller into the shared public static field before calling its stop method.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.TestModeController;
import com.ralvivan.TestModeControl;

/**
 * 功能模块电源管理类。
 * <p>开启某功能模块时，从电源管理的角度，为了得到最好的 性能，应该将其他功能模块的电源关闭
 */
public class StPowerMnger {
	
	public static TestModeControl mIFuncPowerOff;
	
	public static void speedTestFuncPowerShutdown() {
		mIFuncPowerOff = TestModeController.getInstance();
		mIFuncPowerOff.stopSpeedTest();
	}
	
	public static void onuFuncPowerShutdown() {
		mIFuncPowerOff = TestModeController.getInstance();
		mIFuncPowerOff.stopOnuTest();
	}
	
	public static void netcardFuncPowerShutdown() {
		mIFuncPowerOff = TestModeController.getInstance();
		mIFuncPowerOff.stopLanTest();
	}
	
	public static void fsmFuncPowerShutdown() {
		mIFuncPowerOff = TestModeController.getInstance();
		mIFuncPowerOff.stopFsmTest();
	}
	
	public static void xDSLFuncPowerShutdown() {
		mIFuncPowerOff = TestModeController.getInstance();
		mIFuncPowerOff.stopXdslTest();
	}
}
