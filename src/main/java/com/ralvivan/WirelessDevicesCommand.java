/*
 * Lists wireless clients. buildCommand returns a fixed prolinecmd query, execute queues a
 * RestoreDefaultCommand2 bound to this handler, and parseResponse turns the reply into
 * WirelessDevice entries. Each Ip line opens a new entry, and the Mac and Expire lines after it
 * fill that entry. expire is stored in milliseconds, with 0 for static or unparseable leases.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.WirelessDevice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

// prolinecmd wirelessdevice display command
public final class WirelessDevicesCommand implements OnuCommandHandler {

	public WirelessDevicesCommand() {
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V> V parseResponse(String response) throws ParseException {
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		List<WirelessDevice> arrayWirelessDevice = new ArrayList<WirelessDevice>();
		// Placeholder target for Mac or Expire lines that arrive before the first Ip line. It is
		// never added to the list, so those values are lost.
		WirelessDevice wirelessDevice = new WirelessDevice();
		String[] lines = response.split("\r\n");
		if (lines.length > 0) {
			for (String line : lines) {
				if (line.contains("Ip=")) {
					wirelessDevice = new WirelessDevice();
					// Each Ip line starts a new entry, so a reply with two Ip lines gives a list
					// of two in reply order.
					arrayWirelessDevice.add(wirelessDevice);
					wirelessDevice.ip = TextParser.splitOrDefault(line, "=", "unknown");
				} else if (line.contains("Mac=")) {
					wirelessDevice.mac = TextParser.splitOrDefault(line, "=", "unknown");
				} else if (line.contains("Expire=")) {
					line = TextParser.splitOrDefault(line, "=", "unknown");

					Date date;
					if (line.contains("Static")) {
						// A static entry has no lease time, so its expire is 0.
						date = new Date();
						date.setTime(0);
					} else {
						// Parsed as a date in UTC, with dd starting at 1. So
						// "01:02:00:00" yields 7200000.
						SimpleDateFormat simpleFormate = new SimpleDateFormat("dd:HH:mm:ss", Locale.getDefault());
						simpleFormate.setTimeZone(TimeZone.getTimeZone("UTC"));
						try {
							date = simpleFormate.parse(line);
						} catch (ParseException e) {
							// Text that does not fit dd:HH:mm:ss also falls back to 0 instead of
							// failing the whole parse.
							date = new Date();
							date.setTime(0);
						}
					}

					// Stored as a plain long, so callers read 0 for both static and unparseable
					// entries.
					wirelessDevice.expire = date.getTime();
				}
			}
		}
		return (V) arrayWirelessDevice;
	}

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_WLAN_WIRELESS_DEVICES_DISPLAY
					.ordinal();
			restoreCommand.deviceName = CommandId2.EG_WLAN_WIRELESS_DEVICES_DISPLAY
					.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd wirelessdevice display";
	}
}
