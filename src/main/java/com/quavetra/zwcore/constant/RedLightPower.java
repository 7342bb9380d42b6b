package com.quavetra.zwcore.constant;

/**
 * 红光功率档位
 */
public enum RedLightPower {
    /**
     * getPower returns these ints, Low 0 and High 1.
     */
    Low(0), High(1),
    ;

    RedLightPower(int power) {
        this.power = power;
    }

    private int power = 0;

    public int getPower() {
        return power;
    }
}
