/*
 * Builds the open-GPIO command for one port; unlike CloseGpioSignal, it has no constructor that
 * takes a delay.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class OpenGpioSignal extends BaseSignal{
  private int port;
  
  public OpenGpioSignal(int port){
	
	  this.port = port;
  }

	@Override
	public String getSignal() {
		
		return "CMD:"+CmdMessage.MSG_OPEN_GPIO.getValue()+",PORT:"+port;
	}

}
