/*
 * Builds the close-GPIO command for one port; the second constructor also stores a delay through
 * BaseSignal.setTimeDelay.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class CloseGpioSignal extends BaseSignal{
  private int port;
  
  public CloseGpioSignal(int port){
	
	  this.port = port;
  }
  
  public CloseGpioSignal(int port,long delay){
	
	  this.port = port;
	  setTimeDelay(delay);
  }

	@Override
	public String getSignal() {
		
		return "CMD:"+CmdMessage.MSG_CLOSE_GPIO.getValue()+",PORT:"+port;
	}
}
