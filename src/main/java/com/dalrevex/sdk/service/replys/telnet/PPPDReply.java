/*
 * Interprets pppd output once the launch command is echoed and one of three end markers appears.
 * type records the outcome: 2 for CHAP failure, 3 for a PADO timeout, and 1 when DNS lines
 * arrived. Only type 1 extracts ipAddress and dns. The timeout is 30000.
 */
package com.dalrevex.sdk.service.replys.telnet;

public class PPPDReply extends NewTelnetReplyBase{
	public int type;
	public String ipAddress;
	public String dns;
	@Override
	public void initData(String data){
		super.initData(data);
		timeOut = 30000;
		if (data.contains("pppd file /etc/eth0.pppoe &")&&(data.contains("secondary DNS address")||
				data.contains("CHAP authentication failed")||data.contains("Timeout waiting for PADO packets"))) {
			this.isSuccess = true;
			// The CHAP check runs first, so output that also contains a PADO timeout still yields
			// type 2.
			if (data.contains("CHAP authentication failed")) {
				this.type = 2;
				return;
			}
			if (data.contains("Timeout waiting for PADO packets")) {
				this.type = 3;
				return;
			}
			this.type = 1;
			try {
				// Takes the text between "remote IP address" and "primary   DNS" and strips the
				// label and all spaces. If either marker is absent, substring throws and the
				// exception is swallowed, leaving ipAddress or dns unset.
				this.ipAddress = data.substring(data.indexOf("remote IP address"), data.indexOf("primary   DNS"));
				this.ipAddress = this.ipAddress.replaceAll("remote IP address", "");
				this.ipAddress = this.ipAddress.replaceAll(" ", "").trim();
				// The three spaces in "primary   DNS address" must match the output exactly, or
				// indexOf returns -1.
				this.dns = data.substring(data.indexOf("primary   DNS address"), data.indexOf("secondary DNS address"));
				this.dns = this.dns.replaceAll("primary   DNS address", "");
				this.dns = this.dns.trim();
			} catch (Exception e) {
			}
			
		}
	}
}
