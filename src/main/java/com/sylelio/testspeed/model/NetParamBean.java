/*
 * Holds one private int network type and has no accessors.
 */
package com.sylelio.testspeed.model;

public class NetParamBean{
    private int iwhichTypeNet;   //网络类型，0：pppoe拨号，1：静态ip 2:自动获取Ip
}
