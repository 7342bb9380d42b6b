/*
 * Names the kinds of input parameter, each with a number. valueOf(int) maps a number back to its
 * constant, while InputObject parcels the constant's name instead.
 */
package com.quavetra.zwcore.constant;

/**
 * 定义参数类型
 */
public enum InputType {
    Unknown(-1),
    NetSwitchPppoe(0 ),
    NetSwitchStatic(1),
    NetSwitchDHCP(2 ),
    NetLayerTestPing(3 ),
    NetLayerTestIfconfig(4 ),
    NetLayerTestRoute(5),
    NetLayerTestTracert(6),
    ;

    private int mType=0;
    private InputType(int type){
        this.mType = type;
    }
    /**
     * The numbers -1 to 6 map to their constants; for example, 3 gives NetLayerTestPing. Any other
     * number, such as 7, returns null rather than Unknown.
     */
    public static InputType valueOf(int type) {
        switch (type) {
            case -1:
                return Unknown;
            case 0:
                return NetSwitchPppoe;
            case 1:
                return NetSwitchStatic;
            case 2:
                return NetSwitchDHCP;
            case 3:
                return NetLayerTestPing;
            case 4:
                return NetLayerTestIfconfig;
            case 5:
                return NetLayerTestRoute;
            case 6:
                return NetLayerTestTracert;
        }
        return null;
    }
    public int getType(){
        return mType;
    }
}
