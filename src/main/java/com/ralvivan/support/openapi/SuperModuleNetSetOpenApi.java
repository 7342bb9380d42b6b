/*
 * Static entry points for configuring the device network. Factory methods build the AP, PPPoE,
 * DHCP or static-IP parameter beans typed as BaseNetconfigurate, and setNetWork hands one of them,
 * with a result callback, to NetConfigManager.startNetSetup. Every method besides the factories is
 * a single forward to one NetConfigManager call, and that call, not the method name, decides the
 * effect; for example, openModuleAp and closeModuleAp only return readiness checks. No state is
 * kept here.
 */
package com.ralvivan.support.openapi;

import android.content.Context;

import com.ralvivan.NetConfigManager;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.ApConnectBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;

/**
 * Android端网络配置入口（包括 网线接入、路由网络接入、Wlan连接接入）
 */

public class SuperModuleNetSetOpenApi {
	/**
	 * Empty marker type. The bean classes returned by the factories below must extend it, which is
	 * what lets setNetWork accept any of them.
	 */
	public static abstract class BaseNetconfigurate {
	}

	/**
	 * 执行网线连接策略
	 * 
	 * @param mNetconfigurate
	 * @param onNetResultInfoArrive
	 */
 public static boolean setNetWork(BaseNetconfigurate mNetconfigurate,
            SuperModuleNetSetOpenApi.NetResultInfoUiCallback onNetResultInfoArrive) {
		// Returns startNetSetup's result as is, with the callback object handed over together with
		// the config.
		return NetConfigManager.startNetSetup(mNetconfigurate, onNetResultInfoArrive);
	}

	/**
	 * 关闭 5G模块网络
	 */
	public static void closeModule5G() {
		 NetConfigManager.disconnectNet();
	}

	/**
	 * 打开模块Ap
	 */
	public static boolean openModuleAp() throws InterruptedException {
		// Only returns NetConfigManager.isNetworkReady(); nothing is opened here.
		return NetConfigManager.isNetworkReady();

	}

	/**
	 * 关闭模块Ap
	 */
	public static  boolean closeModuleAp() throws InterruptedException {
		// Only returns NetConfigManager.isDeviceReady(); nothing is closed here.
		return NetConfigManager.isDeviceReady();
	}

	/**
	 * 扫描附近Ap信息
	 */
	public static void scanRemoteApInfo(NetResultInfoUiCallback netResultInfoUi) {
		// Registers the callback with NetConfigManager; no scan call is made here.
		NetConfigManager.registerNetCallback(netResultInfoUi);
	}

	/**
	 * 获取远端Ap连接状态
	 */
	public static void getRemoteApConnectState(
			NetResultInfoUiCallback netResultInfoUi) {
		// Unregisters the given callback; no state is fetched here.
		NetConfigManager.unregisterNetCallback(netResultInfoUi);
	}

	/**
	 * 获取已连接Ap详细信息
	 */
	public static void getConnectedRemoteApDetail(
			NetResultInfoUiCallback netResultInfoUi) {
		// Passes the callback to cancelNetCallback and returns nothing.
		NetConfigManager.cancelNetCallback(netResultInfoUi);
	}

	/**
	 * 连接超级模块ap
	 */
	public static boolean connectSuperModuleAp(Context context) {
		// Returns the Wi-Fi permission check for the context; no connection is attempted here.
		return NetConfigManager.hasWifiPermission(context);
	}

	/**
	 * 获取模块Ap Name
	 */
	public static String getModuleApSsid() {
		return NetConfigManager.getSsid();
	}

	/**
	 * 判断是否连接模块的Ap
	 */
	public static boolean isConnectedAssignAp(Context mContext) {
		return NetConfigManager.isSsidConfigured(mContext);
	}

	/**
	 * 销毁超级模块Ap
	 * 
	 * @param mContext
	 */
	public static boolean distroySuperModuleAp(Context mContext) {
		// Returns the result of resetApConfig for the context.
		return NetConfigManager.resetApConfig(mContext);
	}

	/**
	 * 传递 Ap接入参数
	 * 
	 * @param SSid
	 * @param passWord
	 * @param MAC
	 * @param hasAuth
	 * @param hiddenId
	 * @param authType
	 */
	public static BaseNetconfigurate getParamToAp(String SSid, String passWord,
			String MAC, String hasAuth, String hiddenId, String authType) {
		// All six values are passed through as strings, in this order, with no checks here.
		return new ApConnectBean(SSid, passWord, MAC, hasAuth, hiddenId,
				authType);
	}

	/**
	 * 传递PPPOE参数
	 * 
	 * @param name
	 * @param passWord
	 * @throws IllegalStateException
	 */
	public static BaseNetconfigurate getParamToPPPoe(String name,
			String passWord) throws IllegalStateException {
		return new PPPoeBean(name, passWord);
	}

	/**
	 * 获取DHCP对象
	 */
	public static BaseNetconfigurate getParamToDHCP() {
		return new DHCPBean();
	}

	/**
	 * 传递静态IP参数
	 * 
	 * @param ipAdder
	 * @param subMask
	 * @param geteWay
	 * @param dnsServer
	 * @throws IllegalStateException
	 */
	public static BaseNetconfigurate getParamToStaticIP(String ipAdder,
			String subMask, String geteWay, String dnsServer)
			throws IllegalStateException {
		return new StaticIpBean(ipAdder, subMask, geteWay, dnsServer);
	}

	public static abstract class NetResultInfoUiCallback {
		/**
		 * 网络配置回调结果
		 * 
		 * @param state
		 * @param msg
		 */
		public abstract void reportState(final int state, final String msg);
	}
}
