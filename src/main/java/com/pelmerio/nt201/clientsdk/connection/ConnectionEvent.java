/*
 * Event kinds that dispatchEvent maps onto ConnectionListener callbacks.
 */
package com.pelmerio.nt201.clientsdk.connection;

/**
 * 通信端口的事件
 */
public enum ConnectionEvent {
	FindNewDevice,
	DiscoveryFinished,
	ConnectSuccess,
	ConnectError,
	ConnectLoss,
	DataReceive;
	
}
