/*
 * Shared result codes, PPPoE exit reasons with matching descriptions, and network error codes. The
 * groups do not overlap in value: 0, -1, -2 and 85 for setting results; 256-260, 272-276 and 512
 * for errors.
 */
package com.ralvivan.support.openapi;

public class StConst {

	public static final int SET_SUCCESS = 0;// 设置成功
	public static final int SET_WITHOUT_INIT_NET_MANAGER = -2;// 未初始化网络管理
	
	
	
	public static final int SET_REPORT = 85;
	public static final int SET_FAIL = -1; // 设置失败
	
	// pppoe 结束错误描述，下标与 PPPoE_Err 的序号对应
	public static final String[] PPPOE_ERROR_DESCRIPTIONS = {
			/*0*/		"OK",
			/*1*/		"未知错误",
			/*2*/		"选项错误, 如用户名口令文件不存在",
			/*3*/		"没有root权限",
			/*4*/		"内核不支持",
			/*5*/		"用户请求退出",
			/*6*/		"端口锁操作失败",
			/*7*/		"端口打开操作失败",
			/*8*/		"端口连接操作失败",
			/*9*/		"端口连接操作失败",
			/*10*/		"错误678：远程计算机没反应。",
			/*11*/		"鉴权信息有误",
			/*12*/		"空闲超时",
			/*13*/		"连接超时",
			/*14*/		"对端忙,稍后重试",
			/*15*/		"对端异常",
			/*16*/		"链路断开",
			/*17*/		"线路检测到回环",
			/*18*/		"链路初始化失败",
			/*19*/		"错误691：由于域上的用户名和/或密码无效而拒绝访问",
			/*20*/		"业务限制",
			/*21*/		"号码禁止",

	};
	
	
	/**
	 * Each constant's ordinal indexes PPPOE_ERROR_DESCRIPTIONS, whose 22 entries match these 22
	 * constants. For example, EXIT_AUTH_TOPEER_FAILED has ordinal 19 and maps to entry 19, so a
	 * new constant needs a description at the same position.
	 */
	public static enum PPPoE_Err {
		/* 运行成功结果 */
		EXIT_OK,

		/* 致命/通用的错误 */
		EXIT_FATAL_ERROR,

		/* 选项错误, 如用户名口令文件不存在 */
		EXIT_OPTION_ERROR,
		/* 没有root权限 */
		EXIT_NOT_ROOT,
		/* 内核不支持 */
		EXIT_NO_KERNEL_SUPPORT,
		/* 用户请求退出 */
		EXIT_USER_REQUEST,


		/* 端口锁操作失败 */
		EXIT_LOCK_FAILED,
		/* 端口打开操作失败 */
		EXIT_OPEN_FAILED,
		/* 端口连接操作失败 */
		EXIT_CONNECT_FAILED,
		/* 端口连接操作失败 */
		EXIT_PTYCMD_FAILED,
		/* 错误678：远程计算机没反应。 */
		EXIT_NEGOTIATION_FAILED,
		/* 鉴权信息有误 */
		EXIT_PEER_AUTH_FAILED,
		/* 空闲超时 */
		EXIT_IDLE_TIMEOUT,
		/* 连接超时 */
		EXIT_CONNECT_TIME,
		/* 对端忙,稍后重试 */
		EXIT_CALLBACK,
		/* 对端异常 */
		EXIT_PEER_DEAD,
		/* 链路断开 */
		EXIT_HANGUP,
		/* 线路检测到回环 */
		EXIT_LOOPBACK,
		/* 链路初始化失败 */
		EXIT_INIT_FAILED,
		/* 错误691：由于域上的用户名和/或密码无效而拒绝访问 */
		EXIT_AUTH_TOPEER_FAILED,
		/* 业务限制 */
		EXIT_TRAFFIC_LIMIT,
		/* 号码禁止 */
		EXIT_CNID_AUTH_FAILED

	}
	;

	// 网线拔出
	public static final int E_CABLE_UNPLUG = 274;
	// 获取动态地址超时，请检查网络是否连接正常
	public static final int E_DHCP_TIMEOUT = 272;

	// 无效的 ip|submask|gw|dns1|dns2
	public static final int E_INVALID_IP = 0x0100;
	/**
	 * The invalid-field codes run in step from 0x0100 in the order ip, submask, gateway, dns1,
	 * dns2.
	 */
	public static final int E_INVALID_SUBMASK = 0x0101;
	public static final int E_INVALID_GATEWAY = 0x0102;
	public static final int E_INVALID_DNS1= 0x0103;
	public static final int E_INVALID_DNS2 = 0x0104;

	//无线子接口创建数量已满
	public static final int E_SUBIP_COUNTOUT = 273;
	public static final int E_NCARD_OPEN = 0x0200;
	public static final int E_TIMEOUT = 275;
	public static final int E_NetCardPowerOnErr = 276;
}
