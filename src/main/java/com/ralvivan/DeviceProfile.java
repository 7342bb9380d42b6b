/*
 * Identifies the product the app runs on from Android system properties, keeps one cached
 * DeviceProfile for it, and routes hardware and network requests to a platform driver picked for
 * that model. getInstance is the only entry point: detection caches the instance only on success,
 * and the private constructor sets the static driver that nearly every public method forwards to,
 * often under another method name. Methods with a null check do nothing or return false without a
 * driver, while the others call it directly. Traffic counters and the eth0 route and up calls
 * bypass the driver and use busybox or /proc/net/dev.
 */
package com.ralvivan;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ralvivan.support.openapi.StNetCfgInfo;
import com.ralvivan.support.util.BusyBox;
import com.ralvivan.support.util.LogUtil2;
import com.ralvivan.support.util.ShellUtils;
import com.ralvivan.support.util.SystemProps;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 当前运行平台属性控制器
 */
public class DeviceProfile {

    public final static String TAG = "SystemOper";
    /**
     * Static and assigned only in the private constructor, which runs at most once because
     * detectProduct constructs only while no instance is cached.
     */
    private static DevicePlatform driver;
    /**
     * Stays null after a failed detection, so every later getInstance call repeats the property
     * lookups and throws again.
     */
    private static DeviceProfile instance;
    private ProductModel productModel;


    /**
     * 获取当前平台属性控制器
     *
     * @return 当前平台属性控制器的实例。如果无法识别当前产品型号，则抛出异常
     */
    public static synchronized DeviceProfile getInstance() {
        // detectProduct returns the cached instance or null, and null becomes an exception here,
        // so callers never receive null.
        DeviceProfile instance = detectProduct();
        if (null == instance) {
            throw new RuntimeException("Unable to detect the current product model,"
                    + "please contact company for updating the SDK");
        }
        return instance;
    }

    /**
     * A non-empty pt.label takes priority over ro.product.name, and only the product-name path can
     * leave the model null.
     */
    private static synchronized DeviceProfile detectProduct() {
        if (null == instance) {
            ProductModel model = null;
            final String ptProp = SystemProps.getSysProp("pt.label");
            if (TextUtils.isEmpty(ptProp)) {
                final String productName = SystemProps.getSysProp("ro.product.name");
                // A missing product name becomes the empty string, which matches none of the
                // checks below, so detection fails.
                final String upperCaseProductName = (null == productName ? "" : productName.toUpperCase(Locale.ENGLISH));
                // Order matters, and only the first two checks anchor at the start. "MYST307"
                // fails startsWith, matches no later contains and yields null. "XST308A" reaches
                // the ST308 branch and maps to ST317, as ST309 and ST317 names do.
                if (upperCaseProductName.startsWith("ST306B")) {
                    model = ProductModel.ST306B;
                } else if (upperCaseProductName.startsWith("ST307")) {
                    model = ProductModel.ST307;
                } else if (upperCaseProductName.contains("ST308")) {
                    model = ProductModel.ST317;
                } else if (upperCaseProductName.contains("ST309")) {
                    model = ProductModel.ST317;
                } else if (upperCaseProductName.contains("ST317")) {
                    model = ProductModel.ST317;
                } else if (upperCaseProductName.contains("PDA_")) {
                    if (isVendorBrand()) {
                        model = ProductModel.ST327;
                    }
                } else if (upperCaseProductName.contains("ST327")) {
                    model = ProductModel.ST327;
                }
            } else {
                // Trimming and upper-casing make "  st-p010 " match the ST-P010 branch.
                final String upperCasePtProp = ptProp.trim().toUpperCase(Locale.ENGLISH);
                // Substring tests run in this order, so a label containing both ST-3 and ST-P012
                // maps to ST317.
                if (upperCasePtProp.contains("ST-3")) {
                    model = ProductModel.ST317;
                } else if (upperCasePtProp.contains("ST-4")) {
                    model = ProductModel.ST327;
                } else if (upperCasePtProp.contains("ST-P005")) {
                    model = ProductModel.ST327A;
                } else if (upperCasePtProp.contains("ST-P006")) {
                    model = ProductModel.ST327V2;
                } else if (upperCasePtProp.contains("ST-P007")) {
                    model = ProductModel.ST327V3;
                } else if (upperCasePtProp.contains("ST-P008")) {
                    model = ProductModel.ST327V4;
                } else if (upperCasePtProp.contains("ST-P009")) {
                    model = ProductModel.ST327V5;
                } else if (upperCasePtProp.contains("ST-P010")) {
                    model = ProductModel.ST327V6;
                } else if (upperCasePtProp.contains("ST-P011")) {
                    model = ProductModel.S113V8;
                } else if (upperCasePtProp.contains("ST-P012")) {
                    model = ProductModel.S337V5;
                } else if (upperCasePtProp.contains("ST-P013")) {
                    model = ProductModel.S113V9;
                } else if (upperCasePtProp.contains("ST-P014")) {
                    model = ProductModel.S357;
                } else if (upperCasePtProp.contains("ST-P015")) {
                    model = ProductModel.S337V7;
                } else if (upperCasePtProp.contains("ST-P016")) {
                    model = ProductModel.S337V5Q2;
                } else if (upperCasePtProp.contains("ST-P017")) {
                    model = ProductModel.S337V8;
                } else {
                    // Any other non-empty label becomes SuperProduct, so this path never leaves
                    // the model null.
                    model = ProductModel.SuperProduct;
                }
            }
            if (null == model) {
                logUnsupportedModel();
                return null;
            } else {
                Log.i(TAG, "getInstanceInner: 识别到示例产品：" + model);
                // The instance is cached only here, after a model was found.
                instance = new DeviceProfile(model);
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * Uses the argument rather than this instance's productModel. The listed models get
     * LocalSocketVersion, and every other model, such as S357, S113V8 or SuperProduct, gets
     * ConnectivityManagerVersion. A null argument throws NullPointerException from the enum
     * switch.
     */
    public ConnectionMode getConnectionMode(ProductModel productModel) {
        switch (productModel) {
            case ST306B:
            case ST307:
            case ST317:
            case ST327:
            case ST327A:
            case ST327V2:
            case ST327V3:
            case ST327V4:
            case ST327V5:
            case ST327V6:
            case S337V5:
                return ConnectionMode.LocalSocketVersion;

            default:
                return ConnectionMode.ConnectivityManagerVersion;
        }
    }

    private DeviceProfile(ProductModel model) {
        productModel = model;
        // Every model has a case here; the default's null driver is only for a model added to the
        // enum without one. Methods that check for null then do nothing, and the rest call the
        // driver directly.
        switch (model) {
            case ST306B:
            case ST307:
                driver = new SysctlDeviceControl();
                break;
            case ST317:
                driver = new Platform317();
                break;
            case ST327:
                driver = new Platform327();
                break;
            case ST327A:
                driver = new Platform327A();
                break;
            case ST327V2:
                driver = new Platform327V2();
                break;
            case ST327V3:
                driver = new Platform327V3();
                break;
            case ST327V4:
                driver = new Platform327V4();
                break;
            case ST327V5:
                driver = new Platform327V5();
                break;
            case ST327V6:
            // ST327V6 and S337V5 share one platform class; S113V9, S337V7, S337V8 and SuperProduct
            // share another.
            case S337V5:
                driver = new Platform327V6And337V5();
                break;
            case S337V5Q2:
                driver = new Platform337V5Q2();
                break;
            case S113V8:
                driver = new Platform113V8();
                break;
            case S357:
                driver = new Platform357();
                break;
            case S113V9:
            case S337V7:
            case S337V8:
            case SuperProduct:
                driver = new PlatformSuper();
                break;
            default:
                driver = null;
                break;
        }
    }

    public ProductModel getProductModel() {
        return productModel;
    }

    public void switchOn() {
        // Like every method here without a null check, this requires a driver, and with none the
        // call throws NullPointerException.
        driver.modemPowerOn();
    }

    public void switchOff() {
        driver.modemPowerOff();
    }

    /**
     * PON上电，并等待指定时间
     *
     * @param  waitTime 等待时间
     */
    public void powerOnAndWait (long waitTime){
        driver.ponPowerOn();
        // SystemClock.sleep takes milliseconds and ignores interrupts, so the calling thread
        // blocks for the whole waitTime after PON power-on.
        SystemClock.sleep(waitTime);
    }

    public void shutdownDevice(){
        driver.ponPowerOff();
    }

    /**
     * 开启当前设备的蓝牙
     *
     */
    public void enableSystemFeature(){
        driver.btPowerOn();
    }

    public void disableSystemFeature(){
        driver.btPowerOff();
    }
    /**
     * 他取决于具体的硬件实现
     */
    public void powerOffAndWait(long waitTime) {
        // Goes through the driver's impedancePowerOn before the blocking wait; resetDevice is the
        // matching impedancePowerOff call.
        driver.impedancePowerOn();
        SystemClock.sleep(waitTime);
    }

    public void resetDevice(){
        driver.impedancePowerOff();
    }

    /**
     * 启动网卡
     */
    public void startNetcard() {
        LogUtil2.logVerbose(TAG, "startNetcard");
        driver.startNetcard();

    }

    /**
     * 关闭网卡
     */
    public void stopNetcard() {
        LogUtil2.logVerbose(TAG, "stopNetcard");
        driver.stopNetcard();
    }

    public int getDialStateCode(){
        // Returns the raw code from checkPppoeState; getDialState maps the same code to an enum.
        return driver.checkPppoeState();
    }

    public DialState getDialState() {
        // fromValue maps 1 to DialSuc, 2 to Dialing and 3 to NoDial. Any other code gives null, so
        // callers must handle a null state.
        return DialState.fromValue(driver.checkPppoeState());
    }

    /**
     * 删除eth0的默认路由
     */
    public void resetEthernet(){
        // Runs directly through BusyBox on eth0 and works without a driver, unlike the
        // neighbouring methods.
        BusyBox.Route.deleteDefaultRoute("eth0");
    }

    public boolean isReady(){
        return driver.checkEth0Powered();
    }

    public void prepare(){
        // prepare forwards to the driver's startDhcp, while unprepare below forwards to the
        // driver's prepare.
        driver.startDhcp();
    }

    public void unprepare(){
        driver.prepare();
    }

    /**
     * 获取网卡配置信息
     */
    public StNetCfgInfo getNetConfig() {
        return driver.getNetCardConfigInfo();
    }

    /**
     * 配置拨号参数
     * @param user 用户ID
     * @param pwd 用户密码
     */
    public void setParameter(String user,String pwd) {

        driver.setPppoeParams(user, pwd);

    }

    /**
     * 按给定参数拨号
     * @param user 用户ID
     * @param pwd 用户密码
     */
    public int queryParameter(String user,String pwd) {

        return driver.dialPppoeWithResult(user, pwd);
    }

    /**
     * 实现拨号
     */
    public void open() {

        driver.startPppoeDial();
    }

    /**
     * 实现断开
     */
    public void close() {

        driver.stopPppoeDial();
    }

    /**
     * 获取拨号的错误码
     * @return 错误码
     */
    public int getStatus() {
        return driver.getPppoeError();
    }

    /**
     * 获取最大端口数
     * @return 最大端口数
     */
    public int getVersion() {
        return driver.getMaxPortCount();
    }

    /**
     * 获取WiFi接口名
     */
    public String readSerialNumber(Context context){
        return driver.getWifiInterfaceName(context);
    }

    /**
     * @param  node 待查询接口
     *
     * @return 指定接口的流量，下标为0时为接收下行流量，1时为发送上行流量
     *         .   @{code node}.RX.bytes
     *          .  @{code node}.TX.bytes
     *  注意这是两个累计数值，计算流量时需与上次获取的结果求差值。
     */
    public long[] getInterfaceTraffic(NetCardInfoReader.InterfaceType node){
        // A null node is rejected up front instead of building a shell command with no interface
        // name.
        if (node == null){
            throw new IllegalArgumentException("node can't be null");
        }
        // The enum constant's name is used verbatim as the interface name passed to ifconfig.
        String interfaceName = node.name();
        // Shell debug output is switched off only for the two commands and cleared right after
        // them.
        ShellUtils.setDebugEnabled(false);
        // Both pipelines pick the ifconfig line containing "RX bytes", keep one whitespace field
        // and delete the characters b, y, t, e, s and colon. For "RX bytes:1234 (1.2 KiB)  TX
        // bytes:5678 (5.5 KiB)", field 2 gives "1234" and field 6 gives "5678".
        List<String> rxLines = ShellUtils.runDeviceCommand("busybox ifconfig -a " + interfaceName + "|busybox grep 'RX bytes'|busybox awk '{print $2}'|busybox tr -d 'bytes:'");
        List<String> txLines = ShellUtils.runDeviceCommand("busybox ifconfig -a " + interfaceName + "|busybox grep 'RX bytes'|busybox awk '{print $6}'|busybox tr -d 'bytes:'");
        ShellUtils.clearDebugEnabled();
        // Null or empty output from either command skips parsing and returns null without logging.
        if(rxLines!=null && txLines!=null && rxLines.size() != 0 && txLines.size()!= 0){
            String recBytes = rxLines.get(0).trim();
            String transBytes = txLines.get(0).trim();
            // Output containing "error", or a value Long.valueOf cannot parse, falls through to
            // the not-connected log and a null result.
            if(!recBytes.contains("error") && !transBytes.contains("error")){
                try{
                    long [] result = {Long.valueOf(recBytes),Long.valueOf(transBytes)};
                    LogUtil2.logVerbose("网络检测","检测到PPPOE 已 连接");
                    return result;
                }catch (NumberFormatException e){

                }
            }
            LogUtil2.logVerbose("网络检测","检测到PPPOE 未 连接");
        }
        return null;
    }

    /**
     * @return ppp接口的流量，下标为0时为接收下行流量，1时为发送上行流量
     *  注意这是两个累计数值，计算流量时需与上次获取的结果求差值。
     */
    public long[] getPppTraffic() {
        long[] result = null;
        ShellUtils.setDebugEnabled(false);
        // Lines in /proc/net/dev read like "ppp0: 1234 10 0 0 0 0 0 0 5678 12 ...", where the
        // first number after the colon is received bytes and the ninth is transmitted bytes.
        String[] lines = BusyBox.readLines("/proc/net/dev");
        ShellUtils.clearDebugEnabled();
        // An empty read returns the still-null result.
        if (lines.length == 0) {
            return result;
        }
        for (String line : lines) {
            // The first line mentioning "ppp" wins, so with several ppp interfaces only the first
            // listed one is reported.
            if ((line.contains("ppp"))) {
                // Splitting at the colon and collapsing whitespace turns "  ppp0:   1234   10 ..."
                // into "1234 10 ...", so rl[0] and rl[8] are the two byte counters. A non-numeric
                // field throws NumberFormatException out of this method.
                line = line.split(":")[1].trim().replaceAll("\\s+", " ");
                String[] rl = line.split(" ");
                LogUtil2.logVerbose("网络检测","检测到PPPOE 已 连接");
                return new long[]{
                        Long.valueOf(rl[0]),
                        Long.valueOf(rl[8])
                };
            }
        }
        LogUtil2.logVerbose("网络检测","检测到PPPOE 未 连接");
        return null;
    }

    public final String[] getSupportedItems(){
        return driver.getPppoeUserNameAndPassword();
    }

    public void setFeature(Context context, boolean enabled){
        driver.setPppoePicState(context, enabled);
    }

    public void switchFeature(Context context, boolean enabled){
        driver.setNetcardPicState(context, enabled);
    }

    /**
     * 红灯开启
     */
    public void cancelTest() {
        // Guarded methods like this one silently do nothing when no driver is set.
        if(driver != null){
            driver.redLightOn();
        }
    }

    /**
     * 红灯关闭
     */
    public void finishTest() {
        if(driver != null){
            driver.redLightOff();
        }
    }

    /**
     * 启动线序测试
     */
    public void beginTest() throws IllegalAccessError{
        // IllegalAccessError in the signature is an unchecked Error, so callers are not required
        // to catch it.
        if(driver != null){
            driver.cableTesterOn();
        }
    }

    /**
     * 结束线序测试
     */
    public void endTest() throws IllegalAccessError {
        if(driver != null){
            driver.cableTesterOff();
        }
    }

    /**
     * 获取DuplexPon串口路径
     */

    public String getModelName() {

        return driver.getDuplexPonSerialPortPath();
    }

    /**
     * 获取DuplexPon波特率
     */

    public int getLinkState() {
        return driver.getDuplexPonBaudRate();
    }

    /**
     * DuplexPon上电
     */
    public void clearLink() {
        driver.duplexPonPowerOn();
    }

    /**
     * DuplexPon断电
     */
    public void resetLink() {
        driver.duplexPonPowerOff();
    }

    public void startTester() {
        if(driver != null){
            // startTester and stopTester reach telephoneOn0 and telephoneOn1 respectively, and
            // restartTester reaches telephoneOff.
            driver.telephoneOn0();
        }
    }

    public void stopTester() {
        if(driver != null){
            driver.telephoneOn1();
        }
    }

    public void restartTester() {
        if(driver != null){
            driver.telephoneOff();
        }
    }

    public String getFirmwareVersion() {
        return driver.getTelephoneSerialPortPath();
    }

    public String getHardwareVersion() {
        return driver.getPortPath();
    }

    public boolean isConnected() {
        return driver.isNeedDealWithScreenAction();
    }

    public int getBatteryLevel() {
        return driver.getTelephoneBaudRate();
    }

    public boolean isCharging() {
        return driver.isTelephoneMicNeedPowerOn();
    }

    public void setLedEnabled(boolean enabled) {
        driver.setTdrPower(enabled);
    }

    public boolean isSupported() {
        // Returns false instead of throwing when no driver is set, as isOpened below does.
        return driver != null && driver.isSupportedByDevice();
    }

    public boolean isOpened() {
        return driver != null && driver.isPrivateStorageAvailable();
    }

    public void lockDevice() {
        if(driver != null){
            // lockDevice and unlockDevice reach lookforOn and lookforOff.
            driver.lookforOn();
        }
    }

    public void unlockDevice() {
        if(driver != null){
            driver.lookforOff();
        }
    }

    public void enterTestMode() throws IllegalAccessError{
        if(driver != null){
            // enterTestMode and stopTest switch DMM power on and off, while exitTestMode and
            // calibrate switch FSM power on and off.
            driver.dmmPowerOn();
        }
    }

    public void exitTestMode() throws IllegalAccessError{
        if(driver != null){
            driver.fsmPowerOn();
        }
    }

    public void calibrate() throws IllegalAccessError{
        if(driver != null){
            driver.fsmPowerOff();
        }
    }

    public void stopTest() {
        if(driver != null){
            driver.dmmPowerOff();
        }
    }

    public void pauseTest() {
        if(driver != null){
            // pauseTest reaches onuPowerOnDefault and resumeTest reaches onuPowerOffDefault.
            driver.onuPowerOnDefault();
        }
    }

    public void resumeTest() {
        if(driver != null){
            driver.onuPowerOffDefault();
        }
    }

    public File getStorageFile() {
        // Unlike the silent guards above, a missing driver is reported here with
        // IllegalStateException.
        if (driver == null) {
            throw new IllegalStateException();
        }
        return driver.getPrivateStorageFile();
    }



    private static void logUnsupportedModel() {
        // Writes the same message in Chinese and in English under the "SDK" tag.
        LogUtil2.logError("SDK", "无法检测到当前运行的产品型号，请联系公司更新SDK");
        LogUtil2.logError("SDK", "Unable to detect the current product model,please contact company for updating the SDK");
    }

    /**
     * 检查是不是厂商品牌
     * @return true：是； false：非/无法识别
     */
    private static boolean isVendorBrand() {
        String brand = SystemProps.getSysProp("ro.product.brand");
        // Upper-casing both sides and testing by substring makes the check ignore case and any
        // extra text around the vendor name in ro.product.brand.
        return brand.trim().toUpperCase(Locale.ENGLISH)
                .contains("Senter".toUpperCase(Locale.ENGLISH));
    }

    public String getDeviceInfo() {
        return driver.getCableTesterSerialPortPath();
    }

    public String getProductId() {
        return driver.getPonSerialPortPath();
    }

    public TestDevice getTestDevice() {
        return driver.getBarcodeScannerHandle();
    }

    public void setOnu2Pin(boolean enabled) {
        // true applies ONU2Pin; false removes it, which only happens if the driver also reports
        // private storage available.
        if (enabled) {
            applyPinMode(OnuPinMode.ONU2Pin);
        } else {
            removePinMode(OnuPinMode.ONU2Pin);
        }
    }

    public void applyPinMode(OnuPinMode pinMode) {
        if (driver != null) {
            driver.onuPowerOn(pinMode);
        }
    }

    public void removePinMode(OnuPinMode pinMode) {
        // Power-off needs a driver and a true isPrivateStorageAvailable, otherwise nothing
        // happens. applyPinMode needs only a driver.
        if (driver != null && driver.isPrivateStorageAvailable()) {
            driver.onuPowerOff(pinMode);
        }
    }

    public void gpioCpu2On() {
        // There is no null check here or in gpioCpu2Off.
        driver.gpioCpu2On();
    }

    public void gpioCpu2Off() {
        driver.gpioCpu2Off();
    }

    /**
     * @return true：有私有存储区； false：无或平台无效
     */
    public boolean hasPermission(Context context) {
        // These three storage checks return false without a driver instead of throwing.
        return driver != null && driver.hasPrivateStorageArea(context);
    }

    /**
     * @return true：私有存储区已创建； false：未创建或平台无效
     */
    public boolean isAttached(Context context) {
        return driver != null && driver.isPrivateStorageAreaCreated(context);
    }

    /**
     * @return true：私有存储区可写； false：不可写或平台无效
     */
    public boolean isUsable(Context context) {
        return driver != null && driver.isPrivateStorageAreaWritable(context);
    }



    public Set<TestType> checkCurrentFunctionsCollisionWith(TestType testType) {
        // Passes the driver's answer through unchanged, with no null check.
        return driver.checkCurrentFunctionsCollisionWith(testType);
    }

    /**
     * 启用eth0
     *
     */
    public void releaseResources(){
        // Like resetEthernet, this goes straight to BusyBox on eth0 and does not use the driver.
        BusyBox.Eth0.Eth0Control.up();
    }


    /**
     * A new constant needs a branch in detectProduct to ever be chosen. It also needs a
     * constructor case to get a driver, and a getConnectionMode case if it should use
     * LocalSocketVersion.
     */
    public static enum ProductModel {
        ST306B,
        ST307,
        ST317,
        ST327,
        ST327A,
        ST327V2,
        ST327V3,
        ST327V4,
        ST327V5,
        ST327V6,
        S337V5,
        S113V8,
        S113V9,
        S357,
        S337V7,
        S337V5Q2,
        S337V8,
        SuperProduct;
    }

    /**
     * Each constant carries a raw checkPppoeState code, and the declaration order plays no part in
     * fromValue.
     */
    public static enum DialState {
        NoDial(3),
        Dialing(2),
        DialSuc(1);

        private final int value;

        DialState(int v) {
            value = v;
        }

        public int getValue() {
            return value;
        }

        /**
         * Package-private and reached through getDialState; codes outside 1 to 3 give null.
         */
        static DialState fromValue(int v) {
            switch (v) {
                case 1:
                    return DialSuc;
                case 2:
                    return Dialing;
                case 3:
                    return NoDial;
                default:
                    return null;
            }
        }
    }

    /**
     * Selected per model by getConnectionMode.
     */
    public static enum ConnectionMode {
        LocalSocketVersion,
        ConnectivityManagerVersion
    }

    /**
     * Used as the set element type of checkCurrentFunctionsCollisionWith and
     * TestDevice.getSupportedTypes.
     */
    public static enum TestType {
        Route,
        Fsm,
        Dmm,
        Pon,
        Lookfor,
        RedLight,
        Xdsl,
        Onu,
        Onu2Pin,
        Telephone,
        CableTester,
        Barcode,
        Tdr,
        DuplexPon,
        Impedance,
        OTDR,
        Bt
    }

    /**
     * Passed to applyPinMode and removePinMode; setOnu2Pin handles only ONU2Pin.
     */
    public static enum OnuPinMode {
        ONU2Pin,
        ONU3Pin
    }

    public static abstract class TestDevice {

        /**
         * The package-private constructor means only classes in this package can subclass
         * TestDevice. getTestDevice returns the driver's getBarcodeScannerHandle result as this
         * type.
         */
        TestDevice() {
        }

        public abstract String getName();

        public abstract int getCode();

        public abstract void start();

        public abstract void stop();

        public abstract void reset();

        public abstract void cancel();

        public abstract Set<TestType> getSupportedTypes();

        public abstract boolean isReady();

        public abstract void release();

        public abstract TriggerSession getSession();

        public static abstract class TriggerSession {
            public abstract TriggerType getType();

            /**
             * Declared to throw IOException, so changing the trigger type can fail with an IO
             * error.
             */
            public abstract void setType(TriggerType type) throws IOException;

            public abstract boolean isActive();

            public abstract void close();
        }

        public static enum TriggerType {
            @Deprecated
            DefaultTriggerByPinXorU,
            TriggerByPin,
            MotorolaSE655,
            MotorolaSE955,
            HoneywellN3680,
            HoneywellN4313,
            NewLandEm3070,
            NewLandEm3096,
            MindeouE966,
            ZebraEm1350,
            HoneywellN6603,
            ZebraSe2100
        }
    }
}
