/*
 * Send message that holds the failure exception in a public field set by the constructor.
 */
package com.dalrevex.sdk.service.servicesend;

/**
 * 无法连接服务端Socket
 */
public class SocketConnectFailSendMsg implements IServiceSendMsg {

	public Exception e;

	public SocketConnectFailSendMsg(Exception e) {
		super();
		this.e = e;
	}
}
