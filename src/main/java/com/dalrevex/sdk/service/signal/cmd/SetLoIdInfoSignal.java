/*
 * Builds the LOID set command from a LoIdInfo, sending only the fields whose values are not null,
 * in a fixed order.
 */
package com.dalrevex.sdk.service.signal.cmd;

import com.dalrevex.sdk.constant.CmdMessage;
import com.dalrevex.sdk.pojo.onutest.LoIdInfo;

public class SetLoIdInfoSignal extends BaseSignal {
   
	private String cmd;
	
	public SetLoIdInfoSignal(LoIdInfo loIdInfo) {
		
		cmd = "CMD:"+CmdMessage.MSG_LOID_SET.getValue();
		StringBuilder sb = new StringBuilder();
		sb.append(cmd);
		sb.append(",");
		// Each field present adds KEY:value and then a comma, so the result always ends with a
		// comma; if every field is null, the command is just the command code and a comma.
		if (loIdInfo.getLoId()!=null) {
			sb.append("LOID:").append(loIdInfo.getLoId()).append(",");
		}
		
		if (loIdInfo.getPassword()!=null) {
			sb.append("PASSWORD:").append(loIdInfo.getPassword()).append(",");
		}
		if (loIdInfo.getOnuSn()!=null) {
			sb.append("SN:").append(loIdInfo.getOnuSn()).append(",");
		}
		if (loIdInfo.getSnPwd()!=null) {
			sb.append("SNPWD:").append(loIdInfo.getSnPwd()).append(",");
		}
		if (loIdInfo.getMac()!=null) {
			sb.append("MAC:").append(loIdInfo.getMac()).append(",");
		}
		cmd = sb.toString();
	}
	
	@Override
	public String getSignal() {
		
		return this.cmd;
	}
}
