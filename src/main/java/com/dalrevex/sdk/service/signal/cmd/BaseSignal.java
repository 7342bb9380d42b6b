/*
 * Base for the command signals here: getSignal yields the base command code unless a subclass
 * overrides it, and it holds a delay that starts at zero; setTimeDelay returns this so calls can
 * be chained.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.service.serviceread.IServiceReadMsg;
import com.dalrevex.sdk.service.serviceread.ISignal;

public class BaseSignal implements ISignal,IServiceReadMsg{

	private long timeDelay = 0;
	
	@Override
	public String getSignal() {
        return "CMD:"+CmdMessage.MSG_BASE.getValue();
	}
	
	public long getTimeDelay(){
		
		return timeDelay;
	}
	
	public BaseSignal setTimeDelay(long timeDelay){
		
		this.timeDelay = timeDelay;
		return this;
	}
}
