/*
 * Builds the image-download end command with an INFO field.
 */
package com.dalrevex.sdk.service.signal.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.constant.CmdMessage;

public class DownloadImageEndSignal extends BaseSignal{
    String info;
    public DownloadImageEndSignal(){
    	
    }
    
    public DownloadImageEndSignal(String info){
     
      this.info = info;
    }

	@Override
	public String getSignal() {

		// A null or empty info, including the null left by the no-argument constructor, is sent as
		// 0.
		return "CMD:"+CmdMessage.MSG_DOWNLOAD_IMAGE_END.getValue()+",INFO:"+(TextUtils.isEmpty(info)?"0":info);
	}
}
