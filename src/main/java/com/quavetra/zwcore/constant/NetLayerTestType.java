package com.quavetra.zwcore.constant;

/**
 * 网络层测试类型
 *
 * Ping, Ifconfig, Route, Tracert
 */
public enum NetLayerTestType {
    /**
     * getValue returns these numbers, which currently equal the ordinals.
     */
    Ping(0), Ifconfig(1), Route(2), Tracert(3),
    ;

    NetLayerTestType(int value) {
        this.value = value;
    }

    private int value = 0;

    public int getValue() {
        return value;
    }
}
