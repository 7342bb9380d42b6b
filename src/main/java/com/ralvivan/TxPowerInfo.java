/*
 * Row for transmit power, read from the "Pwr(dBm)" down and up keys with "dBm" appended.
 */
package com.ralvivan;

class TxPowerInfo extends LineInfoBase{


    public TxPowerInfo() {
        displayName = "NameVl_TxPower";
        upSourceKey = "Pwr(dBm) Up";
        downSourceKey = "Pwr(dBm) Down";
        unit = "dBm";
    }
}
