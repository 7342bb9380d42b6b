package com.dalrevex.sdk.pojo.onutest;

/**
 * One LLID of an EPON link (the EPON twin of TCout).
 */
public class LLidInfo {
    /**
     * Free text of one LLID as the box sends it; null until set.
     */
    private String info;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
