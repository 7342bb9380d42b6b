/*
 * Turns numeric status codes into display labels, some English abbreviations and some Chinese
 * text. Each method is a switch that returns a fixed label per case. Any code outside its cases,
 * including negatives, falls through to "未知" (unknown). getConnectType and getAlarmInfo use the
 * same table, so a change to one must be copied to the other to keep them alike.
 */
package com.dalrevex.sdk;

public class OnuDict {

    /**
     * Codes 0 to 4 map to NONE, LOS, LOF, SF and SD in that order; for example, 5 returns "未知".
     */
    public static String getConnectType(int type) {
        switch (type) {
            case 0:
                return "NONE";
            case 1:
                return "LOS";
            case 2:
                return "LOF";
            case 3:
                return "SF";
            case 4:
                return "SD";
        }
        return "未知";
    }

    public static String getAlarmInfo(int code) {
        switch (code) {
            case 0:
                return "NONE";
            case 1:
                return "LOS";
            case 2:
                return "LOF";
            case 3:
                return "SF";
            case 4:
                return "SD";

        }
        return "未知";
    }

    /**
     * Codes start at 1, so 0 is unmapped and returns "未知", as does 8. Code 6 is the one English
     * label.
     */
    public static String getPonStatus(int code) {
        switch (code) {
            case 1:
                return "初始化状态";
            case 2:
                return "待命状态";
            case 3:
                return "序列码状态";
            case 4:
                return "测距状态";
            case 5:
                return "操作状态";
            case 6:
                return "POPUP-status";
            case 7:
                return "紧急停止状态";

        }
        return "未知";
    }

    /**
     * Only code 1 means success; codes 2 to 4 separate a missing LOID, a wrong password, and an
     * LOID already authenticated by another unit.
     */
    public static String getLoIdStatus(int code) {
        switch (code) {
            case 0:
                return "初始状态";
            case 1:
                return "认证成功";
            case 2:
                return "LOID不存在";
            case 3:
                return "LOID存在，但是 password错误";
            case 4:
                return "LOID冲突，即已有该 LOID的 ONU认证成功";
        }
        return "未知";
    }

    /**
     * Codes 0 to 5 each name a reason the report was not made, 6 is interrupted, 7 is no response
     * and 8 is success; 9 returns "未知".
     */
    public static String getINFOREPORT(int code) {
        switch (code) {
            case 0:
                return "未上报（家庭网关正在启动）";
            case 1:
                return "未上报（无ACS配置参数）";
            case 2:
                return "未上报（无管理通道DNS信息）";
            case 3:
                return "未上报（ACS域名解析失败）";
            case 4:
                return "未上报（无远程管理WAN连接）";
            case 5:
                return "未上报（远程管理WAN连接未生效）";
            case 6:
                return "上报过程中断";
            case 7:
                return "上报无回应";
            case 8:
                return "上报成功";
        }
        return "未知";
    }

    /**
     * Three codes: 0 means no remote request was received, 1 means the ITMS-started connection was
     * interrupted, 2 means it succeeded.
     */
    public static String getITMSCONNECTTYPE(int code) {
        switch (code) {
            case 0:
                return "未收到远程连接请求";
            case 1:
                return "ITMS发起的远程连接过程中断";
            case 2:
                return "ITMS发起的远程连接过程成功";
        }
        return "未知";
    }

    /**
     * 0 means configuration is in progress, 1 succeeded, 2 failed, 3 means none was received.
     */
    public static String getSERVICECONFIGTYPE(int code) {
        switch (code) {
            case 0:
                return "正在接受ITMS发起的远程业务配置";
            case 1:
                return "业务配置成功";
            case 2:
                return "业务配置失败";
            case 3:
                return "未收到远程业务配置";
        }
        return "未知";
    }
}
