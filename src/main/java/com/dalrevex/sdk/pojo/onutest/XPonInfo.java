/*
 * Mutable bean of PON link readings, all held as strings: optical power, voltage, current,
 * temperature, error and drop counters, FEC and encryption switches, and alarm and LOID state.
 * Most accessors store and return values unchanged. The received power is the exception:
 * getReceiveDbm and getOpticalSignal both check the stored text for "-inf" and can return a label
 * instead. setReceiveDbm must therefore run before either of those getters.
 */
package com.dalrevex.sdk.pojo.onutest;

/**
 * XPON信息
 *
 */

public class XPonInfo {

    /**
     * Counters like this are kept as strings, so any arithmetic or comparison needs parsing by the
     * caller; nothing here converts them.
     */
    private String mbcb; //MBCB数量（异常帧丢弃计数器）
    private String connectType; //接入类型
    private String los; //LOS
    private String macAddress; //MAC地址
    /**
     * Transmit power is returned exactly as set, with none of the "-inf" handling that receiveDbm
     * gets.
     */
    private String senddBm; //发光功率（dBm）
    /**
     * This is the raw receive power as set. Both getReceiveDbm and getOpticalSignal call contains
     * on it, so it must be non-null before either is used.
     */
    private String receiveDbm; //收光功率（dBm）
    private String lineCodeErrors; //LineCode Errors
    private String crcErrors; //CRC Errors
    private String eleV;//电压
    private String packetSend; //发出的数据包数（个）
    private String packetSendDropped; //发送由于错误丢弃的数据包数
    private String byteSendDropped; //发送由于错误丢弃的字节数
    private String packetsReceived;
    private String alarmInfo; //告警信息
    private String loidStatus; //LOID状态     1认证成功
    /**
     * These switches are strings rather than booleans, so their on/off encoding is whatever text
     * the setter receives.
     */
    private String upFecEnable; //上行FEC功能开关
    private String downFecEnable; //下行FEC功能开关
    private String encryptEnable; //加密功能开关
    private String temperature; //温度
    private String eleA; //电流
    private String byteReceived;
    private String packetsDropped;
    private String byteDropped;
    private String fcsErrors; //FCS Errors
    private String byteSend;
    private String fecMode; //AONU Actual FEC Mode
    private String fecAbility; //AONU FEC Ability

    public String getLoidStatus() {
        return loidStatus;
    }

    public void setLoidStatus(String loidStatus) {
        this.loidStatus = loidStatus;
    }

    public String getUpFecEnable() {
        return upFecEnable;
    }

    public void setUpFecEnable(String upFecEnable) {
        this.upFecEnable = upFecEnable;
    }

    public String getDownFecEnable() {
        return downFecEnable;
    }

    public void setDownFecEnable(String downFecEnable) {
        this.downFecEnable = downFecEnable;
    }

    public String getEncryptEnable() {
        return encryptEnable;
    }

    public void setEncryptEnable(String encryptEnable) {
        this.encryptEnable = encryptEnable;
    }

    public String getAlarmInfo() {
        return alarmInfo;
    }

    public void setAlarmInfo(String alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    public String getByteSend() {
        return byteSend;
    }

    public void setByteSend(String byteSend) {
        this.byteSend = byteSend;
    }

    public String getPacketSend() {
        return packetSend;
    }

    public void setPacketSend(String packetSend) {
        this.packetSend = packetSend;
    }

    public String getByteSendDropped() {
        return byteSendDropped;
    }

    public void setByteSendDropped(String byteSendDropped) {
        this.byteSendDropped = byteSendDropped;
    }

    public String getPacketSendDropped() {
        return packetSendDropped;
    }

    public void setPacketSendDropped(String packetSendDropped) {
        this.packetSendDropped = packetSendDropped;
    }

    public String getMbcb() {
        return mbcb;
    }

    public void setMbcb(String mbcb) {
        this.mbcb = mbcb;
    }

    public String getLos() {
        return los;
    }

    public void setLos(String los) {
        this.los = los;
    }

    public String getConnectType() {
        return connectType;
    }

    public void setConnectType(String connectType) {
        this.connectType = connectType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getFecMode() {
        return fecMode;
    }

    public void setFecMode(String fecMode) {
        this.fecMode = fecMode;
    }

    public String getFecAbility() {
        return fecAbility;
    }

    public void setFecAbility(String fecAbility) {
        this.fecAbility = fecAbility;
    }

    public String getByteReceived() {
        return byteReceived;
    }

    public void setByteReceived(String byteReceived) {
        this.byteReceived = byteReceived;
    }

    public String getPacketsReceived() {
        return packetsReceived;
    }

    public void setPacketsReceived(String packetsReceived) {
        this.packetsReceived = packetsReceived;
    }

    public String getByteDropped() {
        return byteDropped;
    }

    public void setByteDropped(String byteDropped) {
        this.byteDropped = byteDropped;
    }

    public String getPacketsDropped() {
        return packetsDropped;
    }

    public void setPacketsDropped(String packetsDropped) {
        this.packetsDropped = packetsDropped;
    }

    public String getFcsErrors() {
        return fcsErrors;
    }

    public void setFcsErrors(String fcsErrors) {
        this.fcsErrors = fcsErrors;
    }

    public String getCrcErrors() {
        return crcErrors;
    }

    public void setCrcErrors(String crcErrors) {
        this.crcErrors = crcErrors;
    }

    public String getLineCodeErrors() {
        return lineCodeErrors;
    }

    public void setLineCodeErrors(String lineCodeErrors) {
        this.lineCodeErrors = lineCodeErrors;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getEleV() {
        return eleV;
    }

    public void setEleV(String eleV) {
        this.eleV = eleV;
    }

    public String getEleA() {
        return eleA;
    }

    public void setEleA(String eleA) {
        this.eleA = eleA;
    }

    public String getSenddBm() {
        return senddBm;
    }

    public void setSenddBm(String senddBm) {
        this.senddBm = senddBm;
    }

    /**
     * Returns "无光" (no light) when the stored reading contains "-inf", and the reading itself
     * otherwise. For example, a stored "-inf dBm" comes back as "无光", while "-18.5" is returned
     * unchanged. A null reading makes contains throw a NullPointerException, so setReceiveDbm is
     * needed first.
     */
    public String getReceiveDbm() {
        if (receiveDbm.contains("-inf")) {
            return "无光";
        }
        return receiveDbm;
    }

    /**
     * Reduces the receive power to a two-state label: "无光" (no light) for a reading containing
     * "-inf", and "有光" (light present) for any other reading, such as "-40". It uses the same test
     * as getReceiveDbm, so the two always agree on whether light is present.
     */
    public String getOpticalSignal() {
        if (receiveDbm.contains("-inf")) {
            return "无光";
        }
        return "有光";
    }

    /**
     * Stores the raw text, including any "-inf"; the translation to a label happens only when the
     * value is read.
     */
    public void setReceiveDbm(String receiveDbm) {
        this.receiveDbm = receiveDbm;
    }
}
