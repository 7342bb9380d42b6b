/*
 * Mutable bean carrying the full settings of one WAN interface: naming and service binding, VLAN
 * and 802.1p tagging, routing mode, IP version, static addressing and DNS, dial-up credentials,
 * four LAN port bindings, and the act_* fields used to build the configuration request command.
 * Each field has a plain getter and setter that store and return values unchanged. Only ipver has
 * a non-null default; the booleans start false and the other strings start null.
 */
package com.dalrevex.sdk.pojo.onutest;

/**
 * WAN 口配置信息
 *
 */
public class WanConfigInfo {

    /**
     * This interface name is separate from the connection name in wanCurName, and nothing in this
     * class derives one from the other.
     */
    private String wanIfName;
    private String wanCurName; //连接名称
    private String serverName; //关联服务
    private String vlanId; //VLAN ID
    private String routeModel; //接入种类
    private String upmodel; //穿越类型
    /**
     * Sits beside routeModel with no link between them, so setting one leaves the other unchanged.
     */
    private String routeName;
    private String ipMode; //IP版本
    private String serviceType;
    /**
     * Defaults to false, so VLAN reads as disabled until set; vlanId and vlan8021p keep their
     * values whatever this flag says.
     */
    private boolean vlanEnable; //VLAN Enable
    private String vlan8021p; //VLAN 8021p
    /**
     * Defaults to false, so NAT reads as disabled unless setNat(true) is called.
     */
    private boolean nat; //NAT Enable
    /**
     * Together with mask, gate, dns and backDns this holds static addressing; nothing here checks
     * the format or requires them to be set together.
     */
    private String ipaddress; //IP版本 IP地址
    private String mask; //子网掩码
    private String gate; //网关
    private String dns; //首选DNS
    private String backDns;//备用DNS
    /**
     * The dial-up credentials are plain strings, returned by their getters exactly as stored.
     */
    private String userName; //用户名
    private String password; //密码
    private String act_oid;  //配置时请求命令字段 字段生成规则： ID + 业务编号 eg: "10078"
    private String act_inst0; //配置时请求命令字段 字段生成规则： 实例0的值
    private String act_inst1; //配置时请求命令字段 字段生成规则： 实例1的值
    private String act_inst2; //配置时请求命令字段 字段生成规则： 实例2的值
    /**
     * Each of the four port flags defaults to false, so a new config binds no port until the
     * matching setBindPortN(true) is called.
     */
    private boolean bindPort1;
    private boolean bindPort2;
    private boolean bindPort3;
    private boolean bindPort4;
    /**
     * Starts as "1" rather than null, so getIpver returns "1" on a fresh instance; ipMode is a
     * separate field and is not derived from it.
     */
    private String ipver = "1";
    private String oldEnblIgmp;
    /**
     * curUpMode is kept beside upmodel, and the class stores both without relating or comparing
     * them.
     */
    private String curUpMode;

    public String getIpver() {
        return ipver;
    }

    public void setIpver(String ipver) {
        this.ipver = ipver;
    }

    public String getWanCurName() {
        return wanCurName;
    }

    public void setWanCurName(String wanCurName) {
        this.wanCurName = wanCurName;
    }

    public String getCurUpMode() {
        return curUpMode;
    }

    public void setCurUpMode(String curUpMode) {
        this.curUpMode = curUpMode;
    }

    public String getOldEnblIgmp() {
        return oldEnblIgmp;
    }

    public void setOldEnblIgmp(String oldEnblIgmp) {
        this.oldEnblIgmp = oldEnblIgmp;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getWanIfName() {
        return wanIfName;
    }

    public void setWanIfName(String wanIfName) {
        this.wanIfName = wanIfName;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getUpmodel() {
        return upmodel;
    }

    public void setUpmodel(String upmodel) {
        this.upmodel = upmodel;
    }

    public String getRouteModel() {
        return routeModel;
    }

    public void setRouteModel(String routeModel) {
        this.routeModel = routeModel;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public boolean isVlanEnable() {
        return vlanEnable;
    }

    public void setVlanEnable(boolean vlanEnable) {
        this.vlanEnable = vlanEnable;
    }

    public String getVlanId() {
        return vlanId;
    }

    public void setVlanId(String vlanId) {
        this.vlanId = vlanId;
    }

    public String getVlan8021p() {
        return vlan8021p;
    }

    public void setVlan8021p(String vlan8021p) {
        this.vlan8021p = vlan8021p;
    }

    /**
     * These accessors are getIpMode/setIpMode, matching the field name, unlike the getIpModel pair
     * in ConnectWanInfo.
     */
    public String getIpMode() {
        return ipMode;
    }

    public void setIpMode(String ipMode) {
        this.ipMode = ipMode;
    }

    public boolean isNat() {
        return nat;
    }

    public void setNat(boolean nat) {
        this.nat = nat;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGate() {
        return gate;
    }

    public void setGate(String gate) {
        this.gate = gate;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getBackDns() {
        return backDns;
    }

    public void setBackDns(String backDns) {
        this.backDns = backDns;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The underscore names make the bean property act_oid, so renaming the field's accessors
     * changes that property name for anything that maps beans by accessor.
     */
    public String getAct_oid() {
        return act_oid;
    }

    public void setAct_oid(String act_oid) {
        this.act_oid = act_oid;
    }

    public String getAct_inst0() {
        return act_inst0;
    }

    public void setAct_inst0(String act_inst0) {
        this.act_inst0 = act_inst0;
    }

    public String getAct_inst1() {
        return act_inst1;
    }

    public void setAct_inst1(String act_inst1) {
        this.act_inst1 = act_inst1;
    }

    public String getAct_inst2() {
        return act_inst2;
    }

    public void setAct_inst2(String act_inst2) {
        this.act_inst2 = act_inst2;
    }

    public boolean isBindPort1() {
        return bindPort1;
    }

    public void setBindPort1(boolean bindPort1) {
        this.bindPort1 = bindPort1;
    }

    public boolean isBindPort2() {
        return bindPort2;
    }

    public void setBindPort2(boolean bindPort2) {
        this.bindPort2 = bindPort2;
    }

    public boolean isBindPort3() {
        return bindPort3;
    }

    public void setBindPort3(boolean bindPort3) {
        this.bindPort3 = bindPort3;
    }

    public boolean isBindPort4() {
        return bindPort4;
    }

    public void setBindPort4(boolean bindPort4) {
        this.bindPort4 = bindPort4;
    }
}
