package com.sylelio.testspeed.xintong;

import com.ralvivan.support.openapi.SpeedTestOpenApi;

public class SpeedTestContract {

    public interface ISpeedTestPresenter {

        // 1.初始化模块
        void initModule();
        void destroyModule();

        // 2.网络设置
        void setNetWork(SpeedTestOpenApi.Netconfigurate netconfigurate);
        // 3.运行测速，返回测速任务是否执行成功
        boolean startSpeedTest(SpeedTestOpenApi.NetSpeedTestConfigBean speedTestConfigBean);
        // 4.停止测速任务
        void stopSpeedTest();
        // 5.透传测试
        void transparentTransfer(int mode);

        //6.检测是否有Q模块
        boolean checkIfHaveQModule();
        void checkUpdata();
        SpeedTestOpenApi.DeviceSpeedType checkDeviceSpeedType();
    }

    /**
     * Each displayShadow from the presenter is later cleared by destroyShadow when a module
     * callback arrives, or at once when the module call fails.
     */
    public interface ISpeedTestView {

        void displayShadow(String textInfo);
        void destroyShadow();
        void resetUi();
        // 10.测速结果回调
        void displayTestResult(int mode, SpeedTestOpenApi.SpeedTestResult speedTestResult);
        // 11.错误回调
        void errReport(int code, String message);
        // 6.透传结果回调
        void displayTransparentInfo(String message);


        /**
         * Called after the module properties have been saved.
         */
        void modleInitSuccess();
        /**
         * netSetSuccess and netSetFail answer setNetWork.
         */
        void netSetSuccess();
        void netSetFail();
        void exitActivity();
    }
}
