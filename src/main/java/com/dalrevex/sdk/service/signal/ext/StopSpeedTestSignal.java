/*
 * Supplies a fixed extension command string, "EXT:2,", that takes no parameters.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class StopSpeedTestSignal extends BaseSignal{

	@Override
	public String getSignal() {
		
		return "EXT:2,";
	}
}
