/*
 * Reads and writes Android system properties. Reads go through SystemProperties.get; writes check
 * the key and value lengths, then run a setprop command through ShellUtils.runDeviceCommand.
 * getAllProps turns the output of getprop into a map. The nested config objects, reached through
 * the static netConfig and ethernetConfig fields, pair a getter and a setter for each fixed
 * property key.
 */
package com.ralvivan.support.util;

import android.os.SystemProperties;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Android 系统属性相关控制
 */

public class SystemProps {
    /**
     * The nested config classes have private constructors, so these fields and the objects they
     * create are how callers reach the property accessors.
     */
    public static final NetConfig netConfig = new NetConfig();
    public static final EthernetConfig ethernetConfig = new EthernetConfig();

    /**
     * 获取指定属性值
     *
     * @param key
     * @return 如果属性值项不存，不会返回空，会返回空字符串。
     */

    public static String getSysProp(String key) {
        if (key == null)
            throw new IllegalArgumentException();

        return SystemProperties.get(key);

    }

    /**
     * Each non-empty line is split on every colon and only the first two pieces are kept, so
     * "a:b:c" stores key "a" with value "b", and lines without a colon are skipped. A repeated key
     * keeps its last value. An empty map is returned when the command yields null.
     */
    public static Map<String, String> getAllProps() {
        Map<String, String> retMap = new HashMap<String, String>();
        List<String> ret = ShellUtils.runDeviceCommand("getprop");
        if (ret == null)
            return retMap;
        for (String s : ret) {
            if (!TextUtils.isEmpty(s)) {
                String lin[] = s.split(":");
                if (lin.length > 1) {
                    retMap.put(lin[0], lin[1]);
                }
            }
        }

        return retMap;
    }

    /**
     * 设置属性值
     *
     * @param key
     * @param value
     */

    public static void setSysProp(String key, String value) {
        if (key == null || value == null)
            throw new IllegalArgumentException();

        // A key of 32 or more characters, or a value of 92 or more, throws before any command
        // runs.
        if (key.length() >= 32)
            throw new IllegalArgumentException("setSysProp 键最长可设置31个字符，当前" + key + "长度为" + (key.length()));

        if (value.length() >= 92)
            throw new IllegalArgumentException("setSysProp 值最长可设置91个字符，当前" + value + "长度为" + (value.length()));

        // A value made only of whitespace is sent as an empty quoted string instead of the quoted
        // whitespace.
        ShellUtils.runDeviceCommand("setprop " + shellQuote(key) + " " + (value.trim().isEmpty() ? "\"\"" : shellQuote(value)));
    }

    /**
     * Wraps the text in single quotes and turns each ' into '\'' so the shell reads it as one
     * literal word; it's becomes 'it'\''s'.
     */
    private static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * 网络相关配置
     */

    public static final class NetConfig {
        /**
         * PPP拨号相关配置
         */

        public final PppConfig ppp = new PppConfig();
        public final Eth0DnsConfig eth0 = new Eth0DnsConfig();

        private NetConfig() {
        }

        /**
         * PPP拨号相关配置
         */

        public static final class PppConfig {
            private PppConfig() {
            }

            public String getPppLocalIp() {
                return getSysProp("net.ppp0.local-ip");
            }

            public void setPppLocalIp(String pppLocalIp) {
                setSysProp("net.ppp0.local-ip", pppLocalIp);
            }

            public String getPppRemoteIp() {
                return getSysProp("net.ppp0.remote-ip");
            }

            public void setPppRemoteIp(String pppRemoteIp) {
                setSysProp("net.ppp0.remote-ip", pppRemoteIp);
            }

            public String getPppDns1() {
                return getSysProp("net.ppp0.dns1");
            }

            public void setPppDns1(String pppDns) {
                setSysProp("net.ppp0.dns1", pppDns);
            }

            public String getPppDns2() {
                return getSysProp("net.ppp0.dns2");
            }

            public void setPppDns2(String pppDns) {
                setSysProp("net.ppp0.dns2", pppDns);
            }
        }

        @Deprecated
        public String getNetDns1() {
            return getSysProp("net.dns1");
        }

        @Deprecated
        public void setNetDns1(String netDns1) {
            setSysProp("net.dns1", netDns1);
        }

        @Deprecated
        public String getNetDns2() {
            return getSysProp("net.dns2");
        }

        @Deprecated
        public void setNetDns2(String netDns2) {
            setSysProp("net.dns2", netDns2);
        }

        public static final class Eth0DnsConfig {
            private Eth0DnsConfig() {
            }

            public String getEth0Dns1() {
                return getSysProp("net.eth0.dns1");
            }

            public void setEth0Dns1(String eth0Dns1) {

                setSysProp("net.eth0.dns1", eth0Dns1);


            }


            public String getEth0Dns2() {
                return getSysProp("net.eth0.dns2");
            }

            public void setEth0Dns2(String eth0Dns2) {
                setSysProp("net.eth0.dns2", eth0Dns2);

            }
        }


    }

    /**
     * 以太网 DHCP 相关属性
     */


    public static final class EthernetConfig {
        /**
         * Not final, unlike the NetConfig fields, so this object can be replaced.
         */
        public DhcpEth0Config dhcp = new DhcpEth0Config();

        private EthernetConfig() {

        }

        public static final class DhcpEth0Config {
            private DhcpEth0Config() {

            }

            public String getIpAddress() {
                return getSysProp("dhcp.eth0.ipaddress");
            }

            public void setIpAddress(String ipAddress) {
                setSysProp("dhcp.eth0.ipaddress", ipAddress);
            }

            public String getMask() {
                return getSysProp("dhcp.eth0.mask");
            }

            public void setMask(String mask) {
                setSysProp("dhcp.eth0.mask", mask);
            }

            public String getGateway() {
                return getSysProp("dhcp.eth0.gateway");
            }

            public void setGateway(String gateway) {
                setSysProp("dhcp.eth0.gateway", gateway);
            }

            public String getDns1() {
                return getSysProp("dhcp.eth0.dns1");
            }

            public void setDns1(String dns1) {
                setSysProp("dhcp.eth0.dns1", dns1);
            }

            public String getDns2() {
                return getSysProp("dhcp.eth0.dns2");
            }

            public void setDns2(String dns2) {
                setSysProp("dhcp.eth0.dns2", dns2);
            }
        }
    }
}
