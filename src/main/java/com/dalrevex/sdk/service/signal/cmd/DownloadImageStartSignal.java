/*
 * Builds the image-download start command; whichever constructor is used, the command text holds
 * only the command code.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class DownloadImageStartSignal extends BaseSignal{
    private int size;
    public DownloadImageStartSignal(){
    	
    }
    
    public DownloadImageStartSignal(int size){
     
      this.size = size;
    }

	@Override
	public String getSignal() {

		return "CMD:"+CmdMessage.MSG_DOWNLOAD_IMAGE_START.getValue();
	}
}
