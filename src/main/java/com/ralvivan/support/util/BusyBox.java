/*
 * Runs busybox ifconfig and route commands through ShellUtils.runDeviceCommand, and adds Java
 * helpers for reading and writing files, reachability checks and TCP connect tests. Each caller
 * value placed in a command string first passes arg(), which throws on whitespace, control
 * characters or any character of SHELL_SPECIAL_CHARS, so each value stays one word of the command.
 * Wrappers returning boolean treat empty output as success and fail only when a line holds a known
 * error text; the others return output lines unchanged. File and network helpers log failures and
 * return an empty string or false instead of throwing.
 */
package com.ralvivan.support.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * busybox命令
 */

public final class BusyBox {

    private final static String TAG = "BusyBox";

    private final static String SHELL_SPECIAL_CHARS = "'\"`$\\;&|<>(){}[]*?!~#";

    /**
     * 检查作为命令参数的值是否为单个参数, 不含空白与shell特殊字符
     */
    private static String arg(String value) {
        // null is returned unchanged rather than rejected.
        if (value == null) {
            return null;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c) || SHELL_SPECIAL_CHARS.indexOf(c) >= 0) {
                throw new IllegalArgumentException("invalid command argument: " + value);
            }
        }
        return value;
    }

    // #####################################################################
    // 常用命令部分
    // #####################################################################
    public static List<String> ifconfig() {
        // Fixed command with no caller input.
        return ShellUtils.runDeviceCommand("busybox ifconfig");
    }

    public static List<String> route() {
        return ShellUtils.runDeviceCommand("busybox route");
    }

    // #####################################################################
    // busybox io部分
    // #####################################################################

    /**
     * 向指定的文件写入指定的值
     *
     * @param value
     * @param path
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void echo(String value, String path) {
        // The file is never created: a missing or unwritable path is logged and the method returns
        // without writing.
        if (TextUtils.isEmpty(value))
            throw new IllegalArgumentException("value can't be null or blank");
        if (TextUtils.isEmpty(path))
            throw new IllegalArgumentException("path can't be null or blank");
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "echo: 文件不存在-->" + path);
            return;
        }
        if (!file.canWrite()) {
            Log.e(TAG, "echo: 文件没有写权限" + path);
            return;
        }
        long time = SystemClock.elapsedRealtime();
        // Opening without append truncates, so value replaces the old content, encoded with the
        // platform default charset; errors are logged, and the timing line is logged either way.
        // try-with-resources needs API 19 on Android, hence the KITKAT annotation.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            fos.write(value.getBytes());
            fos.flush();
        } catch (Exception e) {
            Log.e(TAG, "echo: ", e);
        }
        Log.d(TAG, "写入:" + value + ", 耗时为：" + (SystemClock.elapsedRealtime() - time) + "ms  path:" + path);
    }

    /**
     * 将文件的内容分行读取
     *
     * @param path
     * @return
     */
    public static String[] readLines(String path) {
        // The separator is used as a regex and trailing empty strings are dropped; a missing or
        // empty file yields a one-element array holding "".
        return cat(path).split(System.getProperty("line.separator", "\r\n"));
    }

    /**
     * 从指定的文件中读取值
     *
     * @param path
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String cat(String path) {
        if (TextUtils.isEmpty(path)) throw new IllegalArgumentException("path can't be null or blank");
        File file = new File(path);
        if (!file.exists()) {
            Log.e(TAG, "cat: 文件不存在-->" + path);
            return "";
        }
        if (!file.canRead()) {
            Log.e(TAG, "cat: 文件没有写权限" + path);
            return "";
        }
        long time = SystemClock.elapsedRealtime();
        // Read in 128-byte chunks; if an IOException stops reading part-way, the text read so far
        // is still returned.
        byte[] bytes = new byte[128];
        ByteArrayOutputStream builder = new ByteArrayOutputStream();
        int index;
        try (FileInputStream fis = new FileInputStream(path)) {
            // read returns -1 at end of stream. Only the bytes read are kept, and all of them
            // are decoded together at the end.
            while ((index = fis.read(bytes)) >= 0) {
                builder.write(bytes, 0, index);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String result = builder.toString();
        Log.d(TAG, "读取:<" + result + "> 耗时为：" + (SystemClock.elapsedRealtime() - time) + "ms  path:" + path);
        return result;
    }


    /**
     * ping  地址
     *
     * @param ip      : ip地址
     * @param timeout ： 超时时间
     * @return
     */
    public static boolean ping(String ip, int timeout) {
        // The timeout is raised to at least 3000 ms. Each isReachable call can wait the whole
        // timeout, so retries every 500 ms only happen when a check fails sooner, and total time
        // can exceed the budget. Returns true on the first success, false if the name cannot be
        // resolved or every attempt fails.
        if (timeout < 3000) {
            timeout = 3000;
        }
        boolean pingResult;
        InetAddress address;
        pingResult = false;
        try {
            address = InetAddress.getByName(ip);
        } catch (UnknownHostException e) {
            Log.e(TAG, "ping: 地址不合法", e);
            return pingResult;
        }
        long start = System.currentTimeMillis();
        try {
            while (System.currentTimeMillis() - start < timeout) {
                Log.e(TAG, "超时时间：" + timeout);
                pingResult = address.isReachable(timeout);
                Log.e(TAG, "当前返回AP连接状态：" + pingResult);     // 当返回值是true时，说明host是可用的，false则不可。
                if (pingResult) {
                    return pingResult;
                }
                Thread.sleep(500);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return pingResult;
    }


    // 测试能否在超时时间内建立到指定地址与端口的TCP连接
    public static boolean tcpConnect(String ip, int port, int timeout) {
        // True only if the connection completes within timeout milliseconds, where Socket.connect
        // treats 0 as no limit; an unresolvable host, refusal or timeout is printed and gives
        // false.
        try {
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
            Socket socket = new Socket();
            socket.connect(inetSocketAddress, timeout);
            socket.close();
            return true;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 封装route命令
     */
    public final static class Route {


        //删除默认路由设置
        public static List<String> deleteDefaultRoute(String gateway) {
            // Returns the raw output lines; gateway is checked by arg.
            return ShellUtils.runDeviceCommand("busybox route del default " + arg(gateway));
        }


        /**
         * 添加默认路由配置
         *
         * @param gateway       : 网关地址
         * @param interfaceName : 接口名称
         * @return
         */
        public static boolean addDefaultRoute(String gateway, String interfaceName) {
            // Empty output counts as success; a line containing "No such process" returns false,
            // and any other output returns true.
            List<String> route = ShellUtils.runDeviceCommand(String.format("busybox route add default gw %s  %s", arg(gateway), arg(interfaceName)));
            if (route.size() == 0) {
                return true;
            }
            for (String s : route) {
                if (s.contains("No such process")) {
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * 封装ifconfig命令
     */
    public final static class Ifconfig {

        //展示现有网口配置信息
        public static List<String> showInterface(String interfaceName) {
            return ShellUtils.runDeviceCommand("busybox ifconfig " + arg(interfaceName));
        }

        //配置ip地址
        public static List<String> configure(String interfaceName, String ip, String maskAddress) {
            return ShellUtils.runDeviceCommand("busybox ifconfig " + arg(interfaceName) + " " + arg(ip) + (maskAddress != null ? (" netmask " + arg(maskAddress)) : ""));
        }

        /**
         * Each method counts empty output as success and fails only when some line contains
         * "ifconfig:"; other output still returns true.
         */
        public final static class InterfaceControl {

            public static boolean up(String interfaceName) {
                List<String> interfaceUp = ShellUtils.runDeviceCommand("busybox ifconfig " + arg(interfaceName) + " up");
                if (interfaceUp.size() == 0) {
                    return true;
                }
                for (String s : interfaceUp) {
                    if (s.contains("ifconfig:")) {
                        return false;
                    }
                }
                return true;
            }

            public static boolean down(String interfaceName) {
                List<String> interfaceUp = ShellUtils.runDeviceCommand("busybox ifconfig " + arg(interfaceName) + " down");
                if (interfaceUp.size() == 0) {
                    return true;
                }
                for (String s : interfaceUp) {
                    if (s.contains("ifconfig:")) {
                        return false;
                    }
                }
                return true;
            }

            //设置MAC地址
            public static boolean setHwAddress(String interfaceName, String hwMac) {
                // Colons pass arg, so a MAC written as 00:11:22:33:44:55 is accepted.
                List<String> wlan = ShellUtils.runDeviceCommand("busybox ifconfig " + arg(interfaceName) + " hw ether " + arg(hwMac));
                if (wlan.size() == 0) {
                    return true;
                }
                for (String s : wlan) {
                    if (s.contains("ifconfig:")) {
                        return false;
                    }
                }
                return true;
            }
        }
    }


    /**
     * 网口0的控制
     * eg: ifconfig eth0 ip地址    netmask maskAddress
     */
    public final static class Eth0 {

        //展示现有网口0配置信息
        public static List<String> showEth0() {
            // Same commands as Ifconfig with the interface fixed to eth0; only ip, maskAddress and
            // hwMac go through arg.
            return ShellUtils.runDeviceCommand("busybox ifconfig eth0");
        }

        //配置ip地址
        public static List<String> configureEth0(String ip, String maskAddress) {
            return ShellUtils.runDeviceCommand("busybox ifconfig eth0 " + arg(ip) + (maskAddress != null ? (" netmask " + arg(maskAddress)) : ""));
        }


        /**
         * Success rule as in InterfaceControl: empty output, or no line containing "ifconfig:".
         */
        public final static class Eth0Control {

            public static boolean up() {
                List<String> eth0 = ShellUtils.runDeviceCommand("busybox ifconfig eth0 up");
                if (eth0.size() == 0) {
                    return true;
                }
                for (String s : eth0) {
                    if (s.contains("ifconfig:")) {
                        return false;
                    }
                }
                return true;
            }

            public static boolean down() {
                List<String> eth0 = ShellUtils.runDeviceCommand("busybox ifconfig eth0 down");
                if (eth0.size() == 0) {
                    return true;
                }
                for (String s : eth0) {
                    if (s.contains("ifconfig:")) {
                        return false;
                    }
                }
                return true;
            }

            //设置MAC地址
            public static boolean setHwAddress(String hwMac) {
                List<String> eth0 = ShellUtils.runDeviceCommand("busybox ifconfig eth0 hw ether " + arg(hwMac));
                if (eth0.size() == 0) {
                    return true;
                }
                for (String s : eth0) {
                    if (s.contains("ifconfig:")) {
                        return false;
                    }
                }
                return true;
            }

        }
    }
}
