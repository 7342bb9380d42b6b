package com.dalrevex.sdk.service.serviceread;

/**
 * 断开服务端Telnet
 */
public class DisConnectTelnetReadMsg implements IServiceReadMsg {
}
