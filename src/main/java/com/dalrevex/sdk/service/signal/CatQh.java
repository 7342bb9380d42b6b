/*
 * Builds an EXT:1 command that prints the qhStep file for a step, ending with a newline; step 2
 * gives "EXT:1,cat qhStep2\n".
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class CatQh extends BaseSignal {

	private int step;
	
	public CatQh(int step) {
		this.step = step;
	}
	
	@Override
	public String getSignal() {
		return "EXT:1,cat qhStep" + step + "\n";
	}

}
