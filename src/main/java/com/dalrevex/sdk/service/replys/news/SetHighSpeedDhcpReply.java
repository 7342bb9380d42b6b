/*
 * Reply for a DHCP request on eth0. It succeeds when the untrimmed output echoes "udhcpc -i eth0"
 * and the "/ #" prompt appears at least twice.
 */
package com.dalrevex.sdk.service.replys.news;

import com.dalrevex.sdk.util.LogcatUtil;

public class SetHighSpeedDhcpReply extends NewReplyBase {
    private int counter;

    @Override
    public void initData(String data) {
        super.initData(data);
        if (data.contains("udhcpc -i eth0")&& countStr(data, "/ #")>1 ) {
            isSuccess = true;
            LogcatUtil.d("解析成功："+data);
        }
    }

        /**
         * 计算一个字符串出现的次数
         */
        public int countStr(String source,String target){
            if (source.indexOf(target) == -1)
            {
                return 0;
            }
            if (source.indexOf(target) != -1)
            {
                // The counter is a field that grows on each match; recursion skips past the match,
                // and the call returns the total. Example: "/ # x / #" gives 2, which passes the
                // check.
                counter++;
                countStr(source.substring((source.indexOf(target) + target.length())),target);
            }
            return counter;
        }
}
