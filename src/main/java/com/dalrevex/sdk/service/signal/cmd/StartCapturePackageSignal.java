/*
 * Builds the tcpdump command from a file name, with the mac value sent under the IP key.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class StartCapturePackageSignal extends BaseSignal {

	private String fileName;
	private String mac;
	public StartCapturePackageSignal(String fileName){
		this.fileName = fileName;
	}
	
	public StartCapturePackageSignal(String fileName,String mac){
		this.fileName = fileName;
		this.mac = mac;
	}
	
	@Override
	public String getSignal() {
		// With the one-argument constructor, mac stays null and the text null follows IP:.
		return "CMD:"+CmdMessage.MSG_TCPDUMP.getValue()
				+",FILENAME:"+fileName+",IP:"+mac;
	}

}
