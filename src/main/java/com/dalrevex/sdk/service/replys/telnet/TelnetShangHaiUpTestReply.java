/*
 * Parses the reply of an upload speed test. A "not found" reply is treated as success with no
 * data. Otherwise, from the ~!@#result: marker onward, the second line gives the type and the
 * fourth line is parsed as JSON into a ShangHaiTestDTO.
 */
package com.dalrevex.sdk.service.replys.telnet;

import com.dalrevex.sdk.pojo.ShangHaiTestDTO;
import com.dalrevex.sdk.util.JsonHelper;

public class TelnetShangHaiUpTestReply extends NewTelnetReplyBase {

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
			// "not found" is checked first, so it wins even when a result block is also present.
			if (data.contains("not found")) {
				message = "没有测速程序";
				isNull = true;
				return;
			}
			data = data.substring(data.indexOf("~!@#result:"));
			// At least four lines are needed, because the type is at index 1 and the JSON at index
			// 3.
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
				// A JSON error clears the success flag that was set earlier.
				isSuccess = false;
				e.printStackTrace();
			}
		}
	}
}
