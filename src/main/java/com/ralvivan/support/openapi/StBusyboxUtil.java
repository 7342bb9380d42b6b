package com.ralvivan.support.openapi;

import com.ralvivan.support.util.BusyBox;

/**
 * busybox 工具类
 */
public class StBusyboxUtil {
    /**
     * ping 检测
     * @param Addr 解析后的IP地址
     */
    public static boolean ping(final String Addr, int count) {
        // Addr must already be a resolved IP; count is passed through unchanged.
        return BusyBox.ping(Addr, count);
    }

}
