/*
 * Operations the socket protocol offers; both message beans send these as ordinals, so
 * enableEthernet is 0 and getPPPoENetInfo is 9, and reordering changes the wire values.
 */
package com.ralvivan.support.netmanage.localsocketlib.Protocol;

public enum OperateType {
    //使能网口
    enableEthernet,
    //禁止网口
    disableEthernet,
    /**
     * 配置静态IP
     */
    setStatic, startDHCP, stopDHCP, getNetInfo, startPPPoE, stopPPPoE, getPppoeState, getPPPoENetInfo;
}
