/*
 * Plain holder for WAN traffic counters accumulated since power-on, each kept as a String in the
 * form it was received. It does no parsing, persistence or parcel support, so callers fill and
 * read the public fields directly.
 */
package com.ralvivan.support.openapi.onu.bean;

public final class WanStatistics {
    /**
     * 记录从上电开始累计接收到的字节总数。
     */
    public String byteRxTotalCount;
    /**
     * 记录从上电开始累计发送字节的总数。
     */
    public String byteTxTotalCount;
    /**
     * 记录从上电开始累计接收的由链路层单播设备接收的单播数据包个数。
     */
    public String packetUnicaseReceive;
    /**
     * 记录从上电开始累计的通过链路层单播设备发送的单播数据包个数。
     */
    public String packetUnicaseSent;
    /**
     * 记录从上电开始累计的通过链路层广播设备发送的广播数据包个数。
     */
    public String packetBroadcastSent;
    /**
     * 记录从上电开始累计的接收的由链路层广播设备接收的广播数据包个数。
     */
    public String packetBroadcastReceive;
    /**
     * 记录从上电开始累计的通过链路层多播设备发送的多播数据包个数。
     */
    public String packetMulticastSent;
    /**
     * 记录从上电开始累计的接收的由链路层多播设备接收的多播数据包个数。
     */
    public String packetMulticastReceive;
    /**
     * 记录从上电开始累计的由于缓冲区分配不足等原因丢弃的接收包的个数。
     */
    public String packetsDroppedRx;
    /**
     * 记录从上电开始累计的由于缓冲区分配不足等原因丢弃的发送包的个数。
     */
    public String packetsDroppedTx;
    /**
     * 接收到的丢包率，该值为绝对数。
     */
    public String packetsDropped;
    /**
     * Count of sent packets, paired with packetsReceived below; like every counter in this class
     * it is text, so callers must parse it before doing any arithmetic.
     */
    public String packetsSent;
    /**
     * 接收包的个数。
     */
    public String packetsReceived;
}
