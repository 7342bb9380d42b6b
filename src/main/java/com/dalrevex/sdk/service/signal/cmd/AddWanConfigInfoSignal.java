/*
 * Builds the text command that adds a WAN connection, either taken whole from a caller-supplied
 * string or assembled from a WanConfigInfo as comma-separated KEY:value pairs after the command
 * code. Either constructor fixes the string once, and getSignal only returns it, so later changes
 * to the WanConfigInfo do not alter the command.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.pojo.onutest.WanConfigInfo;

public class AddWanConfigInfoSignal extends BaseSignal{

	private String cmd;
	
	/**
	 * Uses the given string as the entire command, with no prefix or checks added.
	 */
	public AddWanConfigInfoSignal(String signal){
		
		this.cmd = signal;
	}
	
	public AddWanConfigInfoSignal(WanConfigInfo wanConfigInfo) {
		String msg = "CMD:"+CmdMessage.MSG_WAN_ADD.getValue();
		StringBuilder sb = new StringBuilder(msg);
		sb.append(",");
		
		// WANNAME is always sent empty here; the other values follow in a fixed key order, and any
		// null values appear as the text null.
		sb.append("WANNAME:").append("")
		  .append(",");
		sb.append("ROUTEMODE:").append(wanConfigInfo.getRouteModel())
		  .append(",");
		sb.append("IPMODE:").append(wanConfigInfo.getIpMode())
		  .append(",");
		sb.append("ROUTESERVICETYPE:").append(wanConfigInfo.getServiceType())
		  .append(",");
		sb.append("ENABLENAT:").append(getString(wanConfigInfo.isNat()))
		  .append(",");
		sb.append("ENABLEVLAN:").append(getString(wanConfigInfo.isVlanEnable()))
		  .append(",");
		sb.append("VLANID:").append(wanConfigInfo.getVlanId())
		  .append(",");
		sb.append("8021P:").append(wanConfigInfo.getVlan8021p())
		  .append(",");
		sb.append("IPVER:").append(wanConfigInfo.getIpver())
		  .append(",");
		sb.append("IPADDRESS:").append(wanConfigInfo.getIpaddress())
		  .append(",");
		sb.append("MASK:").append(wanConfigInfo.getMask())
		  .append(",");
		sb.append("NETGATE:").append(wanConfigInfo.getGate())
		  .append(",");
		sb.append("DNS:").append(wanConfigInfo.getDns())
		  .append(",");
		sb.append("BACKDNS:").append(wanConfigInfo.getBackDns())
		  .append(",");
		sb.append("USERNAME:").append(wanConfigInfo.getUserName())
		  .append(",");
		sb.append("PASSWORD:").append(wanConfigInfo.getPassword())
		  .append(",");
		sb.append("SERVERNAME:").append(wanConfigInfo.getServerName())
		  .append(",");
		
		// Bound LAN ports as a bit mask: port 4 = 8, port 3 = 4, port 2 = 2, port 1 = 1
		int bindPort = 0;
		// For example, binding ports 1 and 3 gives 4 + 1 = 5, and binding all four gives 15.
		if (wanConfigInfo.isBindPort4()) {
			bindPort += 8;
		}
		if (wanConfigInfo.isBindPort3()) {
			bindPort += 4;
		}
		if (wanConfigInfo.isBindPort2()) {
			bindPort += 2;
		}
		if (wanConfigInfo.isBindPort1()) {
			bindPort += 1;
		}
		
		// PORTMAP is the last pair, so the command ends without a trailing comma.
		sb.append("PORTMAP:").append(bindPort);
		
		this.cmd = sb.toString();
	}

	@Override
	public String getSignal() {
		
		return cmd;
	}

	/**
	 * Encodes a flag as 1 or 0 for the ENABLENAT and ENABLEVLAN fields.
	 */
	private static String getString(boolean str){
		
		if(str){
			
			return "1";
		}else{
			
			return "0";
		}
	}
}
