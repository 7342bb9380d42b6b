package com.dalrevex.sdk.service.serviceread;

/**
 * 连接服务端Socket
 */
public class ConnectSocketReadMsg implements IServiceReadMsg {
}
