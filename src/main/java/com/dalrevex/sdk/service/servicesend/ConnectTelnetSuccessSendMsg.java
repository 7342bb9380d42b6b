package com.dalrevex.sdk.service.servicesend;

/**
 * 已连接Telnet
 */
public class ConnectTelnetSuccessSendMsg implements IServiceSendMsg {
}
