/*
 * Reads the wireless settings of each SSID into WlanInfo objects. execute queues a
 * RestoreDefaultCommand2 bound to this handler, buildCommand returns a fixed prolinecmd query, and
 * parseResponse reads the reply line by line, opening a new WlanInfo at each SSID line. Keys must
 * start the line exactly as written, so indented or differently cased keys are ignored.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WlanInfo;
import com.ralvivan.support.openapi.onu.bean.WlanInfo.AuthMode;
import com.ralvivan.support.openapi.onu.bean.WlanInfo.EncrypType;
import com.ralvivan.support.openapi.onu.bean.WlanInfo.WirelessMode;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

public final class WlanInfoCommand implements OnuCommandHandler {

	public WlanInfoCommand() {
	}

	/**
	 * prolinecmd wlaninfo display command
	 * 
	 * SSID=tvt 
		AuthMode=WPAWPA2PSK 
		EncrypType=TKIPCCMP 
		WPAPSK=helloworld 
		enableSSID=1 
		channel=11 
		WirelessMode=9
	 *
	 * @throws ParseException 
	 */
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if(TextUtils.isEmpty(response))
		{
			throw new ParseException("命令没有返回",0);
		}
		List<WlanInfo> arrayWlanInfo = new ArrayList<WlanInfo>();
		// Placeholder target for setting lines that arrive before any SSID line. It is never added
		// to the list, so those values are lost.
		WlanInfo wlanInfo = new WlanInfo();
		String[] lines = response.split("\r\n");
		if (lines.length > 0) {
			for (String line : lines) {
				if (line.startsWith("SSID=")) {
					wlanInfo = new WlanInfo();
					// Each SSID line closes the previous entry, so a reply with three SSID blocks
					// gives a list of three in reply order.
					arrayWlanInfo.add(wlanInfo);
					wlanInfo.ssid = TextParser.splitOrDefault(line, "=", "unknown");
				} else if (line.startsWith("AuthMode=")) {
					// Auth mode and cipher are stored as enum values looked up from the raw text,
					// for example WPAWPA2PSK through AuthMode.getMode.
					wlanInfo.authMode = AuthMode.getMode(TextParser.splitValue(line, "="));
				} else if (line.startsWith("EncrypType=")) {
					wlanInfo.encrypType = EncrypType.getType(TextParser.splitValue(line, "="));
				} else if (line.startsWith("WPAPSK=")) {
					wlanInfo.password = TextParser.splitValue(line, "=");
				} else if (line.startsWith("enableSSID=")) {
					// Only the exact text 1 enables the SSID; 0 or any other value gives false.
					wlanInfo.enableSSID = TextParser.splitOrDefault(line, "=", "0").equals("1") ? true : false;
				} else if (line.startsWith("channel=")) {
					// Channel goes through Integer.parseInt, so channel=11 stores 11. A
					// non-numeric value throws NumberFormatException out of parseResponse.
					wlanInfo.channel = Integer.parseInt(TextParser.splitOrDefault(line, "=", "0"));
				} else if (line.startsWith("WirelessMode=")) {
					// The mode is parsed as an integer first, for example 9, and that number is
					// then mapped to a WirelessMode.
					wlanInfo.wirelessMode = WirelessMode.getMode(Integer.parseInt(TextParser.splitOrDefault(line, "=", "0")));
				}
			}
		}
		return (V) arrayWlanInfo;
	}

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_WLAN_INFO_DISPLAY.ordinal();
			restoreCommand.deviceName = CommandId2.EG_WLAN_INFO_DISPLAY.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd  wlaninfo display";
	}
}
