/*
 * Builds the switch-mode set command, with the given integer mode written as the MODE field.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class SetSwitchModeSignal extends BaseSignal{

	private int mode;
	
	public SetSwitchModeSignal(int mode){
		
		this.mode = mode;
	}
	
	@Override
	public String getSignal() {

		return "CMD:"+CmdMessage.MSG_SWITCH_MODE_SET.getValue()+",MODE:"+mode;
	}

}
