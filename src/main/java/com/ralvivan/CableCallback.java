/*
 * Declares a four-argument cable event callback and the two event codes, 171 and 172, meant for
 * its first argument.
 */
package com.ralvivan;

public interface CableCallback {

	 public static final int CABLE_FUNCTION_RECOGNIZED=171;
	 public static final int CABLE_CONTROL_LIGHT = 172;
	/** 线缆检测回调
	 * @param who 可为CABLE_FUNCTION_RECOGNIZED，CABLE_CONTROL_LIGHT */
	void onCableEvent(int who, int arg1, int arg2, Object obj);
}
