/*
 * Runs the DHCP device listing and groups its lines into WirelessDevice records. Each line
 * containing "IP" starts a new record, and the Mac and DHCPExpire lines that follow fill in that
 * record.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WirelessDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class DhcpDevicesCommand implements OnuCommandHandler {
	@Override
	public <V> V parseResponse(String response) throws ParseException {

		final String PARENT_MARKER = "IP";
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		} else {
			List<WirelessDevice> devices = new ArrayList<>();
			// This initial object is never added to the list, so Mac or DHCPExpire lines that come
			// before the first IP line are written to it and discarded.
			WirelessDevice device = new WirelessDevice();
			String[] lines = response.split("\r\n");
			if (lines.length>0) {
				for (String line : lines) {
					// The IP test runs first and is case-sensitive, so a line containing both "IP"
					// and "Mac" starts a new device rather than setting the MAC.
					if (line.contains(PARENT_MARKER)){
						device = new WirelessDevice();
						devices.add(device);
						device.ip=TextParser.splitOrDefault(line,":","unknown");
					}else if(line.contains("Mac")){
						device.mac = TextParser.splitOrDefault(line,":","unknown");
					}else if (line.contains("DHCPExpire")){
						String expire = TextParser.splitOrDefault(line,":","unknown");
						// The pattern has no year or month, so the parsed instant falls in January
						// 1970 in the default time zone. getTime therefore returns epoch
						// milliseconds for that date, not a plain duration.
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd:HH:mm:ss", Locale.getDefault());
						try {
							// If parsing fails, the exception is swallowed and expire keeps
							// whatever value it already had.
							device.expire=dateFormat.parse(expire).getTime();
						} catch (ParseException e) {
						}
					}
				}
			}
			// A reply with no IP lines yields an empty list rather than an exception.
			return (V) devices;
		}

	}

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command command = new RestoreDefaultCommand2();
			command.portIndex = CommandId2.EG_WLAN_DHCP_DEVICES_DISPLAY.ordinal();
			command.deviceName = CommandId2.EG_WLAN_DHCP_DEVICES_DISPLAY.toString();
			command.lastErrorCode = 196608;
			command.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			command.onuInfo = this;
			invoker.addRequest(command);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd dhcpdevice display";
	}
}
