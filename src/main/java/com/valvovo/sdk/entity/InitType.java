/*
 * Eleven plain constants with no fields, told apart only by name and ordinal.
 */
package com.valvovo.sdk.entity;

public enum InitType {
    SpeedStatic,
    SpeedDHCP,
    SpeedPPPoE,
    SpeedONU,
    ONU,
    //公网
    SpeedPublic,
    Eth,
    //wifi接入
    SpeedWifi,
    SpeedWifiStatic,
    SpeedWifiDHCP,
    SpeedBoxWifi
}
