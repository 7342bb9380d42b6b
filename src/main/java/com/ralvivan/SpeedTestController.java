/*
 * Singleton that drives one speed test. It initialises the module, validates the caller's
 * parameters, prepares the network or checks the remote AP, and then starts the test from JSON
 * built out of those parameters. Module callbacks are converted and relayed to the callbacks
 * passed to initModule and startSpeedTest. The asynchronous callbacks later read testParams and
 * speedTestCallback from instance fields, so a second startSpeedTest call replaces them for a run
 * still in progress.
 */
package com.ralvivan;

import android.text.TextUtils;
import android.util.Log;

import com.ralvivan.support.cmcczjcustom.SenterModuleSwitch;
import com.ralvivan.support.cmcczjcustom.SenterSpeedTest;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.openapi.SuperModuleNetSetOpenApi;
import com.ralvivan.support.openapi.SuperModuleOpenApi;
import com.ralvivan.support.openapi.SuperModuleSpeedTestOpenApi;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestController {

    private static String TAG = "ZheJiangHelper";

    SpeedTestOpenApi.Netconfigurate netConfig;

    /**
     * Receives the power-off, error and init-success reports relayed by moduleInitCallback.
     */
    SenterModuleSwitch.SenterModuleStateCallback moduleStateCallback;

    double downloadResult = 0;
    double uploadResult = 0;

    SenterSpeedTest.SpeedTestCallback speedTestCallback;

    public static SpeedTestController instance;

    SenterSpeedTest.SpeedTestParams testParams = null;



    private SpeedTestController() {

    }

    public static SpeedTestController getInstance() {
        if (instance == null) {
            instance = new SpeedTestController();
        }
        return instance;
    }

    public void initModule(SenterModuleSwitch.SenterModuleStateCallback callback) {
        this.moduleStateCallback = callback;

        try {
            // The process is fixed to Banana116, and moduleInitCallback relays the module's
            // reports to the stored state callback.
            SuperModuleOpenApi.iniSuperModlue(SuperModuleConst.ProcessEnum.Banana116, moduleInitCallback);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean notifyFirmwareUpdate() throws InterruptedException {
        return SuperModuleOpenApi.notifyfirmwareUpdateByItself();
    }

    public static boolean prepareLogic(int arg) throws InterruptedException {
        return SuperModuleOpenApi.notifyWillDoLogic(arg);
    }



    /**
     * 停止接收线程，可选择是否销毁模块并断电
     * @param isSaveStatus false 时同时销毁模块并断电
     */
    public void destroyModule(boolean isSaveStatus) {
        try {
            Log.d(TAG, "停止前面的接收线程");
            // An InterruptedException raised in this try block is only printed and is not rethrown
            // to the caller.
            BluetoothChannel.release();

            if (!isSaveStatus) {
                Log.d(TAG, "发送销毁断电");
                SuperModuleOpenApi.destroySuperModlue();

            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }



    /**
     * 开始网络测试
     */
    public void startSpeedTest(SenterSpeedTest.SpeedTestParams params, SenterSpeedTest.SpeedTestCallback callback) {
        // The callback is stored before validation so that the 228 rejection below can be reported
        // through it.
        this.speedTestCallback = callback;
        if (checkParams(params)) {
            this.testParams = params;

            downloadResult = 0;
            uploadResult = 0;

            // netType 1 and 2 configure the link first, and netType 3 only checks the remote AP;
            // in each case the test itself starts later from netResultCallback. For example,
            // netType 2 with a password builds PPPoE settings, and the test begins once code 114
            // arrives.
            if (params.netType == 1 || params.netType == 2) {
                setupNetwork();
            } else if (params.netType == 3) {
                checkRemoteApState();
            }
        } else {
            // checkParams failed, for example because params is null, netType is 0 or 4, or
            // netType is 2 with no password.
            speedTestCallback.reportState(228, "参数异常");
        }
    }



    /**
     * Routes network-setup reports. Code 179 starts the test when the text is ApConnected and
     * otherwise reports 180. Code 114 is forwarded, and the test then starts on a new thread after
     * 500 ms. Codes 115 and 225 are only forwarded, and any other code is dropped.
     */
    SuperModuleNetSetOpenApi.NetResultInfoUiCallback netResultCallback = new SuperModuleNetSetOpenApi.NetResultInfoUiCallback() {
        @Override
        public void reportState(int i, String s) {
            Log.v(TAG, "ReportTest" + i);
            switch (i) {
                case 179:
                    // 远端AP连接状态
                    if ("ApConnected".equals(s)) {
                        // The JSON is built from testParams at the moment of the report, so it
                        // uses whatever startSpeedTest stored most recently.
                        SpeedTestController.this.startSpeedTestWithJson(buildJsonParams(testParams));
                    } else {
                        speedTestCallback.reportState(180, "ApConnectFail");
                    }
                    break;

                case 114:
                    speedTestCallback.reportState(i, s);
                    // A separate thread lets the 500 ms pause happen without blocking the thread
                    // that delivered the report.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            SpeedTestController.this.startSpeedTestWithJson(buildJsonParams(testParams));
                        }
                    }.start();
                    break;

                case 115:
                    speedTestCallback.reportState(i, s);
                    break;

                case 225:
                    speedTestCallback.reportState(i, s);
                    break;
            }
        }
    };


    /**
     * Adapts speed-test reports to the caller's SpeedTestCallback. Each result is copied into a
     * new result object that carries only speedResult, and ReportTest codes pass through
     * unchanged. Power-off and module-property reports are ignored.
     */
    SpeedTestOpenApi.UICallback speedTestUiCallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void powerOffReport() {

        }

        @Override
        public void speedTestResultReport(int status, SpeedTestOpenApi.SpeedTestResult sp) {
            Log.v(TAG, "收到测速结果" + status);
            SenterSpeedTest.SpeedTestResult result = new SenterSpeedTest.SpeedTestResult();
            result.speedResult = sp.speedResult;
            speedTestCallback.speedTestResultReport(status, result);
        }

        @Override
        public void ReportTest(int i, String s) {
            Log.v(TAG, "ReportTest------------->" + s);
            speedTestCallback.reportState(i, s);
        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {

        }
    };


    /**
     * Relays module init events to moduleStateCallback; reportState goes out as errorReport with
     * the same code and text.
     */
    SuperModuleOpenApi.ModuleInitUiCallback moduleInitCallback = new SuperModuleOpenApi.ModuleInitUiCallback() {


        @Override
        public void powerOffReport() {
            moduleStateCallback.powerOffReport();
        }

        @Override
        public void reportState(int i, String s) {
            Log.v(TAG, "ReportTest" + s);

            moduleStateCallback.errorReport(i, s);

        }

        @Override
        public void speedModulePropertyReport(SuperModuleOpenApi.SuperModuleProperty superModuleProperty) {
            // Only the software version and the MAC are copied into the property sent with
            // initSuccessReport.
            SenterModuleSwitch.SenterModuleProperty property = new SenterModuleSwitch.SenterModuleProperty();
            property.speedModlueSoftVersion = superModuleProperty.getSpeedModuleSoftVersion();
            property.speedModuleMac = superModuleProperty.getSpeedModuleMac();
            moduleStateCallback.initSuccessReport(property);
        }
    };


    /**
     * Accepts params only when netType is 1 to 3 and account, city and initiationTime are
     * non-empty; netType 2 also needs a password. For example, netType 3 with an empty password
     * passes, while netType 2 with an empty password fails.
     */
    private boolean checkParams(SenterSpeedTest.SpeedTestParams params) {
        if (params == null) {
            return false;
        }

        if (params.netType > 3 || params.netType < 1) {
            return false;
        }

        if (TextUtils.isEmpty(params.account) || TextUtils.isEmpty(params.city) || TextUtils.isEmpty(params.initiationTime)) {
            return false;
        }

        if (params.netType == 2 && TextUtils.isEmpty(params.password)) {
            return false;
        }
        return true;
    }

    private void setupNetwork() {
        // netType 2 builds getParamToPPPoe settings from account and password; netType 1 and any
        // other value use DHCP, although startSpeedTest calls this only for 1 and 2.
        if (testParams.netType == 2) {
            netConfig = SpeedTestOpenApi.getParamToPPPoe(testParams.account, testParams.password);
        } else if (testParams.netType == 1) {
            netConfig = SpeedTestOpenApi.getParamToDHCP();
        } else {
            netConfig = SpeedTestOpenApi.getParamToDHCP();
        }
        SuperModuleNetSetOpenApi.setNetWork(netConfig, netResultCallback);
    }

    private void checkRemoteApState() {
        // The outcome is handled by netResultCallback, whose 179 branch checks for ApConnected.
        SuperModuleNetSetOpenApi.getRemoteApConnectState(netResultCallback);
    }

    private JSONObject buildJsonParams(SenterSpeedTest.SpeedTestParams params) {
        // city is written under the key region. If a put throws JSONException, the exception is
        // printed and the object built so far is returned.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("account", params.account);
            jsonObject.put("region", params.city);
            jsonObject.put("downLoadBand", params.downLoadBand);
            jsonObject.put("upLoadBand", params.upLoadBand);
            jsonObject.put("workNo", params.workNo);
            jsonObject.put("initiationTime", params.initiationTime);
            jsonObject.put("serialNumber", params.serialNumber);
            jsonObject.put("downLoadBand", params.downLoadBand);
            jsonObject.put("serialNumber", params.serialNumber);
            jsonObject.put("downLoadBand", params.downLoadBand);
            jsonObject.put("threadNumber", params.threadNumber);
            jsonObject.put("testTime", params.testTime);
            jsonObject.put("serverUrl", params.serverUrl);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    /**
     * Converts the JSON to a config bean and starts the test with speedTestUiCallback. Returns
     * false if either the conversion or the start throws, and true otherwise.
     */
    private boolean startSpeedTestWithJson(JSONObject object) {
        SpeedTestOpenApi.NetSpeedTestConfigBean configBean;
        try {
            configBean = SpeedTestOpenApi.NetSpeedTestConfigBean.getParamToNetST(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        try {
            SuperModuleSpeedTestOpenApi.startSpeedTest(configBean, speedTestUiCallback);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
