/*
 * A singleton facade over the OnuInspectHelper singleton that drives an ONU optical module.
 * Callers get the instance from initializer(), call init with an OnuType, and may register an
 * OnuStateListener for progress, failure and PPPoE events. After that they read or set identifiers
 * (SN, LOID, MAC), query optical and registration state, manage the PPPoE WAN, LAN mode and WAN
 * creation, and start zero configuration. Nearly every call forwards straight to the helper, and
 * most let the helper's exceptions pass to the caller; saveConfig instead turns any exception into
 * false.
 */
package com.ralvivan.support.openapi;

import com.ralvivan.support.onu.bean.BeanOnuWanInstance;
import com.ralvivan.support.onu.bean.OnuConfig;
import com.ralvivan.NetworkManager;
import com.ralvivan.OnuInspectHelper;
import com.ralvivan.OnuProtocol;
import com.ralvivan.OnuWanConstants;
import com.ralvivan.OnuWanUtil;

import java.util.ArrayList;

public class StOnuInspect {

    /**
     * 使用者可使用该类来处理耗时的初始化.
     */
    public interface OnuStateListener {

        /**
         * 通知使用者 urt 初始化进度
         *
         * @param percentage: 百分比[0,100]
         */
        public void onInitializing(int percentage);

        /**
         * 通知使用者 urt 初始化结束
         */
        public void onInitSuccess();

        /**
         * 通知使用者 urt 初始化失败
         */
        public void onInitFailed(ONU_ERROR_NUM error);

        /**
         * 通知使用者取消 urt 初始化
         */
        public void onInitCanceled();

        /**
         * 通知使用者 PPPoE 状态变化
         */
        public void onPPPoEStateChanged(OnuWanConstants.PppoeStatus state);

        /**
         * 使用者应该在此释放资源.
         */
        public void onDestroy();
    }

    public enum OnuModuleType {
        /**
         * 0x20机型
         */
        typeA,
        /**
         * 16x机型
         */
        typeB
    }

    /**
     * Values passed to OnuStateListener.onInitFailed to give the reason initialization failed.
     */
    public enum ONU_ERROR_NUM { //urt错误原因
        /**
         * 缺少系统库无法启动
         */
        ERROR_NO_ONU_SYSTEM_FILE,

        /**
         * 关联失败
         */
        ERROR_LAN_SETUP_ERROR,

        /**
         * 无两套进程同时使用
         */
        ERROR_ALREADY_IN_USE,

        /**
         * 和底部模块通信断开
         */
        ERROR_DISCONNECT_TELNET,

        /**
         * ONU模块未打开电源
         */
        ERROR_POWERED_FAILED,

        /**
         * ONU发生未知错误
         */
        ERROR_UNKNOWN,
    }

    //PPPoE 状态
    public enum PPPoEState {
        NO_CONNECTION,//无连接
        DISCONNECTED,//断开
        CONNECTING,//连接中 or 进行中
        CONNECTED//已经连接
    }

    /**
     * Handed through startZeroConfig to the helper, which reports each zero-configuration state
     * change to it.
     */
    public interface ZeroConfigStateListener {

        /**
         * @param state 当前零配置状态
         */
        public void onStateChanged(OnuWanConstants.ZeroConfigState state);
    }


    private StOnuInspect() {
        // The helper singleton is fetched once here, and every instance method below goes through
        // this field.
        mOnuInspectHelper = OnuInspectHelper.getInstance();
    }

    /**
     * Created lazily by initializer and kept for the life of the process.
     */
    static private StOnuInspect mStOnuInspect = null;
    private OnuInspectHelper mOnuInspectHelper = null;

    static public StOnuInspect initializer() {
        // The first call builds the instance; every later call returns that same object.
        if (mStOnuInspect == null)
            mStOnuInspect = new StOnuInspect();
        return mStOnuInspect;
    }

    public void init(OnuProtocol.OnuType onuType) {
        OnuConfig onuConfig = new OnuConfig();
        onuConfig.onuType = onuType;
        // Uses a default OnuConfig that carries only the type, with forceConfig set to true and
        // onuNet set to false.
        init(onuType, onuConfig, true, false);
    }

    private void init(OnuProtocol.OnuType onuType, OnuConfig config, boolean forceConfig, boolean onuNet) {
        boolean isOnuGlan = StModuleManager.getInstance().isHaveModule(StModuleManager.IStModuleManager.STModuleType.Q);
        // The pin mode depends on the module list: if module type Q is present, ONU2Pin is used;
        // otherwise ONU3Pin.
        NetworkManager.OnuPinMode onuMode = isOnuGlan ? NetworkManager.OnuPinMode.ONU2Pin : NetworkManager.OnuPinMode.ONU3Pin;

        OnuConfig onuConfig = new OnuConfig();
        onuConfig.onuType = onuType;
        // The config, forceConfig and onuNet values passed in are forwarded unchanged, together
        // with the pin mode chosen above.
        mOnuInspectHelper.init(onuMode, config, forceConfig, onuNet);
    }

    /**
     * @see <pre>
     *      复位接口,复位后 所有功能需要使用initializer 重新初始化</pre>
     */
    public void reset() {
        mOnuInspectHelper.reset();
    }

    /**
     * 取消初始化
     */
    public boolean cancelInit() {
        return mOnuInspectHelper.cancelInit();
    }

    public boolean saveConfig() {
        boolean ret = false;
        try {
            // Any exception from the helper, checked or not, ends up as a false result rather than
            // reaching the caller.
            ret = mOnuInspectHelper.saveConfig();

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public boolean destroy() {
        // Always calls the helper's destroy with false; callers cannot choose any other value.
        return mOnuInspectHelper.destroy(false);
    }

    /**
     * @return 获得光模块接收到的光功率，单位为dBm
     * @throws Exception 可能是模块还没出初始化数据 或调用接口错误或错误的使用环境
     **/
    public String getRxPower() throws Exception {
        return mOnuInspectHelper.getRxPower();

    }

    /**
     * 设置SN
     *
     * @param snPrefix SN前缀
     * @param sn       SN
     * @param snPwd    SN密码
     */
    public boolean setSN(String snPrefix, String sn, String snPwd) throws Exception {
        return mOnuInspectHelper.setSn(snPrefix, sn, snPwd);

    }

    /**
     * 获得onu的SN, 十六进制格式
     */
    public String getSnHex() throws Exception {
        return mOnuInspectHelper.getSnHex();
    }

    /**
     * @return onu的SN
     * @throws Exception
     */
    public String getSn() throws Exception {
        return mOnuInspectHelper.getSn();
    }

    /**
     * 设置LOID
     *
     * @param loid ：用户 的ID
     * @param password： 即LOID的密码
     */
    public boolean setLoid(String loid, String password) throws Exception {
        return mOnuInspectHelper.setLoid(loid, password);
    }

    /**
     * 获取LOID
     *
     * @return:loid
     */
    public String getLoid() throws Exception {
        return mOnuInspectHelper.getLoid();

    }

    /**
     * 设置MAC地址
     *
     * @param mac
     */
    public boolean setMac(String mac) throws Exception {
        return mOnuInspectHelper.setMac(mac);
    }

    /**
     * 获取MAC地址
     *
     * @return:MAC
     */
    public String getMac() throws Exception {
        return mOnuInspectHelper.getMac();

    }

    /**
     * 是否连接光纤
     */
    public boolean isOpticalConnected() throws Exception {
        return mOnuInspectHelper.isOpticalConnected();
    }

    /**
     * 获取GPON注册状态
     */
    public OnuWanConstants.GponRegState getGponRegState() throws Exception {
        return mOnuInspectHelper.getGponRegState();
    }

    /**
     * 获取GPON授权状态
     *
     * @throws Exception
     */
    public OnuWanConstants.GponAuthState getGponAuthState() throws Exception {
        return mOnuInspectHelper.getGponAuthState();
    }

    /**
     * 获取EPON注册认证状态
     *
     * @throws Exception
     */
    public OnuWanConstants.EponRegAuthState getEponRegAuthState() throws Exception {
        return mOnuInspectHelper.getEponRegAuthState();
    }

    private boolean setGatewayDNS2ONU() {
        return mOnuInspectHelper.setGatewayDns2Onu();
    }

    /**
     * 获取PPPoE WAN口信息
     *
     * @throws Exception
     */
    public BeanOnuWanInstance getPPPoEWan() throws Exception {
        return mOnuInspectHelper.getPppoeWan();
    }

    public PPPoEState getPPPoEWanState() throws Exception {
        return mOnuInspectHelper.getPppoeWanState();

    }

    /**
     * 导入配置修改PPPOE的WAN口
     *
     * @throws Exception
     */
    public boolean setPPPoEWan(BeanOnuWanInstance onuWanInstance) throws Exception {
        return mOnuInspectHelper.setPppoeWan(onuWanInstance);
    }

    /**
     * 获取LAN模式
     *
     * @throws Exception
     * @see OnuWanConstants.LanMode
     */
    public OnuWanConstants.LanMode getLanMode() throws Exception {
        return mOnuInspectHelper.getLanMode();
    }


    /**
     * 配置LAN模式
     *
     * @throws Exception
     */
    public void setLanMode(OnuWanConstants.LanMode mode) throws Exception {
        mOnuInspectHelper.setLanMode(mode);
    }

    /**
     * 创建WAN口
     *
     * @param wanList 要创建的WAN口
     * @throws Exception
     */
    public boolean createWans(ArrayList<BeanOnuWanInstance> wanList) throws Exception {
        // OnuWanUtil.prepareWanCreation runs on every call, before the list is handed to the
        // helper.
        OnuWanUtil.prepareWanCreation();
        return mOnuInspectHelper.createWans(wanList);
    }


    /**
     * 启动零配置
     *
     * @param onuConfig
     * @param callBack
     * @see OnuWanConstants.ZeroConfigState
     */
    public boolean startZeroConfig(OnuConfig onuConfig, ZeroConfigStateListener callBack) {
        // Returns the helper's result directly; later state changes arrive through callBack, not
        // through this return value.
        return mOnuInspectHelper.startZeroConfig(onuConfig, callBack);
    }

    /**
     * 注册上层监听器
     *
     * @param l
     */
    public void setOnuStateListener(OnuStateListener l) {
        // The listener is stored by the helper, so it receives the initialization callbacks
        // started by init.
        mOnuInspectHelper.setOnuStateListener(l);
    }
}
