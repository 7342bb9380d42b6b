/*
 * Groups the enums shared by the ONU API: simulation mode, PON line type, ONU type and the result
 * codes of ONU setup.
 */
package com.ralvivan.support.openapi.onu;

public final class OnuConst {
    /**
     * Exchanged through IConfigure.getSimulationMode and setSimulationMode.
     */
    public enum SimulationMode {
        INTERNET, IPTV, NONE, UNKNOWN
    }

    /**
     * Passed to ONUHelper.init to choose how the ONU is initialised.
     */
    public enum PonType {
        GPON, EPON
    }

    public enum OnuType {
        TypeA, TypeB, TypeC,TypeCSmart, TypeBBosa, UnKnown
    }

    /**
     * ONUHelper.init returns one of these and turns a null from setPonType into FAIL. Only SUCCESS
     * triggers its OnuDevice reset and debug steps.
     */
    public enum ErrorNO {
        /**
         * ONU通道创建成功
         */
        SUCCESS,
        /**
         * ONU通道被占用
         */
        FAIL_ALREADY_IN_USE,
        /**
         * ONU通道初始化失败
         */
        FAIL_RECOGNISE_ERROR,
        /**
         * ONU建立通道失败
         */
        FAIL_CHANNEL_ERROR,
        /**
         * ONU恢复配置失败
         */
        FAIL_RESTORE_CONFIG,
        /**
         * ONU初始化等待超时
         */
        FAIL_INIT_TIMEOUT,
        /**
         * ONU电源拉起失败，无法识别ONU体制
         */
        FAIL_POWER_ON_ERROR,
        /**
         * ONU设置pontype失败
         */
        FAIL_SET_PON_TYPE,
        /**
         * 盒子尚未启动
         */
        FAIL_BOX_BOOT_ERROR1,
        /**
         * ONU盒子密钥验证错误
         */
        FAIL_BOX_BOOT_ERROR2,
        /**
         * 判断盒子类型失败
         */
        FAIL_BOX_BOOT_ERROR3,
        /**
         * 初始化操作被中断
         */
        FAIL_INTERRUPT,
        /**
         * 初始化失败
         */
        FAIL,
        /**
         * 没有设置盒子工作模式
         */
        FAIL_BOX_WORK_MODE;
    }
}
