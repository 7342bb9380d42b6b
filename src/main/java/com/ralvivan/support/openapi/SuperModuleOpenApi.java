/*
 * Static module-control entry points, each forwarding to one ModuleBase call, plus two abstract
 * types the caller implements. ModuleInitUiCallback receives init results, state codes and
 * power-off notices, and SuperModuleProperty describes the module. The ModuleBase call, not the
 * method name, sets the effect: the no-argument destroySuperModlue only calls isModuleConnected
 * and drops its result, while the overload that takes a callback calls connectModule.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.ModuleBase;
import com.ralvivan.support.util.WifiConnector;

public class SuperModuleOpenApi {
	/**
	 * 初始化超级模块
	 */
	public static void iniSuperModlue(SuperModuleConst.ProcessEnum processEnum,
			ModuleInitUiCallback callback) throws InterruptedException {
		// Passes the chosen process mode and the callback straight to ModuleBase.initModule.
		ModuleBase.initModule(processEnum, callback);
	}

	/**
	 * 销毁模块
	 */
	public static void destroySuperModlue() throws InterruptedException {
		 ModuleBase.isModuleConnected();
	}
	
	
	/**
	 * 进行模块连接处理
	 */
	public static void destroySuperModlue(ModuleInitUiCallback callback) throws InterruptedException {
		 ModuleBase.connectModule(callback);
	}

	/**
	 * 通知命令执行固件更新
	 */
	public static boolean notifyFirmwareUpdate(String mCommand)
			throws InterruptedException {
		// Returns sendCommand's result for the given command string.
		return ModuleBase.sendCommand(mCommand);
	}

	/**
	 * 执行固件更新
	 */
	public static boolean notifyfirmwareUpdateByItself()
			throws InterruptedException {
		// Returns stopModule's result; no update step is issued here.
		return ModuleBase.stopModule();
	}

	/**
	 * 提前执行手势
	 */
	public static boolean notifyWillDoLogic(int code)
			throws InterruptedException {
		// Sends the integer code through ModuleBase.sendCode and returns its result.
		return ModuleBase.sendCode(code);
	}
	
	
	/**
	 * 获取固件模块更新状态
	 * @throws InterruptedException
	 */
	public static int notifyfirmwareCheckUpdate()throws InterruptedException{
		
		// Returns ModuleBase.getModuleStatus() unchanged.
		return ModuleBase.getModuleStatus();
		
	}

	public static abstract class ModuleInitUiCallback {
		/**
		 * 超级模块初始化
		 * 
		 * @param speedModuleProperty
		 */
		public abstract void speedModulePropertyReport(
				final SuperModuleProperty speedModuleProperty);

		/**
		 * 获取sdk返回结果（初始化结果/连接ap结果）
		 * 
		 * @param state
		 * @param msg
		 */
		public abstract void reportState(final int state, final String msg);

		/**
		 * 模块掉电通知
		 */
		public abstract void powerOffReport();
	}

	/**
	 * Read-only description of a module; every accessor is abstract.
	 */
	public static abstract class SuperModuleProperty {
		/**
		 * 超级模块状态
		 */
		public abstract String getModuleState();
		
		
		/**
		 * 超级模本身标示宏定义
		 */
		public abstract String getFirmwareMarker();

		/**
		 * 获取超级模块Mac
		 */
		public abstract String getSpeedModuleMac();

		/**
		 * 获取测速模块软件版本
		 */
		public abstract String getSpeedModuleSoftVersion();

		/**
		 * 获取该测速模块的系统版本（针对超级模块）
		 */
		public abstract String getFirmwareSystemVersion();

		/**
		 * 获取该测速模块所在国家（传递国家码）
		 */
		public abstract String getRegion();

		/**
		 * 获取该测速模块设备类型
		 */
		public abstract String getDeviceType();

		/**
		 * 获取模块ApSSid
		 */
		public abstract String getModuleApSSid();

		/**
		 * 获取模块Ap 密码
		 */
		public abstract String getModuleApPassword();

		/**
		 * 获取Ap 安全
		 */
		public abstract WifiConnector.WifiCipher getApSecurityPolicy();

	}
}
