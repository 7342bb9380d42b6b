package com.dalrevex.sdk.service.servicesend;

/**
 * 打断连接Telnet
 */
public class InteruptTelnetConnect implements IServiceSendMsg {
}
