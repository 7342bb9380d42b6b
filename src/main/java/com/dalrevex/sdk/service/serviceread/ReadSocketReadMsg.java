package com.dalrevex.sdk.service.serviceread;

/**
 * 读取服务端Socket发送的信息
 */
public class ReadSocketReadMsg implements IServiceReadMsg {
}
