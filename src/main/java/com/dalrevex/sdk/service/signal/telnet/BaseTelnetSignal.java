/*
 * Base for telnet command objects: subclasses override getSignal, which defaults to null here, and
 * each instance carries a delay that defaults to 0.
 */
package com.dalrevex.sdk.service.signal.telnet;

import com.dalrevex.sdk.service.serviceread.IServiceReadMsg;
import com.dalrevex.sdk.service.serviceread.TelnetSignalReadMsg;

public class BaseTelnetSignal implements TelnetSignalReadMsg, IServiceReadMsg {

	@Override
	public String getSignal() {
		return null;
	}
	
	private long timeDelay = 0;
	
	public long getTimeDelay() {
		return timeDelay;
	}
	/**
	 * Returns this, typed as BaseTelnetSignal, so the call can be chained.
	 */
	public BaseTelnetSignal setTimeDelay(long timeDelay) {
		this.timeDelay = timeDelay;
		return this;
	}
}
