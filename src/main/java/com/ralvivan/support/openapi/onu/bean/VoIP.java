/*
 * Adds the SIP domain and display number, plus the H.248 settings, to the shared fields of
 * VoIPCommon. The H.248 settings are the device id, the media gateway port, primary and standby
 * controllers with their ports, and the ephemeral and physical termination ids. Setters store
 * values without checks, and the protocol chosen in VoIPCommon does not limit which fields here
 * can be set. toString prints this class's block and then the parent's.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 * 语音配置（SIP/IMS SIP/H248）
 */

public class VoIP extends VoIPCommon {
    /**
     * Null until set, like every other String field here that has no initializer.
     */
    private String VoIPAdvancedSIPDomain;
    private String VoIPBasicSIPDisplayNumber;
    private String VoIPH248DeviceID;
    /**
     * The gateway, controller and standby controller ports all default to 2944, the usual H.248
     * port, so a port that was never set matches the others.
     */
    private int VoIPH248MGPort = 2944;
    private String VoIPH248MGControler;
    private int VoIPH248MGControlerPort = 2944;
    private String VoIPH248SBMGControler;
    private int VoIPH248SBMGControlerPort = 2944;

    /**
     * Defaults to true; EphemeralTermIDNum has no initializer and reads as 0 until set.
     */
    private boolean VoIPH248EphemeralTermIDUniform = true;
    private int VoIPH248EphemeralTermIDNum;

    /**
     * Defaults to "A0" rather than null, so toString prints 'A0' for an object that never set it.
     */
    private String VoIPH248PhysicalTermID = "A0";

    /**
     * 获取SIP域名
     *
     * @return
     */
    public String getVoIPAdvancedSIPDomain() {
        return VoIPAdvancedSIPDomain;
    }

    /**
     * 设置SIP域名
     */
    public void setVoIPAdvancedSIPDomain(String VoIPAdvancedSIPDomain) {
        this.VoIPAdvancedSIPDomain = VoIPAdvancedSIPDomain;
    }

    /**
     * 获取sip显示号码
     *
     * @return
     */
    public String getVoIPBasicSIPDisplayNumber() {
        return VoIPBasicSIPDisplayNumber;
    }

    /**
     * 设置sip显示号码
     */
    public void setVoIPBasicSIPDisplayNumber(String VoIPBasicSIPDisplayNumber) {
        this.VoIPBasicSIPDisplayNumber = VoIPBasicSIPDisplayNumber;
    }

    /**
     * 获取H248设备ID
     *
     * @return
     */
    public String getVoIPH248DeviceID() {
        return VoIPH248DeviceID;
    }

    /**
     * 设置H248设备ID
     */
    public void setVoIPH248DeviceID(String VoIPH248DeviceID) {
        this.VoIPH248DeviceID = VoIPH248DeviceID;
    }

    /**
     * 获取H248端口
     *
     * @return
     */
    public int getVoIPH248MGPort() {
        return VoIPH248MGPort;
    }

    /**
     * 设置H248端口
     */
    public void setVoIPH248MGPort(int VoIPH248MGPort) {
        // Ports are plain ints with no range check, so a negative value or one above 65535 is
        // stored as given.
        this.VoIPH248MGPort = VoIPH248MGPort;
    }

    /**
     * 获取H248桥接服务器域名/IP
     *
     * @return
     */
    public String getVoIPH248MGControler() {
        return VoIPH248MGControler;
    }

    /**
     * 设置H248桥接服务器域名/IP
     */
    public void setVoIPH248MGControler(String VoIPH248MGControler) {
        this.VoIPH248MGControler = VoIPH248MGControler;
    }

    /**
     * 获取H248桥接服务器端口
     *
     * @return
     */
    public int getVoIPH248MGControlerPort() {
        return VoIPH248MGControlerPort;
    }

    /**
     * 设置H248桥接服务器端口
     */
    public void setVoIPH248MGControlerPort(int VoIPH248MGControlerPort) {
        this.VoIPH248MGControlerPort = VoIPH248MGControlerPort;
    }

    /**
     * 获取H248备份桥接服务器域名/IP
     *
     * @return
     */
    public String getVoIPH248SBMGControler() {
        return VoIPH248SBMGControler;
    }

    /**
     * 设置H248备份桥接服务器域名/IP
     */
    public void setVoIPH248SBMGControler(String VoIPH248SBMGControler) {
        this.VoIPH248SBMGControler = VoIPH248SBMGControler;
    }

    /**
     * 获取H248备份桥接服务器端口
     *
     * @return
     */
    public int getVoIPH248SBMGControlerPort() {
        return VoIPH248SBMGControlerPort;
    }

    /**
     * 设置H248备份桥接服务器端口
     */
    public void setVoIPH248SBMGControlerPort(int VoIPH248SBMGControlerPort) {
        this.VoIPH248SBMGControlerPort = VoIPH248SBMGControlerPort;
    }

    /**
     * 是否动态获取ID
     *
     * @return
     */
    public boolean isVoIPH248EphemeralTermIDUniform() {
        return VoIPH248EphemeralTermIDUniform;
    }

    /**
     * 设置动态获取ID
     */
    public void setVoIPH248EphemeralTermIDUniform(boolean VoIPH248EphemeralTermIDUniform) {
        this.VoIPH248EphemeralTermIDUniform = VoIPH248EphemeralTermIDUniform;
    }

    /**
     * 获取动态ID数目
     *
     * @return
     */
    public int getVoIPH248EphemeralTermIDNum() {
        return VoIPH248EphemeralTermIDNum;
    }

    /**
     * 设置动态ID数目
     */
    public void setVoIPH248EphemeralTermIDNum(int VoIPH248EphemeralTermIDNum) {
        this.VoIPH248EphemeralTermIDNum = VoIPH248EphemeralTermIDNum;
    }

    /**
     * 获取物理端口ID
     *
     * @return
     */
    public String getVoIPH248PhysicalTermID() {
        return VoIPH248PhysicalTermID;
    }

    /**
     * 设置物理端口ID
     *
     * @param VoIPH248PhysicalTermID
     */
    public void setVoIPH248PhysicalTermID(String VoIPH248PhysicalTermID) {
        this.VoIPH248PhysicalTermID = VoIPH248PhysicalTermID;
    }

    @Override
    public String toString() {
        // The VoIP block comes first, followed by the parent's string, which starts with "\r\n". A
        // new object therefore prints two lines: VoIP{VoIPAdvancedSIPDomain='null', ...,
        // VoIPH248PhysicalTermID='A0'} and then VoIPCommon{VoIPSIPProtocol=null, ...}.
        return "VoIP{" +
                "VoIPAdvancedSIPDomain='" + VoIPAdvancedSIPDomain + '\'' +
                ", VoIPBasicSIPDisplayNumber='" + VoIPBasicSIPDisplayNumber + '\'' +
                ", VoIPH248DeviceID='" + VoIPH248DeviceID + '\'' +
                ", VoIPH248MGPort=" + VoIPH248MGPort +
                ", VoIPH248MGControler='" + VoIPH248MGControler + '\'' +
                ", VoIPH248MGControlerPort=" + VoIPH248MGControlerPort +
                ", VoIPH248SBMGControler='" + VoIPH248SBMGControler + '\'' +
                ", VoIPH248SBMGControlerPort=" + VoIPH248SBMGControlerPort +
                ", VoIPH248EphemeralTermIDUniform=" + VoIPH248EphemeralTermIDUniform +
                ", VoIPH248EphemeralTermIDNum=" + VoIPH248EphemeralTermIDNum +
                ", VoIPH248PhysicalTermID='" + VoIPH248PhysicalTermID + '\'' +
                '}' + super.toString();
    }
}
