package com.ralvivan.support.openapi;

import com.google.gson.annotations.SerializedName;
import com.ralvivan.SpeedTestFacade;
import com.ralvivan.SpeedTestProxyManager;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.ApConnectBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;

import java.io.IOException;

import org.json.JSONObject;

/**
 * 调用speedtest 底层接口
 *
 */

public final class SpeedTestOpenApi {



    /**
     * 初始化环境
     *
     * @param mEnvironment
     */
    public static void InitEnvironment(EnvironmentEnum mEnvironment) {

        // This class holds no state; each method forwards to SpeedTestFacade or
        // SpeedTestProxyManager and returns its result unchanged.
        SpeedTestFacade.setEnvironment(mEnvironment);

    }

    /**
     * 初始化SpeedManager
     *
     * @param mProcessEnum
     */
    public static void InitSpeedManager(SuperModuleConst.ProcessEnum mProcessEnum) throws IOException {


        // An IOException from switchProcess reaches the caller.
        SpeedTestFacade.switchProcess(mProcessEnum);

    }

    /**
     * 注册CallBack
     *
     * @param mUiCallback
     */
    public static void setCallback(UICallback mUiCallback) {
        SpeedTestFacade.unregisterUiCallback(mUiCallback);
    }


    /**
     * 获取SpeedManger实例
     * 底层初始化BT,AP ，此函数将会阻塞所有进程，直到完成对可成功连接的蓝牙设备 或 AP 连接。
     */
    public static void InitSpeedManager() throws IOException {

        // The value returned by getCurrentProxy is discarded; only the call's effect matters here.
        SpeedTestFacade.getCurrentProxy();


    }

    /**
     * 销毁SpeedManager实例
     *
     * @return
     */
    public static boolean destroySpeedManager() {
        return SpeedTestFacade.isProxyActive();
    }


    /**
     * 判断是够于加载SpeedModule
     * 版本的选择。
     *
     * @param mVersionEnum
     * @return "true" , "false".
     */
    public static boolean checkIfHaveQModule(VersionEnum mVersionEnum) {


        return SpeedTestFacade.isVersionSupported(mVersionEnum);

    }

    /**
     * 判断当前设备的接入方式
     * @return
     */
    public static DeviceSpeedType checkDeviceSpeedType(){

        return SpeedTestFacade.getDeviceSpeedType();

    }

    /**
     * 构建Speed通讯需要的UICallBack
     */
    public static boolean initSpeedModule(UICallback mUICallback) {

      return SpeedTestFacade.registerUiCallback(mUICallback);

    }


    /**
     * 等同于destroySpeedModule(0)
     * @return
     * @throws IOException
     */
    @Deprecated
    public static boolean destroySpeedModule() throws IOException {
        return SpeedTestFacade.isTransReadyAt(0);

    }

    /**
     * 销毁SpeedModule
     *
     * @param mForce
     * @return
     * @throws IOException
     */
    public static boolean destroySpeedModule(int mForce) throws IOException {
        return SpeedTestFacade.isTransReadyAt(mForce);
    }

    /**
     * 触发上传数据
     */
    public static void upLoadSpeedTestResult() {

        SpeedTestFacade.stopSpeedTest();


    }


    /**
     * 对无线错误的初始化
     *
     */
    public static void askRegionAndVer() {

        SpeedTestFacade.closeProcess();


    }

    /**
     * 发送地域到APP
     */
    public static void updateAgency() {

        SpeedTestFacade.resetProcess();

    }

    /**
     * 向APP发送所请求的数据
     *
     * @param mAPPMessage
     */
    public static void updateAgency(String mAPPMessage) {

        // The message is passed on as given, with no null or empty check here.
        SpeedTestFacade.sendCommand(mAPPMessage);
    }

    /**
     * 手动连接
     *
     */
    public static void handConnect() {

        SpeedTestFacade.pauseProcess();

    }

    /**
     * 设置步进
     */
    public static void setSleeepTime(int mTime) {

        SpeedTestFacade.sendCode(mTime);


    }


    /**
     * 获取IMEI
     *
     * @return IMEI
     */
    public static String getIMEI() {

        return SpeedTestFacade.getDeviceSerial();

    }


    /**
     * 与设备发送Request,并将所获得的数据返回
     * @param jsonObject
     */
    public static boolean transparentTransfer(JSONObject jsonObject) {

        // The JSON object is handed over as is, and the boolean comes straight from the proxy
        // manager.
        return SpeedTestProxyManager.sendJsonRequestProxy(jsonObject);

    }


    /**
     * 与设备发送Request,并将所获得的数据同时返回给UI层
     * @param jsonObject
     */
    public static boolean transparentTransfer(JSONObject jsonObject, TransCallback mTransCallback) {


        return SpeedTestProxyManager.sendJsonWithCallbackProxy(jsonObject, mTransCallback);

    }

    /**
     * 设置网络
     * 底层会进行判空，若内容不完全会拒绝执行该请求
     * @param mWifiParamBean
     */
    public static boolean setNetWork(Netconfigurate mWifiParamBean) throws Exception{


        // Any exception from applyNetConfigProxy, including a refusal of incomplete settings,
        // reaches the caller unchanged.
        return SpeedTestProxyManager.applyNetConfigProxy(mWifiParamBean);

    }

    /**
     * 制动网络测试
     * 底层会进行判空，若内容不完全则会拒绝执行该请求
     *
     * @param speedBean
     */
    public static boolean startSpeedTest(NetSpeedTestConfigBean speedBean) throws Exception{

        // Exceptions from the proxy manager are not caught here.
        return SpeedTestProxyManager.startSpeedTestConfigProxy(speedBean);

    }

    /**
     * 停止网络测试
     * 底层会进行判空，若内容丢失则会拒绝执行该请求
     */
    public static boolean stopSpeedTest() {

        return SpeedTestProxyManager.isSpeedTestProxyRunning();

    }


    /**
     * 构建Ap实体类
     * 请勿传入空数据，或者不完整数据
     *
     * @param apSSid
     * @param apPsd
     * @param pppoeAccount
     * @param pppoePsd
     * @param ipPort
     * @param netType
     * @return
     */
    public static Netconfigurate getParamToAp(String apSSid, String apPsd, String pppoeAccount, String pppoePsd, String ipPort, String netType) {
        // No validation happens in these builders, so null or empty strings reach the bean
        // constructors exactly as passed.
        return new ApConnectBean(apSSid, apPsd, pppoeAccount, pppoePsd, ipPort, netType);

    }

    /**
     * 构建pppoe实体类
     * 其他字段默认使用DHCP，请勿传入空数据，或者不完整数据
     *
     * @param pppoeAccount
     * @param pppoePsd
     * @return
     */
    public static Netconfigurate getParamToPPPoe(String pppoeAccount, String pppoePsd) throws IllegalStateException {


        return new PPPoeBean(pppoeAccount, pppoePsd);

    }

    /**
     * 获取DHCP实体类
     * 网络连接方式修改为DHCP
     *
     * @return
     */
    public static Netconfigurate getParamToDHCP() {


        // Takes no arguments, so the only input is the choice of DHCP itself.
        return new DHCPBean();

    }

    /**
     * 构建staticIP实体类
     * 请勿传入空数据，或者不完整数据
     *
     * @param ipPort
     * @param inMark
     * @param inGateway
     * @param inDns
     * @return
     */
    public static Netconfigurate getParamToStaticIP(String ipPort, String inMark, String inGateway, String inDns) throws IllegalStateException {


        return new StaticIpBean(ipPort, inMark, inGateway, inDns);

    }


    /**
     * 构建NetSpeedTest实体类
     *
     * @param speedTestOrder
     */
    public static class NetSpeedTestConfigBean {


        /**
         * The "" initializer below is always overwritten here, so passing null leaves
         * speedTestOrder null.
         */
        public NetSpeedTestConfigBean(String speedTestOrder) {


            this.speedTestOrder = speedTestOrder;


        }

        public String speedTestOrder = "";


        /**
         * Same as calling the constructor directly; nothing is checked or copied.
         */
        public static NetSpeedTestConfigBean getParamToNetST(String speedTestOrder) {

            return new NetSpeedTestConfigBean(speedTestOrder);


        }


    }

    /**
     * 设置网络基类
     */
    public static class Netconfigurate extends SuperModuleNetSetOpenApi.BaseNetconfigurate {


    }


    /**
     * Speed状态信息
     */
    public static abstract class SpeedModuleProperty extends SuperModuleOpenApi.SuperModuleProperty {

    }

    /**
     * 透传请求的内容
     **/
    public static abstract class TransCallback {

        //type = 3 :android 弹层 epssid
        //type = 4 :ipphone
        //type = 5 :手机app返回所交互的信息
        //api = 0 : 请求 api 与resultCode协同  resultcode 为 0 ，则允许；
        //api = 0 : 请求 api 与resultCode协同  resultcode为其他，则不允许。
        //api = 1 : 密码 ,返回resultData 则代表返回app的密码
        //api = 2 : 取消 ,返回  null，则代表选择取消不执行相应操作 (系统）
        //api = 3 : 设备
        abstract public void transReport(int type, int subType, String api, String extra);

    }

    /**
     * 页面信息通知
     */
    public static abstract class UICallback {

        /**
         * APP主动请求
         * 1,被测设备端获得了对应请求后，(
         *           1.上报到android弹层，等待用户回应;[6,3],
         *           2.上报到ipphone；[6,4])
         *      2,被测设备端获得APP通过BLE透传的内容 [6,5],
         *      3,APPdialog被用户取消[6,2]
         * @param action
         * @param foo
         */
        public abstract void ReportTest(int action, String foo);


        /**
         * 测速结果上报
         *
         * @param what
         * @param foo
         */
        public abstract void speedTestResultReport(int what, SpeedTestResult foo);

        /**
         * 外设属性上报
         *
         * @param speedModuleProperty
         */
        @Deprecated
        public abstract void speedModulePropertyReport(SpeedModuleProperty speedModuleProperty);

        /**
         * 电源关闭
         */
        @Deprecated
        public abstract void powerOffReport();
    }


    /**
     * Speed Test的Result封装
     */
    public static class SpeedTestResult {

        //"speedResult":"",  "BaseStation":"","BaseTime":"","ExtendData":""
        @SerializedName("speedResult")
        public String speedResult = "";

    }

    /**
     * 当前的Q型号，
     */
    public enum VersionEnum {
        /**
         * Passed to checkIfHaveQModule, which forwards it to isVersionSupported.
         */
        LEGACYVERSION,
        NORMALQVERSION
    }

    /**
     * Device的类型，
     */
    public enum DeviceSpeedType {
        /**
         * Returned by checkDeviceSpeedType straight from the facade.
         */
        FE,
        GEQ,
        GE
    }

    /**
     * Passed to InitEnvironment, which forwards it to setEnvironment.
     */
    public enum EnvironmentEnum {
        BT,
        APWIFI
    }

    ;


}
