/*
 * Holds the VoIP settings shared across protocols: the chosen protocol, the registrar, proxy,
 * outbound proxy and preferred proxy servers with their ports, the authentication name and
 * password, the display name and a port-enable flag. VoIP extends it and appends this class's
 * toString block after its own.
 */
package com.ralvivan.support.openapi.onu.bean;

/**
 * 语音 共有部分
 */

public class VoIPCommon {
    /**
     * Null until set, and nothing in this class derives a default protocol, so readers of the
     * getter must handle null.
     */
    private SIPProtocol VoIPSIPProtocol;
    private String VoIPBasicRegistrarServer;
    /**
     * Registrar, proxy and outbound proxy ports default to 5060, the usual SIP port, while their
     * address fields get no port-specific default.
     */
    private int VoIPBasicRegistrarServerPort = 5060;
    private String VoIPBasicSIPProxyAddr;
    private int VoIPBasicSIPProxyPort = 5060;
    /**
     * The only address with a non-null default, an empty string, so toString prints '' for it but
     * 'null' for the other unset addresses.
     */
    private String VoIPBasicSIPOutboundProxyAddr = "";
    private int VoIPBasicSIPOutboundProxyPort = 5060;
    private String VoIPBasicSIPPrePrxServer;
    private String VoIPBasicSIPAuthenticationName;
    private String VoIPBasicSIPPassword;
    private String VoIPBasicSIPDisplayName;

    /**
     * Enabled by default, so a new object reports the port enabled until
     * setVoIPBasicPortEnable(false) is called.
     */
    private boolean VoIPBasicPortEnable = true;

    /**
     * 传输协议
     */
    public enum SIPProtocol {
        SIP,
        IMSSIP,
        H248
    }
    /**
     * Constants are lowercase, so name() and valueOf use exactly up, initializing, registering,
     * unregistering, error and disabled.
     */
    public enum VoipStatus {
        up,//开启
        initializing,//初始化中
        registering,//注册中
        unregistering,//注销中
        error,//错误
        disabled;//停用
    }
    /**
     * 获取通信协议
     *
     * @return
     */
    public SIPProtocol getVoIPSIPProtocol() {
        return VoIPSIPProtocol;
    }

    /**
     * 设置通信协议
     */
    public void setVoIPSIPProtocol(SIPProtocol VoIPSIPProtocol) {
        this.VoIPSIPProtocol = VoIPSIPProtocol;
    }

    /**
     * 获取注册服务器
     *
     * @return
     */
    public String getVoIPBasicRegistrarServer() {
        return VoIPBasicRegistrarServer;
    }

    /**
     * 设置注册服务器
     */
    public void setVoIPBasicRegistrarServer(String VoIPBasicRegistrarServer) {
        this.VoIPBasicRegistrarServer = VoIPBasicRegistrarServer;
    }

    /**
     * 获取注册端口
     *
     * @return
     */
    public int getVoIPBasicRegistrarServerPort() {
        return VoIPBasicRegistrarServerPort;
    }

    /**
     * 设置注册端口
     */
    public void setVoIPBasicRegistrarServerPort(int VoIPBasicRegistrarServerPort) {
        // Ports are stored without a range check, so 0 or 70000 is kept as given.
        this.VoIPBasicRegistrarServerPort = VoIPBasicRegistrarServerPort;
    }

    /**
     * 获取SIP 代理服务器域名/IP
     *
     * @return
     */
    public String getVoIPBasicSIPProxyAddr() {
        return VoIPBasicSIPProxyAddr;
    }

    /**
     * 设置SIP 代理服务器域名/IP
     */
    public void setVoIPBasicSIPProxyAddr(String VoIPBasicSIPProxyAddr) {
        this.VoIPBasicSIPProxyAddr = VoIPBasicSIPProxyAddr;
    }

    /**
     * 获取SIP 代理服务器端口
     *
     * @return
     */
    public int getVoIPBasicSIPProxyPort() {
        return VoIPBasicSIPProxyPort;
    }

    /**
     * 设置SIP 代理服务器端口
     */
    public void setVoIPBasicSIPProxyPort(int VoIPBasicSIPProxyPort) {
        this.VoIPBasicSIPProxyPort = VoIPBasicSIPProxyPort;
    }

    /**
     * 获取出站服务器域名/IP
     *
     * @return
     */
    public String getVoIPBasicSIPOutboundProxyAddr() {
        return VoIPBasicSIPOutboundProxyAddr;
    }

    /**
     * 设置出站服务器域名/IP
     */
    public void setVoIPBasicSIPOutboundProxyAddr(String VoIPBasicSIPOutboundProxyAddr) {
        // Accepts null, which replaces the "" default, and toString then prints 'null' for this
        // field.
        this.VoIPBasicSIPOutboundProxyAddr = VoIPBasicSIPOutboundProxyAddr;
    }

    /**
     * 获取出站服务器端口
     *
     * @return
     */
    public int getVoIPBasicSIPOutboundProxyPort() {
        return VoIPBasicSIPOutboundProxyPort;
    }

    /**
     * 设置出站服务器端口
     */
    public void setVoIPBasicSIPOutboundProxyPort(int VoIPBasicSIPOutboundProxyPort) {
        this.VoIPBasicSIPOutboundProxyPort = VoIPBasicSIPOutboundProxyPort;
    }

    /**
     * 获取优先代理服务器
     *
     * @return
     */
    public String getVoIPBasicSIPPrePrxServer() {
        return VoIPBasicSIPPrePrxServer;
    }

    /**
     * 设置优先代理服务器
     */
    public void setVoIPBasicSIPPrePrxServer(String VoIPBasicSIPPrePrxServer) {
        this.VoIPBasicSIPPrePrxServer = VoIPBasicSIPPrePrxServer;
    }

    /**
     * 获取鉴权用户名
     *
     * @return
     */
    public String getVoIPBasicSIPAuthenticationName() {
        return VoIPBasicSIPAuthenticationName;
    }

    /**
     * 设置鉴权用户名
     */
    public void setVoIPBasicSIPAuthenticationName(String VoIPBasicSIPAuthenticationName) {
        this.VoIPBasicSIPAuthenticationName = VoIPBasicSIPAuthenticationName;
    }

    /**
     * 获取鉴权密码
     *
     * @return
     */
    public String getVoIPBasicSIPPassword() {
        return VoIPBasicSIPPassword;
    }

    /**
     * 设置鉴权密码
     */
    public void setVoIPBasicSIPPassword(String VoIPBasicSIPPassword) {
        this.VoIPBasicSIPPassword = VoIPBasicSIPPassword;
    }

    /**
     * 获取显示名称
     *
     * @return
     */
    public String getVoIPBasicSIPDisplayName() {
        return VoIPBasicSIPDisplayName;
    }

    /**
     * 设置显示名称
     */
    public void setVoIPBasicSIPDisplayName(String VoIPBasicSIPDisplayName) {
        this.VoIPBasicSIPDisplayName = VoIPBasicSIPDisplayName;
    }

    /**
     * VoIP是否使能
     *
     * @return
     */
    public boolean isVoIPBasicPortEnable() {
        return VoIPBasicPortEnable;
    }

    /**
     * VoIP使能
     */
    public void setVoIPBasicPortEnable(boolean VoIPBasicPortEnable) {
        this.VoIPBasicPortEnable = VoIPBasicPortEnable;
    }

    @Override
    public String toString() {
        // Starts with "\r\n" so that, when VoIP appends this after its own block, the two blocks
        // land on separate lines; a plain VoIPCommon also prints this leading line break.
        return "\r\nVoIPCommon{" +
                "VoIPSIPProtocol=" + VoIPSIPProtocol +
                ", VoIPBasicRegistrarServer='" + VoIPBasicRegistrarServer + '\'' +
                ", VoIPBasicRegistrarServerPort=" + VoIPBasicRegistrarServerPort +
                ", VoIPBasicSIPProxyAddr='" + VoIPBasicSIPProxyAddr + '\'' +
                ", VoIPBasicSIPProxyPort=" + VoIPBasicSIPProxyPort +
                ", VoIPBasicSIPOutboundProxyAddr='" + VoIPBasicSIPOutboundProxyAddr + '\'' +
                ", VoIPBasicSIPOutboundProxyPort=" + VoIPBasicSIPOutboundProxyPort +
                ", VoIPBasicSIPPrePrxServer='" + VoIPBasicSIPPrePrxServer + '\'' +
                ", VoIPBasicSIPAuthenticationName='" + VoIPBasicSIPAuthenticationName + '\'' +
                ", VoIPBasicSIPPassword='" + VoIPBasicSIPPassword + '\'' +
                ", VoIPBasicSIPDisplayName='" + VoIPBasicSIPDisplayName + '\'' +
                ", VoIPBasicPortEnable=" + VoIPBasicPortEnable +
                '}';
    }
}
