/*
 * Row for the maximum attainable rates from the "Max rate" keys, with " Kbps" appended.
 */
package com.ralvivan;

class MaxSpeedInfo extends LineInfoBase{
    public MaxSpeedInfo() {
        displayName = "NameVl_MaxSpeed";
        upSourceKey = "Upstream Max rate";
        downSourceKey = "Downstream Max rate";
        unit=" Kbps";
    }
}
