/*
 * Callbacks the Bluetooth controllers call on ConnectionManager, which then calls them on every
 * registered application listener.
 */
package com.pelmerio.nt201.clientsdk.connection;

/**
 * Java 事件模式的Listener
 * 通过ConnectionManager监听各种通信端口的事件，应用此接口
 */

public interface ConnectionListener {
	public void onDiscoveryFinished();
	
	public void onDeviceFound(String searchedDeviceID);
	
	public void onDataReceived(byte data[]);

	public void onConnectSuccess();
	
	public void onConnectError(String errorMsg);
	
	public void onConnectLost();
}
