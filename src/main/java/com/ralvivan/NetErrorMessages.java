/*
 * Holds a fixed table of Chinese messages for dial-up and link failures, such as bad credentials,
 * timeouts and dropped links, plus three mode constants.
 */
package com.ralvivan;

public class NetErrorMessages {
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
    public static final int MODE_THIRD = 3;

    private static String[] ERROR_MESSAGES;

    static {
        // The table has 22 entries, 0 to 21. Entry 0 is the placeholder "start", and entries 8 and
        // 9 share the same text.
        ERROR_MESSAGES = new String[]{
                "start",
                "未知错误",
                "选项错误, 如用户名口令文件不存在",
                "没有root权限",
                "内核不支持",
                "用户请求退出",

                "端口锁操作失败",
                "端口打开操作失败",

                "端口连接操作失败",
                "端口连接操作失败",
                "错误678：远程计算机没反应。",

                "鉴权信息有误",
                "空闲超时",
                "连接超时",
                "对端忙,稍后重试",
                "对端异常",
                "链路断开",
                "线路检测到回环",

                "链路初始化失败",

                "错误691：由于域上的用户名和/或密码无效而拒绝访问",

                "业务限制",
                "号码禁止"
        };
    }
}
