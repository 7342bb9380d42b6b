/*
 * Lists the network modes, each numbered from -1 (Switching) to 8 (PppoeDisConnect). valueOf(int)
 * turns a number back into its mode, and getMode() returns the number.
 */
package com.quavetra.zwcore.constant;

/**
 * 定义网络测试模式
 *
* Switching，            切换中
* None,
* Ethernet,            网口模式
* Onu,                光猫模式
* PPPoE,                PPPoE模式
* TcpDump,           抓包模式
* MimoWifi,          MIMO模式
 */
public enum  NetMode {
    Switching(-1),
    None(0), Ethernet(1), Onu(2), PPPoE(3), TcpDump(4), MimoWifi(5), EtherConfig(6), PppoeConnect(7), PppoeDisConnect(8),
    ;
    NetMode(int mode) {
        this.mode = mode;
    }

    private int mode = 0;

    /**
     * Only -1 to 8 resolve; for example, 6 returns EtherConfig, and any other number returns null.
     * The name-based valueOf(String) from Enum is still available, and it is the one
     * NetSwitchResult uses when reading a parcel.
     */
    public static NetMode valueOf(int mode) {
        switch (mode) {
            case -1:
                return Switching;
            case 0:
                return None;
            case 1:
                return Ethernet;
            case 2:
                return Onu;
            case 3:
                return PPPoE;
            case 4:
                return TcpDump;
            case 5:
                return MimoWifi;
            case 6:
                return EtherConfig;
            case 7:
                return PppoeConnect;
            case 8:
                return PppoeDisConnect;
        }
        return null;
    }

    public int getMode() {
        return mode;
    }

}
