/*
 * Keeps the trimmed reply text in data and looks up its CURRENTSPEED entry through
 * CommonUtil.getValue to fill currentSpeed.
 */
package com.dalrevex.sdk.service.replys;

import com.dalrevex.sdk.util.CommonUtil;

/**
 * 高速测试结果回复
 */
public class HighSpeedResultReply extends CMDReplyBase {
    public String currentSpeed;
    public String data;

    @Override
    public void initData(String message) {
        super.initData(message);

        data = message.trim();
        currentSpeed = CommonUtil.getValue("CURRENTSPEED", data);
    }
}
