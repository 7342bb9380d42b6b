/*
 * Produces the extension command text by returning BaseSignal's own getSignal result unchanged.
 */
package com.dalrevex.sdk.service.signal.ext;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class StartHighSpeedNetworkCardSignal extends BaseSignal {

	@Override
	public String getSignal() {
		return super.getSignal();
	}
}
