/*
 * Holds the namespace string for the local socket; the field is public, static and not final, so
 * any code can reassign it.
 */
package com.ralvivan.support.netmanage.localsocketlib.Protocol;

public final class ProtocolConfig {
    /**
     * 命名空间的唯一性
     */
    public static String namespace = "cn.com.ralvivan.ethernet.local.socket.namespace";

}
