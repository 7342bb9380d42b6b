/*
 * Picks the PowerControl for a platform and caches the last one in a static field.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.onu.ONUHelper;

public final class PowerFactory {

	public static interface PowerControl {
		boolean powerOn();

		boolean powerOff();

		boolean isPowerOn();

		boolean powerOnSimulate();

		boolean powerOffSimulate();

		/**
		 * 发送心跳包
		 */
		boolean keepAlive();
	}

	private static PowerControl	instance;

	/**
	 * 根据不同平台生成不同的电源控制器
	 * 
	 * @param platform 目标平台
	 * @param link 控制连接器
	 * @return 电源控制器本身
	 * @throws IllegalStateException 当发现不兼容的平台信息的时候，就会抛出该错误
	 */
	static public PowerControl forPlatform(ONUHelper.Platform platform, Transport link) {
		switch (platform) {
			case Pda:
				// A cached PdaPower is reused, while both box platforms, Bluetooth and Wi-Fi,
				// always get a new BluetoothBoxPower; a null platform throws NullPointerException
				// from the switch.
				return instance = instance instanceof PdaPower ? instance : new PdaPower();
			case BoxBt:
			case BoxWifi:
				return instance = new BluetoothBoxPower(link);
			default:
				throw new IllegalStateException("can't run on this platform!!!");
		}
	}

	public static void reset() {
		instance = null;
	}

}
