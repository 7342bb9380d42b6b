/*
 * Parses a speed-test reply and takes the current speed from the span that runs from the
 * CURRENTSPEED marker to the first Mbps after it.
 */
package com.dalrevex.sdk.service.replys.telnet;

import com.dalrevex.sdk.util.CommonUtil;

public class TelnetHighSpeedResultReply extends NewTelnetReplyBase {
	
	public String currentSpeed;

	@Override
	public void initData(String data) {
		super.initData(data);
		data = data.trim();
		int start = data.indexOf("CURRENTSPEED");
		// The search for Mbps starts at the marker, so an earlier Mbps is ignored, and end + 4
		// keeps the unit inside the substring.
		int end = start < 0 ? -1 : data.indexOf("Mbps", start);
		if (end >= 0) {
			currentSpeed = CommonUtil.getValue("CURRENTSPEED", data.substring(
					start, end + 4));
		}
		
	}
}
