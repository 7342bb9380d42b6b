/*
 * Wraps a caller-built command string and returns it unchanged as the signal.
 */
package com.dalrevex.sdk.service.signal.cmd;

public class DeleteWan2Signal extends BaseSignal {

	public String data;
	
	public DeleteWan2Signal(String data){
		
		this.data = data;
	}
	
	@Override
	public String getSignal() {
       return data;
	}

	
}
