/*
 * Handles the reply to starting a speed test. "not found" marks success with no data and sets
 * isNull. A result block found after ~!@#result: supplies the type from its second line and a
 * ShangHaiTestDTO from the JSON on its fourth line.
 */
package com.dalrevex.sdk.service.replys.telnet;

import com.dalrevex.sdk.pojo.ShangHaiTestDTO;
import com.dalrevex.sdk.util.JsonHelper;

public class TelnetStartSHTestReply extends NewTelnetReplyBase {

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
			isSuccess = true;
			// When both the "not found" text and a result block are present, "not found" takes
			// priority.
			if (data.contains("not found")) {
				message = "没有测速程序";
				isNull = true;
				return;
			}
			data = data.substring(data.indexOf("~!@#result:"));
			// Example: "~!@#result:\nX\n\n{...}" splits into four parts, giving type X and the
			// JSON at index 3.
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
