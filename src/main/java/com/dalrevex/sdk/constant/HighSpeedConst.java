/*
 * Shared Handler slot plus high-speed status codes; showHandler stays null until assigned, and
 * WAIT_SECONDS is reassignable.
 */
package com.dalrevex.sdk.constant;

import android.os.Handler;

public class HighSpeedConst {
	public static Handler showHandler;
	public static final int HIGH_INIT_SUCCESS = 201;
	public static final int HIGH_INIT_FAIL = 202;
	public static final int USER_STOP = 500;
	//等待高速载波的秒数
	public static int WAIT_SECONDS = 20;

}
