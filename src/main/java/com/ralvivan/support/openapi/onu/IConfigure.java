/*
 * Declares the ONU configuration operations that ONUHelper.getConfigure returns. They cover WAN
 * connections, WLAN and WPS settings, simulation mode, LOID/GPON/EPON/ITMS authentication, VoIP,
 * optical status and TR-069 settings. Reads are get methods that return bean types, and most
 * writes are set methods that return a boolean. Every method declares IOException and
 * InterruptedException, so callers must handle both; code that catches InterruptedException should
 * restore the thread's interrupt flag.
 */
package com.ralvivan.support.openapi.onu;

import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.TnDevice;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WirelessDevice;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The WAN operations report Wan.ErrorNO, a type nested in Wan that is distinct from the
 * OnuConst.ErrorNO returned by ONUHelper.init.
 */
public interface IConfigure {

	
	//返回当前体制下的外网list
	ArrayList<Wan> getWans() throws IOException, InterruptedException;

	
	//删除外网
	 Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException;

	
	//创建外网
	 Wan.ErrorNO createWan(Wan wan)
			throws IOException, InterruptedException;

	
	//修改外网
	 Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException;

	
	//获取当前版本的设备信息
	 DeviceInfo getDeviceInfo() throws IOException, InterruptedException;

	
	 /**
	  * Add and change take the same WlanInfo type, so the bean itself does not say which operation
	  * is meant; the caller chooses by which method it calls.
	  */
	 boolean addWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException;

	
	 boolean changeWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException;

	
	 /**
	  * Declared as List, while getWans declares ArrayList, so callers should not rely on a
	  * concrete list type here.
	  */
	 List<WlanInfo> getWlanInfos() throws IOException, InterruptedException;

	
	 /**
	  * Yields one of INTERNET, IPTV, NONE or UNKNOWN. The setter below takes the same enum, and
	  * its signature does not exclude NONE or UNKNOWN.
	  */
	 OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException;

	
	 boolean setSimulationMode(OnuConst.SimulationMode simulationMode) throws IOException, InterruptedException;

	
	 /**
	  * Returns an IConfigure rather than a status flag, so the result can be used for further
	  * calls. This interface does not say whether it is the same object.
	  */
	 IConfigure checkBootState() throws IOException, InterruptedException;

	//获取loid登入认证信息的接口
	 LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException;

	//设置loid登入认证信息的接口
	 boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException;

	
	 /**
	  * LOID, GPON and EPON each report status through their own bean type, so code that handles
	  * several PON types must branch per type.
	  */
	 LoidAuthStatus getLoidAuthStatus() throws IOException,
			InterruptedException;

	
	 GponAuthStatus getGponAuthStatus() throws IOException,
			InterruptedException;
	
	//获取GPON ITMS登入认证信息的接口
	 ItmsAuthInfo getItmsAuthInfo() throws IOException,
			InterruptedException;
	
	//设置GPON ITMS登入认证信息的接口
	 boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo)
			throws IOException, InterruptedException;
	
	//获取EponAuthStatus的接口
	 EponAuthStatus getEponAuthStatus() throws IOException,
			InterruptedException;
	
	//获取EponAuthInfo的接口
	 EponAuthInfo getEponAuthInfo() throws IOException,
			InterruptedException;
	
	//配置EponAuthInfo的接口
	 boolean setEponAuthInfo(EponAuthInfo eponAuthInfo)
			throws IOException, InterruptedException;

	//获取号码集合
	 List<TnDevice> getTnDevices() throws IOException, InterruptedException;
	
	//获取语音信息的接口
	 VoIP getVoIP() throws IOException, InterruptedException;
	
	//保存语音信息的接口
	 boolean setVoIP(VoIP voIP) throws IOException, InterruptedException;

	
	 List<WirelessDevice> getWirelessDevices() throws IOException, InterruptedException;

	
	 boolean getWpsEnable() throws IOException, InterruptedException;

	
	 boolean setWpsEnable(boolean wpsEnable)
			throws IOException, InterruptedException;
	
	 /**
	  * WPS mode is a plain boolean, so it has exactly two states, and the interface gives them no
	  * names.
	  */
	 boolean getWpsMode() throws IOException, InterruptedException;
	
	//WPS 配置模式
	 boolean setWpsMode(boolean wpsMode) throws IOException, InterruptedException;

	
	 boolean getWlanApState() throws IOException, InterruptedException;
	
	//设置WiFi 热点总开关
	 boolean setWlanApState(boolean wlanApState)
			throws IOException, InterruptedException;

	
	 String getGponPassword() throws IOException, InterruptedException;
	
	//设置GponPassword
	 boolean setGponPassword(String password) throws IOException,
			InterruptedException;

	
	//获取认证密码
	 String getAuthPassword() throws IOException,
			InterruptedException;
	 
	 //设置认证密码
	 boolean setAuthPassword(String authPassword) throws IOException,
			InterruptedException;

	
	//获取运营商信息
	AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException;
	
	//设置GPON登入认证信息的接口
	 boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo)
			throws IOException, InterruptedException;
	
	//获取GPON登入认证信息的接口
	 GponAuthInfo getGPONAuthInfo()
			throws IOException, InterruptedException;

	
	 /**
	  * register takes only the LOID data, while prepareRegisterConfig has one overload per auth
	  * type, each of which also takes AreaCodeInfo.
	  */
	 boolean register(LoidAuthInfo loidAuthInfo)
			throws IOException, InterruptedException;

	 boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) 
			 throws IOException, InterruptedException;
	 

	
	 /**
	  * The overload is chosen at compile time by the static type of the first argument, so a bare
	  * null literal there is ambiguous and does not compile.
	  */
	 boolean prepareRegisterConfig(GponAuthInfo gponAuthInfo, AreaCodeInfo areaCodeInfo) 
			 throws IOException, InterruptedException;
	

	//TRUE代表灯亮，FALSE代表灯灭
	 boolean isOpticalConnected() throws IOException, InterruptedException;

	 /**
	  * Gives the measured power as a bean, whereas isOpticalConnected reduces the link state to
	  * one boolean.
	  */
	 OpticalPower getOpticalPower() throws IOException,
			InterruptedException;

	
	
	 /**
	  * Registration progress comes as the nested AcsRegStatus.RegisterProcess type, which is
	  * separate from the ItmsStatus bean returned by getItmsStatus.
	  */
	 AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException,
			InterruptedException;
	//获取VoIP状态
	 VoIPCommon.VoipStatus getVoipStatus() throws IOException,
			InterruptedException;

	 /**
	  * setItmsConfig and getItmsConfig exchange the same Tr069Config type.
	  */
	 ItmsStatus getItmsStatus() throws IOException,
			InterruptedException;
	//配置唯一acsurl
	 boolean setItmsConfig(Tr069Config tr069Config)
			throws IOException, InterruptedException;
	
	//获取唯一acsurl
	 Tr069Config getItmsConfig()
			throws IOException, InterruptedException;

}
