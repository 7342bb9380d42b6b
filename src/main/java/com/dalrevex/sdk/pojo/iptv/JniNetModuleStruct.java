/*
 * Plain holder of per-stream network and transport-stream counters in public fields, with no logic
 * besides the constructor default.
 */
package com.dalrevex.sdk.pojo.iptv;

public class JniNetModuleStruct {

    public String sourceMac;
    public String destMac;
    public String sourceIP;
    public String destIP;
    public int bps_perSecond;
    public String sourcePort;
    public String destPort;
    public String packetFormat;
    public String rtp_pt;
    public int rtpPacketLost;
    public int rtpPacketJitter;
    public int TsSyncLoss;
    public int SyncByteError;
    public int tsPacketLost;
    public int tsPacketCount;
    public int mdidf;
    public int tsPacketPcrJitter;
    public int tsPacketPcrInterval;
    public int PatError;
    public int PtsError;

    /**
     * dataValid has no initializer, so the 1 set here is its value on every new instance until a
     * caller overwrites it.
     */
    public JniNetModuleStruct() {
        dataValid = 1;
    }

    public int dataValid;
    public String IPTos;
    public String IPTTl;
}
