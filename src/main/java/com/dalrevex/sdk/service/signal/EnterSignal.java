/*
 * Returns the EXT:1 prefix followed only by a carriage return and a line feed.
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class EnterSignal extends BaseSignal {

	@Override
	public String getSignal() {
		return "EXT:1,\r\n";
	}
}
