/*
 * Declares a single getSignal method that returns a String; it does not extend IServiceReadMsg.
 */
package com.dalrevex.sdk.service.serviceread;

public interface TelnetSignalReadMsg {
	
	public String getSignal();

}
