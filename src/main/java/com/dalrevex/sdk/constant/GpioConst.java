/*
 * High-speed GPIO pin numbers, kept as non-final statics that callers can reassign.
 */
package com.dalrevex.sdk.constant;

public class GpioConst {
	/*高速gpio端口配置*/
	//高速
	public static int HIGH_SPEED = 17;
	//高速隔离设备 0
	public static int HIGH_SPEED_UART0 = 8;
	//高速隔离设备 1
	public static int HIGH_SPEED_UART1 = 9;
}
