package com.dalrevex.sdk.service.replys.telnet;

import com.dalrevex.sdk.pojo.ShangHaiTestDTO;
import com.dalrevex.sdk.util.JsonHelper;
import com.dalrevex.sdk.util.LogcatUtil;

public class TelnetShangHaiDownTestReply extends NewTelnetReplyBase {

	public ShangHaiTestDTO shangHaiTestDTO;
	public String type;
	public String message;
	public boolean isNull;

	@Override
	public void initData(String data) {
		super.initData(data);
		this.timeOut = 25 * 1000;
		if ((data.contains("{\"avgSpeed\"") && data.contains("}") && data
				.contains("~!@#result:")) || data.contains("not found")) {
			// Success is set before parsing and is cleared again if the block is too short or the
			// JSON fails to parse.
			isSuccess = true;
			if (data.contains("not found")) {
				message = "没有测速程序";
				LogcatUtil.d("没有测速程序");
				// Because isSuccess is already true here, isNull is what separates a missing test
				// program from a real result.
				isNull = true;
				return;
			}
			data = data.substring(data.indexOf("~!@#result:"));
			// For "~!@#result:\nA\nB\n{\"avgSpeed\":...}", datas[1] is A and datas[3] is the JSON.
			String[] datas = data.split("\n");
			if (datas.length < 4) {
				isSuccess = false;
				return;
			}
			type = datas[1].trim();
			try {
				shangHaiTestDTO = JsonHelper.getJsonHelper().fromJson(
						datas[3].trim(), ShangHaiTestDTO.class);
			} catch (Exception e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
	}
}
