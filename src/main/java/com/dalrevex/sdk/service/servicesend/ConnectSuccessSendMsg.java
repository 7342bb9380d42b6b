package com.dalrevex.sdk.service.servicesend;

/**
 * 已连接服务端Socket
 */
public class ConnectSuccessSendMsg implements IServiceSendMsg {
}
