package com.ralvivan.support.openapi.onu.bean;

/**
 * ONU 光功率：发送与接收光功率（dBm，按设备回复格式化后的文本，"NA" 表示无光）
 */
public final class OpticalPower {

    /**
     * Kept as text so "NA" can mean no light. Check for it before parsing a number.
     */
    private String txPower;

    private String rxPower;

    public String getTxPower() {
        return txPower;
    }

    public void setTxPower(String txPower) {
        this.txPower = txPower;
    }

    public String getRxPower() {
        return rxPower;
    }

    public void setRxPower(String rxPower) {
        this.rxPower = rxPower;
    }

    @Override
    public String toString() {
        return "OpticalPower{txPower='" + txPower + "', rxPower='" + rxPower + "'}";
    }
}
