/*
 * Declares getSignal, which returns a signal as a String.
 */
package com.dalrevex.sdk.service.serviceread;

public interface ISignal {
	
	public String getSignal();
}
