package com.ralvivan.support.openapi;

/**
 * Handler-style notification of the older network-card API: the event code (for example 162 for
 * PPPoE, 163 for DHCP, 164 for static IP), a state (0 success, -1 failure), an argument such as an
 * error code, and an optional object.
 */
public interface IHandlerLikeNotify {

	/**
	 * State is 0 on success and -1 on failure. Extra may be null.
	 */
	public void onNotify(int what, int state, int arg, Object extra);

}
