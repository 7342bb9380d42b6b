/*
 * Gson-mapped record of a server's ip, port and type, bound to those JSON keys by @SerializedName
 * so that field renames don't change the JSON. When a key is missing, Gson leaves the field at its
 * default, so port would read 0.
 */
package com.ralvivan.support.newonu.beans;

import com.google.gson.annotations.SerializedName;

public final class OnuServerInfo {
    /**
     * 服务器的ip地址
     */
    @SerializedName("ip")
    private String ip;
    /**
     * 服务器的端口号
     */
    @SerializedName("port")
    private int port;
    /**
     * Kept as a plain string; no set of values is checked here.
     */
    @SerializedName("type")
    private String type;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
