/*
 * Backs ConnectionManager's WIFI type. With that type, discovery finds nothing, sent data goes
 * nowhere and isConnected returns false.
 */
package com.pelmerio.nt201.clientsdk.connection;

/**
 * Wi-Fi transport; all operations are no-ops.
 */
public class WifiController {
	public void startDiscovery() {
	}
	
	public void connect(String deviceID) {
	}
	
	public void sendData(byte data[]) {
	}
	
	public void stopDiscovery() {
	}
	
	public void disconnect() {
	}
	
	public void close() {
	}
	
	public boolean isConnected(){
		return false;
	}
}
