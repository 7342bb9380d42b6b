/*
 * Static front end to a BaseSpeedTestManager chosen by process type, plus device capability
 * checks. switchProcess or getCurrentProxy sets processProxy, and switchProcess also sets
 * SuperModuleConst.currentProcess. The forwarding methods then call through processProxy; only
 * isProxyActive, isTransReady and isTransReadyAt return false when it is null. getDeviceSpeedType
 * and isVersionSupported classify the device by product model, Q-module presence and a system
 * property.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.StModuleManager;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.util.DeviceIdentity;

import java.io.IOException;

import org.json.JSONObject;

public class SpeedTestFacade {

	//当前进程的代理
	private static BaseSpeedTestManager processProxy = null;


	public boolean connected = false;


	public static void setEnvironment(final SpeedTestOpenApi.EnvironmentEnum environmentEnum) {
		SpeedTestOpenApi.EnvironmentEnum defaultEnvironment = SpeedTestOpenApi.EnvironmentEnum.APWIFI;
	}

	//切换进程
	public static BaseSpeedTestManager switchProcess(SuperModuleConst.ProcessEnum processEnum) throws IOException {
		BaseSpeedTestManager manager = null;
		// An IOException from createProcess propagates before processProxy or currentProcess
		// changes, so a failed switch leaves the previous state in place.
		manager = BaseSpeedTestManager.createProcess(processEnum);
		processProxy = manager;
		SuperModuleConst.currentProcess = processEnum;

		return manager;
	}

	public static BaseSpeedTestManager getCurrentProxy() throws IOException {
		// OnuSpeedProcess is rejected with IllegalStateException; otherwise each call creates a
		// new manager for currentProcess, which replaces processProxy.
		if (SuperModuleConst.currentProcess == SuperModuleConst.ProcessEnum.OnuSpeedProcess) {
			throw new IllegalStateException("模块未准备好！");
		}
		processProxy = BaseSpeedTestManager.createProcess(SuperModuleConst.currentProcess);

		return processProxy;
	}


	public static boolean isProxyActive() {
		boolean result = false;
		if (processProxy != null) {
			// Returns the result of destroy(currentProcess), or false if no proxy has been set.
			result = processProxy.destroy(SuperModuleConst.currentProcess);
		}
		return result;
	}

	/**
	 * registerUiCallback returns the result of start4, and unregisterUiCallback passes the
	 * callback to setUiCallback.
	 */
	public static boolean registerUiCallback(SpeedTestOpenApi.UICallback callBack) {

		return processProxy.start4(callBack);
	}

	public static void unregisterUiCallback(SpeedTestOpenApi.UICallback callBack) {
		processProxy.setUiCallback(callBack);
	}


	public static boolean isTransReady() throws IOException {
		// isTransReady calls powerOff with mode 0, while isTransReadyAt passes the caller's mode.
		if (processProxy != null)
			return processProxy.powerOff(0);
		return false;
	}

	public static boolean isTransReadyAt(int mode) throws IOException {
		if (processProxy != null)
			return processProxy.powerOff(mode);
		return false;
	}

	public static boolean sendJsonRequest(JSONObject paramsJSONObject) {
		return processProxy.sendJson(paramsJSONObject);
	}

	public static boolean sendJsonWithCallback(JSONObject paramsJSONObject, SpeedTestOpenApi.TransCallback callback) {
		return processProxy.transparentTransfer(paramsJSONObject, callback);
	}

	public static boolean applyNetConfig(SpeedTestOpenApi.Netconfigurate param) throws Exception {
		return processProxy.configureNetwork(param);
	}

	public static boolean startSpeedTestConfig(SpeedTestOpenApi.NetSpeedTestConfigBean netSpeedTestConfigBean) {
		return processProxy.sendSpeedTestConfig(netSpeedTestConfigBean);
	}


	public static boolean isSpeedTestRunning() {
		return processProxy.sendQuery();
	}

	public static void stopSpeedTest() {
		processProxy.onStop();
	}

	/**
	 * closeProcess forwards to init, resetProcess to sendMeid and pauseProcess to release on the
	 * current proxy.
	 */
	public static void closeProcess() {
		processProxy.init();
	}

	public static void resetProcess() {
		processProxy.sendMeid();
	}

	public static void sendCommand(String command) {
		processProxy.sendRaw(command);
	}

	public static void sendCode(int code) {
		processProxy.setTestMode(code);
	}

	public static void pauseProcess() {
		processProxy.release();
	}


	public static SpeedTestOpenApi.DeviceSpeedType getDeviceSpeedType() {
		SpeedTestOpenApi.DeviceSpeedType type;
		// If the NORMALQVERSION check passes, the type is GEQ; otherwise the listed models map to
		// FE and all others map to GE. For example, an ST307 with a Q module yields GEQ and one
		// without yields FE, while a model outside the list always yields GE, because
		// isVersionSupported returns false for it.
		if (isVersionSupported(SpeedTestOpenApi.VersionEnum.NORMALQVERSION)) {
			type = SpeedTestOpenApi.DeviceSpeedType.GEQ;
		} else {

			DeviceProfile deviceProfile = DeviceProfile.getInstance();
			if (deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST306B
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST307
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST317
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327A
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327V2
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327V3
					|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327V4) {
				type = SpeedTestOpenApi.DeviceSpeedType.FE;
			} else {
				type = SpeedTestOpenApi.DeviceSpeedType.GE;
			}

		}
		return type;
	}


	public static boolean isVersionSupported(SpeedTestOpenApi.VersionEnum versionEnum) {
		boolean bool = false;

		// LEGACYVERSION is decided from the shell output of getprop filtered for pt.label: the
		// result is true when that output is non-null, contains ST and does not contain ST-300.
		if (versionEnum == SpeedTestOpenApi.VersionEnum.LEGACYVERSION) {
			String label = CommShell.execShell("getprop | busybox grep \"pt.label\"");
			if (label != null && !label.contains("ST-300") && label.contains("ST")) {
				bool = true;
			}
		} else {
			try {
				// Any other version reloads the module config and is true only for the listed
				// product models that report a Q-type module; any exception yields false.
				StModuleManager.getInstance().reloadConfig();
				boolean haveModule = StModuleManager.getInstance().isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q);

				DeviceProfile deviceProfile = DeviceProfile.getInstance();

				if (deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST306B
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST307
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST317
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327A
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327V2
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327V3
						|| deviceProfile.getProductModel() == DeviceProfile.ProductModel.ST327V4) {
					bool = haveModule;
				}

			} catch (Exception e) {
				bool = false;
			}
		}
		return bool;
	}

	public static String getDeviceSerial() {
		return DeviceIdentity.getImei();
	}

}
