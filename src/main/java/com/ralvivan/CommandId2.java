package com.ralvivan;

/**
 * 所有指令ID
 */
enum CommandId2 {
    /**
     * Ordinals are copied into Command.portIndex, as ActivePartitionCommand4 does. Inserting,
     * removing or reordering a constant shifts the index of every constant after it. BEGIN holds
     * ordinal 0 and marks the start; the commands follow it.
     */
    BEGIN,
    //下面是所有命令
    EG_HEARTBEAT,//心跳命令
    EG_CHECK_PON_TYPE,//检测pon类型
    EG_GET_DDMI1, //获取光模块的数值1
    EG_GET_DDMI2, //获取光模块的数值2
    EG_GET_DEVICE_INFO_ITMSAUTHINFO,//获取设备相关信息
    EG_GET_DEVICE_INFO_EXTENDVER,//获取设备额外相关信息
    EG_GET_DEVICE_INFO_OPERATOR,//获取设备运营商信息
    EG_GET_DEVICE_INFO_SERIALNM,//获取设备串号信息
    EG_REBOOT,//重启设备
    EG_RESET,//重置设备
    EG_CLEAR,//清除设备
    EG_SET_SAVE_DB,
    EG_ACTIVE_PARTITION,//激活分区
    EG_TFTP_UPDATE_VERSION,//tftp升级版本
    EG_GET_OPTICAL_STATE,//获取光衰
    G_GET_GPON_REG,//获取gpon的注册状态
    EG_GET_PON_RTX_STATIC,//获取pon的接收和发送指令
    EG_GET_PON_RTX_STATIC2,//获取pon口的接收和发送指令
    EG_GET_AREA_CODE,//获取区域码
    EG_SET_AREA_CODE,//设置区域码
    G_SET_GPON_SN,//设置gpon的sn
    G_GET_GPON_SN,//获取gpon的sn
    G_SET_GPON_PASSWORD,//设置gpon的密码
    G_GET_GPON_PASSWORD,//获取gpon的密码
    EG_SET_CMCC_GPON_ONU_PASSWORD,//设置GPON密码
    EG_GET_CMCC_GPON_ONU_PASSWORD,//获取GPON密码
    EG_SET_COMMIT_GPON_ONU,//提交GPON ONU设置
    /**
     * E_SET_BASE_MAC and E_GET_BASE_MAC are separate constants from EG_GET_BASE_MAC and
     * EG_SET_BASE_MAC further down, each with its own ordinal.
     */
    E_SET_BASE_MAC,//设置基础的mac
    E_GET_BASE_MAC,//获取基础的mac
    EG_GET_XPON_LOID_AUTH_INFO,// 获取EPON&GPON 软终端 LOID认证信息
    EG_SET_XPON_LOID_AUTH_INFO_LOID,//设置EPON&GPON 软终端 LOID认证信息
    EG_SET_XPON_LOID_AUTH_INFO_PWD,//设置EPON&GPON 软终端 LOID密码认证信息
    EG_GET_XPON_LOID_AUTH_STATUS,//获取EPON&GPON LOID认证状态
    G_GET_AUTHSTATUS,//获取GpON认证状态
    E_GET_AUTHSTATUS,//获取EpON认证状态
    EG_GET_ENTRY_CWMP,//获取注册acs状态
    EG_GET_ENTRY_DEVICE_ACCOUNT,//获取设备entry注册状态
    EG_CREATE_WAN,//创建wan
    EG_DEL_WAN_INSTANCE,//删除wan实例
    EG_GET_WAN_INFO,//获取wan信息
    EG_WLAN_AP_DIAPALY,//获取无线ap
    EG_WLAN_AP_SET,//设置无线ap
    EG_WLAN_INFO_DISPLAY,//获取无线信息
    EG_WLAN_INFO_ADD,//添加无线信息
    EG_WLAN_INFO_CHANGE,//改变无线信息
    /**
     * The WPS and device-list constants carry no notes. Each DISPLAY entry is directly followed by
     * its SET where one exists.
     */
    EG_WLAN_WPS_ENABLE_DISPLAY,
    EG_WLAN_WPS_ENABLE_SET,
    EG_WLAN_WPS_MODE_DISPLAY,
    EG_WLAN_WPS_MODE_SET,
    EG_WLAN_WIRELESS_DEVICES_DISPLAY,
    EG_WLAN_DHCP_DEVICES_DISPLAY,
    EG_TN_DEVICES_DISPLAY,
    EG_SFP_MODE_DISPLAY,
    EG_GET_BASE_MAC,//获取基础mac
    EG_SET_BASE_MAC,//设置基础mac
    EG_SET_CPE_MANUFACTURERSN,//设置CPE的制作厂商SN
    EG_SET_CPE_MANUFACTUREROUI,//设置CPE的制作厂商OUI
    EG_GET_CPE_MANUFACTUREROUI,//获取CPE的制作厂商OUI
    E_GET_PON_INFO_LLID,//获取EPON信息
    G_GET_PON_TCONT_COUNT,//获取Gpon的allocId和tocnt
    G_GET_PON_TCONT_ALLOCID,//获取Gpon的allocId和tocnt
    EG_GET_GEMPORT,//获取gem端口
    EG_GET_LLID,//获取LLID
    EG_GET_TCONTS,//获取TCONT
    //配置与设置
    EG_GET_ITMSCONFIG,//获取配置
    /**
     * These setters are followed by EG_SET_ITMSCONFIG_COMMIT, which belongs to the same group.
     */
    EG_SET_TR069ACS_URL,//设置TR069ACS服务器URL
    EG_SET_TR069ACS_USERNAME,//设置TR069ACS服务器账号
    EG_SET_TR069ACS_PASSWORD,//设置TR069ACS服务器密码
    EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME,//设置TR069ACS服务器ConnectionRequest账号
    EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD,//设置TR069ACS服务器ConnectionRequest密码
    EG_SET_ITMSCONFIG_COMMIT,//设置ITMS配置并提交
    EG_MODIFY_TR069_WAN,//修改tr069wan口
    EG_MODIFY_PPPOE_WAN,//修改pppoe-wan口
    EG_MODIFY_VLAN_WAN,//修改vlan-wan口
    EG_MODIFY_NET_INFO_WAN,//修改wan口网络信息
    EG_GET_TR069ACS_REGISTER_OLT,//是否拿到上联OLT的IP
    EG_GET_TR069ACS_REGISTER_CONN,//是否拿到上联接口的IP
    EG_GET_TR069ACS_REGISTER_COMPLETE,//是否注册完成
    EG_GET_ACS_REGISTE,//获取注册acs注册状态
    EG_SET_ACS_REGISTE,//设置注册acs注册状态

    /**
     * Each SET constant here is immediately followed by its GET counterpart.
     */
    EG_SET_LANMODE,//设置Lan口的模式
    EG_GET_LANMODE,//获取Lan口的模式
    EG_SET_DHCP_STATE,//设置Lan口作为DHCP的Relay状态
    EG_GET_DHCP_STATE,//获取Lan口作为DHCP的Relay状态
    EG_SET_WAN_DHCP_STATE,//设置wan口的DHCP状态
    EG_GET_WAN_DHCP_STATE,//获取wan口的DHCP状态
    EG_SET_WAN_DHCP_REALY_STATE,//设置wan口作为下联口dhcp请求转发
    EG_GET_WAN_DHCP_REALY_STATE,//获取wan口作为下联口dhcp请求转发
    //OMCI抓包
    G_SET_OMCI_DEBUG,//设置开启OMCI debug
    G_SET_PULL_OMCI,//设置拉去OMCI出来

    /**
     * Mapping on and off are two separate constants, not one constant with a parameter.
     */
    EG_SET_OPTICAL_MAPPING_TO_LAN_ON,
    EG_SET_OPTICAL_MAPPING_TO_LAN_OFF,

    //语音相关
    EG_SET_VOIPBASIC_SIPPROTOCOL,
    /**
     * The basic voice setters end with EG_SET_VOIPBASIC_COMMIT.
     */
    EG_SET_VOIPBASIC_REGISTSERVER,
    EG_SET_VOIPBASIC_REGISTSERVER_PORT,
    EG_SET_VOIPBASIC_SIPPROXYADDR,
    EG_SET_VOIPBASIC_SIPPROXYADDR_PORT,
    EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR,
    EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT,
    EG_SET_VOIPBASIC_SIPPREPRXSERVER,
    EG_SET_VOIPBASIC_SIPAUTHNAME,
    EG_SET_VOIPBASIC_SIPPASSWORD,
    EG_SET_VOIPBASIC_SIPDISPLAYNAME,
    EG_SET_VOIPBASIC_PORTENABLE,
    EG_SET_VOIPBASIC_COMMIT,

    EG_SET_VOIPADVANCED_SIPDOMAIN,
    /**
     * Despite its VOIPBASIC prefix, this constant sits in the advanced group, before
     * EG_SET_VOIPADVANCED_COMMIT.
     */
    EG_SET_VOIPBASIC_SIPDISPLAYNUMBER,
    EG_SET_VOIPADVANCED_COMMIT,

    EG_GET_VOIPBASICCOMMON,
    EG_GET_VOIPBASICENTRY0,
    EG_GET_VOIPADVANCEDCOMMON,

    /**
     * The H.248 setters run until the H.248 commit constant that closes this block.
     */
    EG_SET_VOIPH248_DEVICEID,
    EG_SET_VOIPH248_MGPORT,
    EG_SET_VOIPH248_MGCONTROLER,
    EG_SET_VOIPH248_MGCONTROLER_PORT,
    EG_SET_VOIPH248_SBMGCONTROLER,
    EG_SET_VOIPH248_SBMGCONTROLER_PORT,
    EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM,
    EG_SET_VOIDH248_EPHEMERALTERMIDNUM,
    EG_SET_VOIDH248_PHYSICALTERMID,
    EG_SET_VOIDH248_COMMIT,

    EG_GET_VOIPH248_COMMON,
    EG_GET_VOIPH248_ENTRY0,
    EG_GET_VOIP_ENABLE,
    EG_GET_VOIP_STATUS,

    //下面全部结束的
    END;//结束命令
}
