package com.ralvivan.support.newonu.beans;

import com.ralvivan.support.openapi.onu.bean.Wan;

/**
 * A WAN connection as the ONU lists it (one PVC node and its entry), with the LAN/SSID bindings,
 * interface index and DHCP flags read from the same block.
 */
public class RawWan extends Wan {

    /**
     * Public and unchecked, and null until the parser fills it.
     */
    public String pvcName;

    public String entryName;

    public WanMode wanMode;

    /**
     * Each flag is true when the WAN is bound to that LAN port or SSID.
     */
    public boolean lan1;
    public boolean lan2;
    public boolean lan3;
    public boolean lan4;

    public boolean ssid1;
    public boolean ssid2;
    public boolean ssid3;
    public boolean ssid4;

    public int ifIndex;

    public boolean dhcpRelay;

    public boolean dhcpEnable;

    public enum WanMode {
        Route,
        Bridge
    }
}
