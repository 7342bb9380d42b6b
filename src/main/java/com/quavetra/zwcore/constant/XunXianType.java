/*
 * Line-trace mode, Normal or POE; getType supplies the int that ZWSDK.controlXunXian sends.
 */
package com.quavetra.zwcore.constant;

public enum XunXianType {
    Normal(0),POE(1);

    private int type = 0;
    XunXianType(int type) {
        this.type = type;
    }

    /**
     * Any code other than 0 or 1 returns null, so callers must check the result.
     */
    public static XunXianType valueOf(int type) {
        switch (type){
            case 0: return Normal;
            case 1: return POE;
            default: return null;
        }
    }

    public int getType() {
        return type;
    }
}
