package com.dalrevex.sdk.service.servicesend;

/**
 * Socket连接超时
 */
public class SocketConnectTimeOutSendMsg implements IServiceSendMsg {
}
