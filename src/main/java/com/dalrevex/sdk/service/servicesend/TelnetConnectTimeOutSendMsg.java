package com.dalrevex.sdk.service.servicesend;

/**
 * Telnet连接超时
 */
public class TelnetConnectTimeOutSendMsg implements IServiceSendMsg {
}
