/*
 * Builds the set-time command, inserting the given date and time unchanged as the DATE and TIME
 * fields; null values appear as the text null.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;

public class CalibrationTimeSignal extends BaseSignal {
	private String date;
	private String time;
	
	public CalibrationTimeSignal(String date,String time){
		
		this.date = date;
		this.time = time;
	}

	@Override
	public String getSignal() {
		
		return "CMD:"+CmdMessage.MSG_SET_TIME.getValue()+",DATE:"+date+",TIME:"+time;
	}
}
