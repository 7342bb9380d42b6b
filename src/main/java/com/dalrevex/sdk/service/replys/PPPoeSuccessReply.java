/*
 * Keeps the raw PPPoE dial output. Unless the output contains the plugin-loaded line, it also
 * extracts the remote IP address. Any exception during that extraction leaves ipAddress unset and
 * skips the log line.
 */
package com.dalrevex.sdk.service.replys;

import com.dalrevex.sdk.util.LogcatUtil;

/**
 * PPPOE拨号成功
 */
public class PPPoeSuccessReply extends CMDReplyBase {
    public String data;
    public String ipAddress;

    @Override
    public void initData(String message) {
        super.initData(message);
        data = message;
        try {
            if (!message.contains("Plugin /etc/ppp/plugins/rp-pppoe.so loaded")) {
                ipAddress = message.substring(message.indexOf("remote IP address"), message.indexOf("primary   DNS"));
                ipAddress = ipAddress.replaceAll("remote IP address", "");
                ipAddress = ipAddress.replaceAll(" ", "");//去除字符中的空格
            }
            LogcatUtil.d("获取到的ip地址：" + ipAddress);

        } catch (Exception e) {
            return;
        }

    }
}
