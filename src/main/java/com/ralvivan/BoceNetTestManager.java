/*
 * Starts a network test task for a caller. start3 checks the parameters, applies a DHCP, PPPoE or
 * access-point setup through SuperModuleNetSetOpenApi, and stores the task and the caller's
 * callback. When the network layer later reports success, netResultCallback calls runTest on a new
 * thread, which hands the stored task to the status provider and relays the returned status, with
 * a message, to the stored callback. One lazily created instance is shared, and its constructor
 * sets and initializes the static engine.
 */
package com.ralvivan;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.support.cmcczjcustom.SenterBoCeApi;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;

public class BoceNetTestManager extends ModuleBase {
    private static BoceNetTestManager instance;
    /**
     * Public and static; the constructor reassigns it and calls init() each time it runs.
     */
    public static StatusProvider engine;
    /**
     * Replaced by each valid start3 call; a test thread reads it when it runs, so a later start3
     * changes which task that test uses.
     */
    private BoceTaskInfo currentTask;
    private SenterBoCeApi.BoceCallback callback;

    private BoceNetTestManager() {

        engine = moduleProxy.getStatusProvider();
        engine.init();

    }

    public static BoceNetTestManager getInstance() {
        if (instance == null) {
            instance = new BoceNetTestManager();
        }
        return instance;
    }

    /**
     * Returns the provider's code; the test threads map 16, 17 and 18 to messages and pass any
     * other code with an empty message.
     */
    public int runTest(BoceTaskInfo info) {
        return engine.readStatus(info);
    }


    public int getStatus() {
        return engine.getStatusCode();
    }

    public void start3(SenterBoCeApi.BoceParams params, SenterBoCeApi.BoceCallback callback) {

        if (validateParams(params)) {
            int type = params.netType;
            String account = params.account;
            String passwd = params.pppoePassword;
            String ap_ssid = params.apSsid;
            String ap_password = params.apPassword;
            String ap_securitpolicy = params.apSecurityPolicy;
            String ap_freq = params.apFrequency;
            String ap_mac = params.apMac;
            String ap_channel = params.apChannel;
            applyNetConfig(type, account, passwd, ap_ssid, ap_password, ap_securitpolicy, ap_freq, ap_mac, ap_channel);
            currentTask = new BoceTaskInfo();
            currentTask.account = params.account;
            currentTask.taskId = params.taskId;
            this.callback = callback;
        } else {
            // Invalid input never reaches the network setup and is reported as 228; callback must
            // not be null here.
            callback.reportState(228, "参数异常");
        }


    }

    private boolean validateParams(SenterBoCeApi.BoceParams params) {
        if (params == null) {
            return false;
        }
        // netType 1 is DHCP, 2 is PPPoE and 3 is access point, matching applyNetConfig; anything
        // outside 1 to 3 is rejected.
        if (params.netType > 3 || params.netType < 1) {
            return false;
        }
        if (TextUtils.isEmpty(params.account)) {
            return false;
        }
        if (TextUtils.isEmpty(params.taskId)) {
            return false;
        }
        if (params.netType == 2) {
            if (TextUtils.isEmpty(params.pppoePassword)) {
                return false;
            }
        }
        // The AP MAC and channel are not required and may be empty.
        if (params.netType == 3) {
            if (TextUtils.isEmpty(params.apSsid)
                    || TextUtils.isEmpty(params.apFrequency)
                    || TextUtils.isEmpty(params.apPassword)
                    || TextUtils.isEmpty(params.apSecurityPolicy)) {
                return false;
            }
            // This changes the caller's params so the frequency contains a point: "5" becomes
            // "5.0", while "2.4" is kept as it is.
            if (!params.apFrequency.contains(".")) {
                params.apFrequency = params.apFrequency + ".0";
            }
        }

        return true;
    }

    private void applyNetConfig(int type, String account, String passwd, String ap_ssid, String ap_password, String ap_securitpolicy, String ap_freq, String ap_mac, String ap_channel) {
        if (type == 2) {
            netConfig = SpeedTestOpenApi.getParamToPPPoe(account, passwd);
        } else if (type == 1) {
            netConfig = SpeedTestOpenApi.getParamToDHCP();
        } else if (type == 3) {
            netConfig = SpeedTestOpenApi.getParamToAp(ap_ssid, ap_password, ap_securitpolicy, ap_freq, ap_mac, ap_channel);
        } else {
            netConfig = SpeedTestOpenApi.getParamToDHCP();
        }
        // The result arrives later through netResultCallback, not as a return value.
        SuperModuleNetSetOpenApi.setNetWork(netConfig, netResultCallback);
    }

    /**
     * Holds the last built configuration; only applyNetConfig writes it.
     */
    private SpeedTestOpenApi.Netconfigurate netConfig;

    SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultCallback = new SuperModuleNetSetOpenApi.NetResultInfoUiCallback() {

        @Override
        public void reportState(int i, String s) {
            // Codes not listed here are ignored, and no test is started for them.
            switch (i) {
                case 179:
                    // 179 counts as success only with the text ApConnected; any other text is
                    // reported to the caller as 180.
                    if ("ApConnected".equals(s)) {
                        // The test runs off the callback's thread and reads currentTask and
                        // callback when it starts, not when the thread was created.
                        new Thread() {
                            @Override
                            public void run() {
                                int status = runTest(currentTask);
                                String msg = "";
                                if (status == 16) {
                                    msg = "拨测开启成功";
                                } else if (status == 17) {
                                    msg = "拨测开启失败";
                                } else if (status == 18) {
                                    msg = "当前正在拨测中";
                                }
                                callback.reportState(status, msg);
                            }
                        }.start();
                    } else {
                        callback.reportState(180, "ApConnectFail");
                    }
                    break;
                case 114:
                    // For 114 the callback's own thread is held for one second before the test
                    // thread starts.
                    SystemClock.sleep(1000);
                    new Thread() {
                        @Override
                        public void run() {
                            int status = runTest(currentTask);
                            String msg = "";
                            if (status == 16) {
                                msg = "拨测开启成功";
                            } else if (status == 17) {
                                msg = "拨测开启失败";
                            } else if (status == 18) {
                                msg = "当前正在拨测中";
                            }
                            callback.reportState(status, msg);
                        }
                    }.start();
                    break;
                case 115:
                    // Failure and timeout codes are passed on unchanged, each with its own
                    // message.
                    callback.reportState(115, "网络配置失败");
                    break;
                case 225:
                    callback.reportState(225, "超时未返回");
                    break;
            }
        }
    };

    /**
     * Gson keys are account and taskId; start3 overwrites the defaults before any test uses the
     * object.
     */
    public static class BoceTaskInfo {
        @SerializedName("account")
        public String account = "demo123bc";
        @SerializedName("taskId")
        public String taskId = "333333333bc";
    }
}
