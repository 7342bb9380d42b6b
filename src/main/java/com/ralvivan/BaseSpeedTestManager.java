/*
 * Picks and holds one process-wide speed test manager, then forwards every call to it.
 * createProcess fills the static instance at most once, picking the subclass by process kind;
 * later calls return the same object whatever kind is passed. Each public method except reset,
 * release and the network callback methods calls the same method on instance, so createProcess
 * must succeed before any of them is used. A subclass's destroy clears instance so that the next
 * createProcess builds a new one.
 */
package com.ralvivan;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;

import java.io.IOException;

import org.json.JSONObject;

public class BaseSpeedTestManager {
	public static BaseSpeedTestManager instance;

	/**
	 * When instance is already set, processEnum is ignored and the existing manager is returned. A
	 * kind that matches none of the three branches leaves instance null, and null is returned.
	 */
	public static BaseSpeedTestManager createProcess(SuperModuleConst.ProcessEnum  processEnum) throws IOException {
		if (instance == null) {
			if (processEnum == SuperModuleConst.ProcessEnum.SpeedProcess) {
				instance = SpeedTestManager.create();
			} else if (processEnum == SuperModuleConst.ProcessEnum.OnuSpeedProcess) {
				instance = BananaSpeedTestManager.create();
			} else if (processEnum == SuperModuleConst.ProcessEnum.SpeedTestAPBox) {
				instance = M2pBoxSpeedTestManager.create();
				try {
					// Only the AP box process also sets up the super module; an interruption there
					// is printed, and the manager already created is still returned.
					SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.SpeedTestAPBox, null);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		return instance;

	}
	public boolean destroy(SuperModuleConst.ProcessEnum  processEnum){
		return instance.destroy(processEnum);
	}

	public boolean start4(SpeedTestOpenApi.UICallback uiCallback){
	return	instance.start4(uiCallback);
	};
	public void setUiCallback(SpeedTestOpenApi.UICallback callback){
		instance.setUiCallback(callback);
	}
	public boolean powerOff(int cmd) throws IOException {
		return BaseSpeedTestManager.instance.powerOff(cmd);
	}
	public boolean sendJson(JSONObject jsonObject){
	return	instance.sendJson(jsonObject);
	}
	public boolean transparentTransfer(JSONObject orderJson, SpeedTestOpenApi.TransCallback tcl){
		return	instance.transparentTransfer(orderJson,tcl);
	}
	public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate netconfigure) throws Exception {
		return	instance.configureNetwork(netconfigure);
	}
	public boolean sendSpeedTestConfig(SpeedTestOpenApi.NetSpeedTestConfigBean netspeedtestconfigbean){
		return	instance.sendSpeedTestConfig(netspeedtestconfigbean);
	}
	public boolean sendQuery(){
	return	instance.sendQuery();
	}
	public void onStop(){
		instance.onStop();
	}
	public void init(){
		instance.init();
	}
	public void sendMeid(){
		instance.sendMeid();
	}
	public void sendRaw(String rawString){
		instance.sendRaw( rawString);
	}
	public void setTestMode(int mode){
		BaseSpeedTestManager.instance.setTestMode(mode);
	}

	public void reset(){

	}

	public void release(){

	}
	/**
	 * Base form that does nothing and reports false; a subclass must override it to send anything.
	 */
	public boolean configureNetworkWithCallback(SuperModuleNetSetOpenApi.BaseNetconfigurate baseNetconfigurate, SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultInfoUiCallback) {
	return false;
	}
	public void setNetResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultInfoUiCallback){

	}
	public void clearNetResultCallback(SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultInfoUiCallback){

	}

}
