/*
 * Collects shared timing, size and limit constants, where the commented delays are in
 * milliseconds, plus mutable per-instance fields for a device name, port index, last error code,
 * field names, a command handler and a polling timeout. timeoutMs starts at 17 seconds, and
 * RESPONSE_TIMEOUT and CONNECT_TIMEOUT both follow COMMAND_TIMEOUT.
 */
package com.ralvivan;

/**
 *
 * ONU 全局变量默认值
 *
 */
public abstract class OnuDefaults {
	/**
	 * 轮询延时
	 */
	public int timeoutMs = 17 * OnuDefaults.ONE_SECOND;

	public static final int SHORT_RETRY_INTERVAL = 10;

	public static final int RETRY_INTERVAL = 100;
	public static final int POLL_INTERVAL = 200;
	/**
	 * 延时 1/2秒
	 */
	public static final int HALF_SECOND = 500;
	/**
	 * 延时 1秒
	 */
	public static final int ONE_SECOND = 1000;
	/**
	 * 延时 2秒
	 */
	public static final int TWO_SECONDS = 2 * 1000;

	/**
	 * 延时 5秒
	 */
	public static final int FIVE_SECONDS = 5 * 1000;
	/**
	 * 延时 10秒
	 */
	public static final int TEN_SECONDS = 10 * 1000;

	public static final int FIFTEEN_SECONDS = 15 * 1000;

	public static final int COMMAND_TIMEOUT = 17 * 1000;
	public static final int RESPONSE_TIMEOUT = COMMAND_TIMEOUT;
	public static final int CONNECT_TIMEOUT = COMMAND_TIMEOUT;

	/**
	 * 65536 is 2^16, one more than the largest unsigned 16-bit value, 65535.
	 */
	public static final int MAX_UINT16 = 65536;

	public static final int BUFFER_SIZE_128K = 128 * 1024;

	public String deviceName;

	public OnuCommandHandler onuInfo;

	public int portIndex;

	public int lastErrorCode;

	public String[] fieldNames;

}
