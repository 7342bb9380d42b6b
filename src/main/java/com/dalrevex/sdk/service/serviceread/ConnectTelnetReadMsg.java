package com.dalrevex.sdk.service.serviceread;

/**
 * 连接服务端Telnet
 */
public class ConnectTelnetReadMsg implements IServiceReadMsg {
}
