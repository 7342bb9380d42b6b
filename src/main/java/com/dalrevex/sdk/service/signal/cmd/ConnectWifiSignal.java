/*
 * Builds the Wi-Fi connect command from the SSID, password and KEY fields.
 */
package com.dalrevex.sdk.service.signal.cmd;

import android.text.TextUtils;

import com.dalrevex.sdk.constant.CmdMessage;

public class ConnectWifiSignal extends BaseSignal {

	private String SSID;
	private String PASS;
	private String KEY;
	public ConnectWifiSignal(String ssid,String pass,String key){
		
		this.SSID = ssid;
		this.PASS = pass;
		this.KEY = key;
	}
	
	@Override
	public String getSignal() {
		
		// A null or empty password becomes an empty PASSWORD value, while a null SSID or KEY is
		// written as the text null.
		return "CMD:"+CmdMessage.MSG_CONNECT_WIFI.getValue()+",SSID:"+SSID+",PASSWORD:"+(TextUtils.isEmpty(PASS)?"":PASS)+",KEY:"+KEY;
	}
}
