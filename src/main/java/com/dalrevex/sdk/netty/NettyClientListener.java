/*
 * Callbacks that NettyClient and its handler raise for connection events and received strings.
 */
package com.dalrevex.sdk.netty;

public interface NettyClientListener {
	void connectSuccess();
	void sendMsg(String msg);
	void connectFaile(Exception e);
	void interuptConnect();
	void connectTimeOut();
	void exception();
}
