/*
 * Builds an ifconfig command that assigns the stored address and netmask to eth0, each
 * single-quoted; a null argument becomes the literal word null in quotes.
 */
package com.dalrevex.sdk.service.signal.telnet;

public class IfconfigSignal extends BaseTelnetSignal {

	private String ipaddress;
	private String mask;
	
	public IfconfigSignal(String ipaddress, String mask) {
		this.ipaddress = ipaddress;
		this.mask = mask;
	}
	
	@Override
	public String getSignal() {
		return "ifconfig eth0 " + quote(ipaddress)	+ " netmask " + quote(mask);
	}

	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
	}
}
