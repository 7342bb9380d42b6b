/*
 * Carries a GPON registration state and a PON port id on top of what XPonAuthCommon holds; it has
 * no ORMLite annotations, so it is not stored as a table.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 * 光纤连接状态
 */
public final class GponAuthStatus extends XPonAuthCommon {
    /**
     * Starts at REG_INIT and changes only through setRegStatus; the accessors are named RegStatus
     * while the field is named status.
     */
    private RegStatus status = RegStatus.REG_INIT;// 注册状态

    public enum RegStatus {
        REG_INIT,
        REG_STANDBY,
        REG_SN,
        REG_RANGING,
        REG_OPERATION,
        REG_POPUP,
        REG_EMERGENCY_STOP,
        REG_INVALID_STATE,
    }

    private String ponId;

    /**
     * 获取注册状态
     *
     * @return
     */
    public RegStatus getRegStatus() {
        return status;
    }

    /**
     * 设置注册状态
     *
     * @param status
     */
    public void setRegStatus(RegStatus status) {
        this.status = status;
    }

    /**
     * 获取pon端口编号
     *
     * @return
     */
    public String getPonId() {
        return ponId;
    }

    /**
     * 设置pon端口编号
     */
    public void setPonId(String ponId) {
        this.ponId = ponId;
    }
}
