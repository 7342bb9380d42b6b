/*
 * Line-trace signal rates; ZWSDK.controlXunXian sends each constant's stored rate value to the
 * service.
 */
package com.quavetra.zwcore.constant;

public enum  XunXianRate {
    Rate2KHZ(2000),Rate455KHZ(45000);

    private int rate = 2000;

    XunXianRate(int rate) {
        this.rate = rate;
    }

    /**
     * Maps a 0/1 code, not a rate, to a constant; any other code returns null.
     */
    public static XunXianRate valueOf(int rate) {
        switch (rate){
            case 0: return Rate2KHZ;
            case 1: return Rate455KHZ;
            default: return null;
        }
    }

    public int getRate() {
        return rate;
    }
}
