package com.ralvivan;

/**
 * Handlers send ordinal() as the request's portIndex, so inserting, removing or reordering
 * constants changes the number each command is sent with.
 */
enum OnuCommand {
    /**
     * BEGIN and END only bound the list; no handler shown builds a request from them.
     */
    BEGIN,
    //获取其他状态信息
    EG_GET_OTHER_LINK_STATE,
    //获取光路信息
    EG_GET_OPTICAL_STATE,
    //获取mac统计信息
    E_GET_PON_MAC_STAT,
    //清除mac统计信息
    E_CLR_PON_MAC_STAT,
    //GPON gemport统计功能开启
    G_GET_GEMSTAT_START,
    //GPON gemport统计功能关闭
    G_GET_GEMSTAT_STOP,
    //获取gemport统计信息
    G_GET_GEMSTAT_INFO,
    //获得ITMS串码
    EG_GET_ITMS_INFO,
    //EPON mac设置
    E_SET_MAC,
    //EPON mac获取
    E_GET_MAC,
    //GPON SN 前四位设置
    G_SET_SN_PREFIX,
    //GPON SN 前四位获取
    G_GET_SN_PREFIX,
    //GPON SN 后八位设置
    G_SET_SN,
    //GPON SN 后八位获取
    G_GET_SN,
    //GPON 连接密码设置
    G_SET_SN_PWD,
    //GPON 连接密码获取
    G_GET_SN_PWD,
    //WAN MAC 读取
    EG_GET_WAN_MAC,
    //WAN MAC 修改
    EG_SET_WAN_MAC,
    //LOID设置
    EG_SET_LOID,
    //LOID-PWD 设置
    EG_SET_LOID_PWD,
    //LOID认证状态获取
    EG_GET_LOID_AUTH_STATE,
    //LOID认证信息获取
    EG_GET_LOID_AUTH_INFO,
    //TR069 OUI设置
    EG_SET_TR069_OUI,
    //TR069 SN 设置
    EG_SET_TR069_SN,
    //TR069OUI-SN 获取
    EG_GET_TR069_OUISN,
    //TR069状态获取
    EG_GET_TR069_STATUS,
    //WAN 可用index
    EG_GET_WAN_INDEX,
    /**
     * Shares the WAN group with the index query above and the delete below; add new constants at
     * the end to keep existing ordinals stable.
     */
    EG_GET_WAN_INSTANCE,
    //删除wan
    EG_DEL_WAN_INSTANCE,
    //加载缺省配置
    EG_RESET,
    //重启
    EG_REBOOT,
    //获取光功率
    E_GET_PON_INFO,
    G_GET_PON_INFO,
    //PPPOE 启动
    EG_PPPOE_START,
    //PPPOE 停止
    EG_PPPOE_STOP,
    //PPPOE  模拟上网检测
    EG_PPPOE_SIMU_CHECK,
    //低功耗开
    EG_LOWPOWER_ON,
    //低功耗关
    EG_LOWPOWER_OFF,
    //启用 VOIP
    EG_SET_ENABLE_VOIP,
    //禁用 VOIP
    EG_SET_DISABLE_VOIP,
    //SIP 服务器设置
    EG_SET_SIP_SERVER,
    //SIP 注册服务器设置
    EG_SET_SIP_REGISTER_SERVER,
    //SIP 代理服务器设置
    EG_SET_SIP_OUTBOUND,
    //SIP 认证名设置
    EG_SET_AUTH_NAME,
    //SIP 注册名设置
    EG_SET_DIGEST_NAME,
    //SIP 认证密码设置
    EG_SET_AUTH_PWD,
    //是否保存到数据库
    EG_SET_SAVE_DB,
    //TR069调试打开
    EG_SET_TRACE_TR069_ON,
    //TR069调试关闭
    EG_SET_TRACE_TR069_OFF,
    //OAM调试打开
    EG_SET_TRACE_OAM_ON,
    //OAM调试关闭
    EG_SET_TRACE_OAM_OFF,
    //OMCI调试打开
    EG_SET_TRACE_OMCI_ON,
    //OMCI调试关闭
    EG_SET_TRACE_OMCI_OFF,
    //调试开关服务启用
    EG_SET_TRACE_ENABLE,
    EG_SET_TRACE_DISABLE,
    //TR069 ACS 查询
    EG_GET_TR069ACS_INFO,
    //TR069 ACS 设置
    EG_SET_TR069ACS_INFO,
    //TR069 REQUEST 查询
    EG_GET_TR069REQUEST_INFO,
    //TR069 REQUEST 设置
    EG_SET_TR069REQUEST_INFO,
    //TR069调试TABLE打开
    EG_SET_TRACE_TABLELIST_ON,
    EG_GET_LANMODE,
    //LAN 模式设置
    EG_SET_LANMODE,
    //获取ACS注册信息
    EG_GET_ACS_REGISTE,
    EG_SET_ACS_REGISTE,
    //获取心跳状态
    EG_HEARTBEAT,
    EG_SET_OPTICAL_MAPPING_TO_LAN,
    //ONU注册认证状态
    E_GET_AUTHSTATUS,
    G_GET_AUTHSTATUS,
    EG_GET_OPTICAL_POWER,
    //创建wan
    EG_CREATE_WAN,
    //获取设备信息
    EG_GET_DEVICE_INFO,
    /**
     * Keep END last so it stays the upper bound.
     */
    END
}
