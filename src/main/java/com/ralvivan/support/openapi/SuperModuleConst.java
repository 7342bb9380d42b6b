/*
 * Holds the integer codes shared across the SDK's callbacks: speed-test states, error and report
 * sorts, network config types, WifiBox update and connection states, and the current process mode.
 * The groups reuse small values, so 0, 1 and 2 mean different things in SpeedTestState,
 * ConfigNetType, the WifiBox check and update states and the exit states; a value can only be
 * interpreted knowing its group. Some report sorts share a value: module timeout and module error
 * are both 225, and lost packets and no response are both 229, so a handler cannot tell those
 * pairs apart by number.
 */
package com.ralvivan.support.openapi;

/**
 * 超级模块常量
 */

public class SuperModuleConst {
	

	
	/**
	 * Public and non-final, so any caller can reassign it; its starting value is SpeedProcess.
	 */
	public static ProcessEnum currentProcess=	ProcessEnum.SpeedProcess;
	
	/**
	 * Speed-test states run from 0x00 to 0x06 with 0x05 left out. The Report_ codes below take
	 * 0x05, 0x07 and 0x09, so these low values stay distinct across the two groups.
	 */
	public static final  int	SpeedTestState_SORT_TESTING_0C	= 0X00;// 正在测速
	public static final  int	SpeedTestState_SORT_TEST_END_0x0C	= 0X01;// 测速结束
	public static final  int	SpeedTestState_SORT_NETNOTCONNECT_0x0C	= 0X02;// 网卡没连接
	public static final  int	SpeedTestState_SORT_URL_ERR_0x0C	= 0X03;// 服务器地址不对
	public static final  int	SpeedTestState_SORT_NETBREAK_0x0C	= 0X04;// 网卡断开
	public static final  int	SpeedTestState_SORT_OTHER_ERR	= 0X06;// 其他错误
	public static final  int	SpeedTestState_SORT_TEST_REPORT_SERVER_TO_PDA_0x0C	= 0X0A;// 平台错误称为平台到pda的传输错误
	/**
	 * 0X12 and 0X13 are 18 and 19 in decimal.
	 */
	public static final  int	SpeedTestState_SORT_TIMEOUT	= 0X12;// 测速超時
	public static final  int	SpeedTestState_SORT_PLATTRANSERR	= 0X13;// 平台传输错误


	/**
	 * 0XA8 is 168 and 0XC3 is 195, far above the low state range.
	 */
	public static final  int	SpeedTestState_SORT_SOTP_TEST_0x0C	= 0XA8;// 停止测速
	public static final  int	SpeedTestState_SORT_TEST_UPLOAD_PDA_TO_SERVER_0X0C	= 0XC3;// pda上传测速值到平台成功消息
	
	
	public static final  int	Report_JSONErr	= 0X05;// json解析错误
	public static final  int	Report_CanntFindSpeedTest	= 0X07;// 找不到测速模块
	public static final  int	Report_Unauthorized	= 0X09;// 验证失败

	public static final  int	Report_Sort_ModulePowerOnErr	= 0X4A;// 模块上电失败
	public static final  int	Report_Sort_ModulePowerOffErr	= 0X4B;// 模块掉电失败

	public static final  int	Report_SetSleepTime_Set	= 0X2B;// 休眠与唤醒时间设定


	/*超级模块固态更新提示*/
	public static final  int   SoftWare_Must_UPGRADE =0;//必须升级
	
	/*网络配置状态*/
	public static final  int ConfigNetType_DHCP =1;//DHCP
	public static final  int  ConfigNetType_PPPoE=2;//PPPoE
	public static final  int ConfigNetType_Static =3;//静态IP
	/**
	 * 0X11 is 17, distinct from the speed-test and report codes above.
	 */
	public static final  int  Message_UpdateAgency=0X11;//升级代理程序
	
	
	
	/*网线连接Ap成功*/
	public static final  int   Report_NetSet_Result_Success =0X72;
	/*网线连接Ap失败*/
	public static final  int   Report_NetSet_Result_Fail =0X73;
	
	/*APName*/
	public static final  int   Report_Net_Romote_Apinfo_Receive =0XB1;
	/*Ap连接状态*/
	public static final  int   Report_Ap_Connect_State =0XB3;
	/*Ap断开连接*/
	public static final  int   Report_Ap_Connect_Break =0XB4;
	/*Ap已连接:详细信息*/
	public static final  int   Report_Ap_Connect_Detail =0X5B;
	
	
	/*网线透传错误*/
	public static final int  Report_Sort_TransparentTransfer_Rve=0X74;
	
	
	/*超级模块进行逻辑业务*/
	/*模块超时错误*/
	public static final int  Report_Sort_ModuleTimeOut =225;
	/*模块协商错误*/
	public static final int  Report_Sort_Protocol_Match_Err =226;
	/*模块错误*/
	public static final int  Report_Sort_ModulErr =225;
	/*代理返回的参数错误*/
	public static final int  Report_Sort_AgencyParsingParametersError =227;
	/*向模块发送的参数错误*/
	public static final int  Report_Sort_Param_Err =228;
	/*网线透传丢包*/
	public static final int  Report_Sort_transparentRransfer_LostPackage =229;
	/*模块无响应*/
	public static final int  Report_Sort_ModuleNoResponse =229;
	/*目标地址不可达*/
	public static final int  Report_Sort_TargetAddress_Unreachable =230;
	
	
	
	
	
	/*WifiBox更新状态*/
	/*WifiBox更新返回*/
	public static final int Report_Sort_WifiBox_CheckUpdate =106;
	/*WifiBox更新状态返回*/
	public static final int Report_Sort_WifiBox_UpdateState =107;
	
	
	/*Box状态检查是否需要更新状态*/
	public static final int  State_WifiBox_CheckUpdate_Needless=0;
	/*Box状态检查必须更新状态*/
	public static final int  State_WifiBox_CheckUpdate_OnlyProcedureNeed=1;
	/*Box状态检查是必须系统更新*/
	public static final int  State_WifiBox_CheckUpdate_SystemNeed=2;
	/*Box状态检查是必须系统更新和代码更新*/
	public static final int  State_WifiBox_CheckUpdate_SystemProcedureNeed=3;
	/*Box状态检查更新错误*/
	public static final int  State_WifiBox_CheckUpdate_Error=4;
	
	
	
	
	
	
	
	/*Box检查更新的状态返回*/
	/*Box升级成功*/
	public static final int State_WifiBox_Update_Success=0;
	/*Box下载文件失败 */
	public static final int State_WifiBox_Update_Download_Fail=1;
	/*Box下载文件校验失败*/
	public static final int State_WifiBox_Update_Checkout_Fail=2;
	/*Box未知错误*/
	public static final int State_WifiBox_Updtae_Unknown_Fail=-1;
	
	
	
	/*WifiBox退出*/
	/*Box完全退出 */
	public static final int State_WifiBox_Exit_Full=0;
	/*Box临时退出 */
	public static final int State_WifiBox_Exit_Tem=1;
	
	
	
	
	
	/*Box连接状态*/
	/*Box连接销毁失败*/
	public static final int Report_Sort_WifiBox_Destroy_Fail=133;
	/*Box连接销毁成功*/
	public static final int Report_Sort_WifiBox_Destroy_Success=134;
	
	/*Box客户端连接服务端成功*/
	public static final int Report_Sort_WifiBox_Connect_Success=135;
	/*Box客户端和服务端断开连接*/
	public static final int Report_Sort_WifiBox_Connect_ShutDown=136;
	/*Box服务端初始化失败*/
	public static final int Report_Sort_WifiBox_ServerInit_Fail=137;
	
	
	
	
	
	/**
	 * Process modes passed to SuperModuleOpenApi.iniSuperModlue and held in currentProcess; the
	 * enum has ten constants.
	 */
	public static enum ProcessEnum
	{
		//MPCS测试超级模块(逻辑业务处理，上电流程)	
		OnuSpeedProcess, //PPPoE测速
		//超级模块(逻辑业务处理，上电流程)	 
		SpeedProcess,
		 /* QQCHERRY测试超级模块(逻辑业务处理 ) */
		RouteProcess,	
		//SpeedTestAPBOX测试超级模块
		SpeedTestAPBox,
		// 香蕉派113板子BT进度 	(模块上电流程) 	
		Banan113BTProgress,
		// 香蕉派113板子ONUBT进度 	(模块上电流程) 	
		Banan113BTONUProgress,
		// 香蕉派116板子  		(模块上电流程)
		Banana116,		
		// 到香蕉派 带甜樱桃		(模块上电流程)
		BananaCherry,
		//WifiBox作为服务端PDA作为客户端(wifi box 作为服务端，pda作为客户端 )
		WifiBox2Pda,
		// WifiBox 虛擬帶櫻桃  透傳使用(qq cherry代理完成 )
		WifiBox2Cherry;
	}
	

}
