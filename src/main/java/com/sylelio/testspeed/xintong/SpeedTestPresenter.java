/*
 * Drives an external speed-test module through the static SpeedTestOpenApi calls and reports to an
 * ISpeedTestView. initModule must come first: it creates the speed manager and registers
 * mUICallback, which later receives network setup, test progress, transparent transfer and
 * power-off reports. Calls that show the overlay leave mUICallback to clear it, and clear it
 * themselves only when the module call throws or is refused. destroyModule ends the cycle: its
 * power-off report destroys the manager and asks the view to exit.
 */
package com.sylelio.testspeed.xintong;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.sylelio.testspeed.utils.UnitTool;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestPresenter implements SpeedTestContract.ISpeedTestPresenter {
    private static String TAG=SpeedTestPresenter.class.getSimpleName();
    private SpeedTestContract.ISpeedTestView view;
    private Context context;
    private Activity activity;
    public SpeedTestPresenter(Context context, Activity activity, SpeedTestContract.ISpeedTestView view){
        this.activity=activity;
        this.context=context;
        this.view=view;
    }
    @Override
    public void initModule() {
        // On success the overlay stays up until a callback, such as speedModulePropertyReport,
        // clears it.
        view.displayShadow("模块初始化...");
        // An IllegalStateException or an IOException reports code 6 and clears the overlay,
        // without registering the callback.
        try {
            SpeedTestOpenApi.InitSpeedManager(SuperModuleConst.ProcessEnum.SpeedProcess); // 创建测速管理对象
        } catch (IllegalStateException e) {
            e.printStackTrace();
            view.errReport(6, "模块异常");
            view.destroyShadow();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            view.errReport(6, "模块异常");
            view.destroyShadow();
            return;
        }
        // mUICallback is already set at this point because field initialisers run before the
        // constructor body.
        SpeedTestOpenApi.initSpeedModule(mUICallback);  // UI回调设置
    }

    @Override
    public void destroyModule() {
        view.displayShadow("正在断电...");
        // Runs off the calling thread. A failure, or a power-off refused (no module manager, or
        // the order not sent, so no powerOffReport follows), reports code 6 and clears the overlay.
        new Thread(){
            @Override
            public void run() {
                try {
                    Log.v(TAG,"destroySpeedModule模块销毁");
                    // The view methods below run on this background thread, and both failure paths
                    // send the same code 6 as initModule.
                    if (!SpeedTestOpenApi.destroySpeedModule(0)) {
                        view.errReport(6, "模块异常");
                        view.destroyShadow();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    view.errReport(6, "模块异常");
                    view.destroyShadow();
                }
            }
        }.start();

    }

    @Override
    public void setNetWork(SpeedTestOpenApi.Netconfigurate netconfigurate) {
        view.displayShadow("正在设置网络...");
        // The outcome is reported through ReportTest codes 114 and 115; an exception reports
        // netSetFail at once.
        try {
            SpeedTestOpenApi.setNetWork(netconfigurate); // 设置网络
        } catch (Exception e) {
            e.printStackTrace();
            view.netSetFail();
            view.destroyShadow();
        }
    }

    @Override
    public boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean speedTestConfigBean) {
        view.displayShadow("测速指令下发...");
        // resetUi runs before the command is sent, so it runs even when starting then fails.
        view.resetUi();
        // start stays false when startSpeedTest throws, so the caller gets false after error code
        // 5 and a cleared overlay.
        boolean start=false;
        try {
            start= SpeedTestOpenApi.startSpeedTest(speedTestConfigBean); // 启动测速
        } catch (Exception e) {
            e.printStackTrace();
            view.errReport(5,"参数异常");
            view.destroyShadow();
        }
        return start;
    }

    @Override
    public void stopSpeedTest() {
        // This shows no overlay and catches nothing, so an exception from stopSpeedTest reaches
        // the caller.
        SpeedTestOpenApi.stopSpeedTest(); // 停止测试
    }

    @Override
    public void transparentTransfer(int mode) {
        // Builds the request that is sent as JSON: mode 1 sets mode, url and a postfields string,
        // mode 0 sets mode and a url only, and any other mode sends an empty object.
        JSONObject o = new JSONObject();
        if (mode == 1) {
            // A JSONException is only logged, and whatever was put before it is still sent below.
            try {
                o.put("mode", 1);
                o.put("url", "http://update.market.example:8080/Market/phone/phone_getFunctionParam.action");
                o.put("postfields", "{\"testType\":1000,\"account\":\"10000000000\",\"applicationType\":2,\"destName\":\"定西-1\",\"destIp\":\"\",\"errorCode\":\"0\",\"result\":{\"productModel\":\"SENTER ST327 V2.0,22,5.1.1\",\"osUpTime\":1534326340300000,\"startupTime\":515787540,\"systemTime\":1016,\"batteryLevel\":0,\"platform\":\"Android\",\"osVersion\":\"5.1.1\",\"kernelVersion\":\"3.10.49-gcf47fc1\",\"cpuUsage\":13,\"memoryUsage\":3,\"apn\":{\"needProxy\":false,\"port\":-1},\"wifiSignalStrength\":-113,\"mobileSignalStrength\":-73,\"noiseStrength\":-1,\"bitRates\":0,\"userIp\":\"192.168.2.2\",\"customerIp\":\"192.168.2.2\",\"sourceIp\":\"\",\"sourcePort\":-1,\"browserName\":\"Android Cloud Agent 3\",\"account\":\"\",\"applicationType\":2,\"bgThroughput\":0,\"processCount\":0,\"locationId\":0,\"locationAreaCode\":41208,\"cellId\":19521,\"phoneType\":1,\"networkType\":0,\"simState\":1,\"imei\":\"860000000000001\",\"phoneModel\":\"ST327 V2.0\",\"channel\":1,\"dataNetworkType\":0,\"dataNetworkSubType\":0,\"lat\":0,\"latitude\":0,\"lng\":0,\"longitude\":0,\"destNames\":\"定西-1\"}}");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mode == 0) {
            try {
                o.put("mode", 0);
                o.put("url", "http://update.market.example:8080/Market/phone/phone_getFunctionParam.action?meid=860000000000002");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Answers come back through ReportTest, where codes 17 and 116 pass the message to
        // displayTransparentInfo; this call shows no overlay.
        SpeedTestOpenApi.transparentTransfer(o);
    }

    @Override
    public boolean checkIfHaveQModule() {
        // Checks against the NORMALQVERSION variant only.
        return  SpeedTestOpenApi.checkIfHaveQModule(SpeedTestOpenApi.VersionEnum.NORMALQVERSION);
    }
    @Override
    public void checkUpdata() {
        SpeedTestOpenApi.updateAgency();
    }
    @Override
    public SpeedTestOpenApi.DeviceSpeedType checkDeviceSpeedType() {
        return SpeedTestOpenApi.checkDeviceSpeedType();
    }

    /**
     * Receives module reports once initModule has registered it; the handled ReportTest codes and
     * the property and result reports forward to the view and then clear the overlay.
     */
    SpeedTestOpenApi.UICallback mUICallback = new SpeedTestOpenApi.UICallback() {
        @Override
        public void ReportTest(int mode, String message) {
            Log.v(TAG,"ReportTest"+message);
            // Codes 0, 225 and 226 pass the message to errReport unchanged, and 227 appends a line
            // to it; any code not listed is only logged and leaves the overlay up. For example,
            // ReportTest(115, m) calls netSetFail and then destroyShadow.
            switch (mode) {
                case 0:
                    view.errReport(mode,message);
                    view.destroyShadow();
                    break;
                case 17:
                    view.displayTransparentInfo(message);
                    view.destroyShadow();
                    break;
                case 114:
                    view.netSetSuccess();
                    view.destroyShadow();
                    break;
                case 115:
                    view.netSetFail();
                    view.destroyShadow();
                    break;
                case 116:
                    view.displayTransparentInfo(message);
                    view.destroyShadow();
                    break;
                case 225:
                    view.errReport(mode,message);
                    view.destroyShadow();
                    break;
                case 226:
                    view.errReport(mode, message);
                    view.destroyShadow();
                    break;
                case 227:
                    view.errReport(mode,message + "\r\n代理程序解析到传入的参数有误");
                    view.destroyShadow();
                    break;
            }

        }

        @Override
        public void speedModulePropertyReport(SpeedTestOpenApi.SpeedModuleProperty speedModuleProperty) {
            // Stores region, software version and MAC under fixed config keys; the version gets a
            // "Ver" prefix, so version 2 is saved as "Ver2". This report is what tells the view
            // that initialisation has finished.
            UnitTool.saveConfig(context, "region", speedModuleProperty.getRegion());
            UnitTool.saveConfig(context, "speetSoftVer", "Ver"+speedModuleProperty.getSpeedModuleSoftVersion());
            UnitTool.saveConfig(context, "speedmoduleMac",  speedModuleProperty.getSpeedModuleMac());
            view.modleInitSuccess();
            view.destroyShadow();
        }

        @Override
        public void speedTestResultReport(int i, SpeedTestOpenApi.SpeedTestResult speedTestResult) {
            // i is the test phase and is passed to displayTestResult as its mode; each phase
            // report clears the overlay.
            Log.v(TAG,"测速处于"+i+"阶段");
            view.displayTestResult(i,speedTestResult);
            view.destroyShadow();
        }

        @Override
        public void powerOffReport() {
            // Destroys the manager only after the module confirms power-off, then calls
            // exitActivity instead of destroyShadow.
            SpeedTestOpenApi.destroySpeedManager();
            view.exitActivity();
        }

    };
}
