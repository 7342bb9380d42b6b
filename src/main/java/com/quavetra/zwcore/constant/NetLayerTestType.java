package com.quavetra.zwcore.constant;

/**
 * 网络层测试类型
 *
 * Ping, Ifconfig, Route, Tracert
 */
public enum NetLayerTestType {
    Ping(0), Ifconfig(1), Route(2), Tracert(3),
    ;

    NetLayerTestType(int value) {
        this.value = value;
    }

    private int value = 0;

    /**
     * Maps the code from getValue back, e.g. 3 gives Tracert. Other codes give null.
     */
    public static NetLayerTestType valueOf(int value) {
        switch (value) {
            case 0:
                return Ping;
            case 1:
                return Ifconfig;
            case 2:
                return Route;
            case 3:
                return Tracert;
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
