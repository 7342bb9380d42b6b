package com.dalrevex.sdk.service.serviceread;

/**
 * 断开服务端Socket
 */
public class DisConnectSocketReadMsg implements IServiceReadMsg {
}
