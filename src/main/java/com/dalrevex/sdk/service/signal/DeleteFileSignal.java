/*
 * Builds an EXT:1 command that removes the qhStep file for a step, ending with a newline; step 3
 * gives "EXT:1,rm qhStep3\n".
 */
package com.dalrevex.sdk.service.signal;

import com.dalrevex.sdk.service.signal.cmd.BaseSignal;

public class DeleteFileSignal extends BaseSignal {

	private int step;
	
	public DeleteFileSignal(int step) {
		this.step = step;
	}

	@Override
	public String getSignal() {
		return "EXT:1,rm qhStep" + step + "\n";
	}

}
