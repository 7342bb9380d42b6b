/*
 * Keeps the card's last network configuration in system properties. The IP, netmask, gateway and
 * two DNS values live under net.nc keys, while a recover-DNS switch and two LAN DNS values live
 * under persist.lan keys. Setters write null as an empty string, and getters return "" for an
 * empty property. clearAll resets all eight values in parallel through ExecutorUtils and waits for
 * them, while getNetCfgInfo reads the five net.nc values in parallel into an StNetCfgInfo.
 * isOldBuild compares the build time with a fixed cutoff and caches the answer.
 */
package com.ralvivan;

import android.os.Build;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.ExecutorUtils;
import com.ralvivan.support.util.StringUtils;
import com.ralvivan.support.util.SystemProps;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class NetCfgUtils {

    /**
     * Null until isOldBuild first runs; after that it holds that answer for the life of the
     * process.
     */
    private static Boolean cachedOldBuild;
    private static final String PROP_NC_IP = "net.nc.ip";
    private static final String PROP_NC_SUBMASK = "net.nc.submask";
    private static final String PROP_NC_GATEWAY = "net.nc.gateway";
    private static final String PROP_NC_DNS1 = "net.nc.dns1";
    private static final String PROP_NC_DNS2 = "net.nc.dns2";

    /**
     * Runs the eight resets in parallel and waits for all of them; the recover-DNS switch is set
     * to "0" rather than emptied.
     */
    protected static void clearAll() {
        ExecutorUtils.runAllAndWait(new Runnable() {
                                        @Override
                                        public void run() {
                                            setIp("");
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setNetmask("");
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setGateway("");
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setDns1("");
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setDns2("");
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setRecoverDns(false);
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setLanDns1("");
                                        }
                                    }, new Runnable() {
                                        @Override
                                        public void run() {
                                            setLanDns2("");
                                        }
                                    }

        );
    }

    /**
     * Submits all five getters before waiting on any, so the property reads overlap; the results
     * are then collected in a fixed order.
     */
    public static StNetCfgInfo getNetCfgInfo() throws InterruptedException {
        Future<String> ipTask = ExecutorUtils.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return getIp();
            }

        });

        Future<String> netmaskTask = ExecutorUtils.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return getNetmask();
            }
        });

        Future<String> gatewayTask = ExecutorUtils.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return getGateway();
            }
        });

        Future<String> dns1Task = ExecutorUtils.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return getDns1();
            }
        });

        Future<String> dns2Task = ExecutorUtils.submit(new Callable<String>() {

            @Override
            public String call() throws Exception {
                return getDns2();
            }

        });

        // Each field is collected separately, so an ExecutionException leaves only that field
        // unset and the rest are still filled. An interrupt during get ends the method with
        // InterruptedException.
        StNetCfgInfo ret = new StNetCfgInfo();
        try {
            ret.setIP(ipTask.get());
        } catch (ExecutionException e) {

            e.printStackTrace();
        }
        try {
            ret.setNetmask(netmaskTask.get());
        } catch (ExecutionException e) {

            e.printStackTrace();
        }
        try {
            ret.setGateway(gatewayTask.get());
        } catch (ExecutionException e) {

            e.printStackTrace();
        }
        try {
            ret.setDNS1(dns1Task.get());
        } catch (ExecutionException e) {

            e.printStackTrace();
        }
        try {
            ret.setDNS2(dns2Task.get());
        } catch (ExecutionException e) {

            e.printStackTrace();
        }

        return ret;
    }

    public static String getIp() {
        // Any value that StringUtils.isNotEmpty rejects comes back as "", the same rule the four
        // getters below use.
        String sysProp = SystemProps.getSysProp(PROP_NC_IP);
        return StringUtils.isNotEmpty(sysProp) ? sysProp : "";
    }

    public static String getNetmask() {
        String sysProp = SystemProps.getSysProp(PROP_NC_SUBMASK);
        return StringUtils.isNotEmpty(sysProp) ? sysProp : "";
    }

    public static String getGateway() {
        String sysProp = SystemProps.getSysProp(PROP_NC_GATEWAY);
        return StringUtils.isNotEmpty(sysProp) ? sysProp : "";
    }

    public static String getDns1() {
        String sysProp = SystemProps.getSysProp(PROP_NC_DNS1);
        return StringUtils.isNotEmpty(sysProp) ? sysProp : "";
    }

    public static String getDns2() {
        String sysProp = SystemProps.getSysProp(PROP_NC_DNS2);
        return StringUtils.isNotEmpty(sysProp) ? sysProp : "";
    }

    static void setIp(String s) {
        // Null is written as "", so the property is cleared rather than null being passed to
        // setSysProp; the other setters follow the same rule.
        SystemProps.setSysProp(PROP_NC_IP, nullToEmpty(s));
    }

    static void setNetmask(String s) {
        SystemProps.setSysProp(PROP_NC_SUBMASK, nullToEmpty(s));
    }

    static void setGateway(String s) {
        SystemProps.setSysProp(PROP_NC_GATEWAY, nullToEmpty(s));
    }

    static void setDns1(String s) {
        SystemProps.setSysProp(PROP_NC_DNS1, nullToEmpty(s));
    }

    static void setDns2(String s) {
        SystemProps.setSysProp(PROP_NC_DNS2, nullToEmpty(s));
    }

    public static boolean isOldBuild() {
        // Build.TIME does not change while the process runs, so one comparison is enough. The L
        // suffix keeps 1437060523 * 1000, about 1.4 trillion, in long range, where an int would
        // overflow.
        if (cachedOldBuild == null) {
            // Build.TIME is in milliseconds: a build before 2015-07-16 15:28:43 UTC is old.
            if (Build.TIME < 1437060523L * 1000) {
                cachedOldBuild = true;
            } else {
                cachedOldBuild = false;
            }
        }
        return cachedOldBuild;
    }

    /**
     * The persist. prefix marks an Android property that survives a reboot.
     */
    private static final String PROP_RECOVER_DNS = "persist.lan.recover_dns";
    static boolean isRecoverDnsEnabled() {
        String sysProp = SystemProps.getSysProp(PROP_RECOVER_DNS);
        // Only the exact value "1" enables recovery; "0", an empty value or anything else reads as
        // disabled.
        if ("1".equals(sysProp)) {
            return true;
        } else {
            return false;
        }
    }

    private static final String VALUE_ON = "1";
    private static final String VALUE_OFF = "0";
    static void setRecoverDns(boolean enabled) {
        // Writes "1" or "0", the values isRecoverDnsEnabled reads back.
        SystemProps.setSysProp(PROP_RECOVER_DNS, enabled ? VALUE_ON : VALUE_OFF);
    }

    private static final String PROP_LAN_DNS1 = "persist.lan.dns1";
    static void setLanDns1(String s) {
        SystemProps.setSysProp(PROP_LAN_DNS1, nullToEmpty(s));
    }

    private static final String PROP_LAN_DNS2 = "persist.lan.dns2";
    static void setLanDns2(String s) {
        SystemProps.setSysProp(PROP_LAN_DNS2, nullToEmpty(s));
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
