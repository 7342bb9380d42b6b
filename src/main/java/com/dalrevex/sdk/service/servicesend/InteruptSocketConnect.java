package com.dalrevex.sdk.service.servicesend;

/**
 * 打断连接Socket
 */
public class InteruptSocketConnect implements IServiceSendMsg {
}
