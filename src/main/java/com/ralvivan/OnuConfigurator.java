/*
 * Gives ONU devices a database-backed default configurator. Its WAN, LOID, TR-069, ITMS-auth and
 * area-code setters store their beans through per-table DAOs built from the Android Context in the
 * constructor, while most status and read methods return fixed placeholder values that subclasses
 * can override. Every WAN write goes through replaceWan, which runs deleteWanConfig and then
 * saveWan, so matching old rows are removed before the new one is stored. prepareRegisterConfig
 * chains WAN removal, WAN creation, LOID or GPON password and TR-069 setup, stopping at the first
 * failed step. isAreaCodeValid restores ITMS, WAN and LOID in turn, asking the subclass through
 * isRestoreNeeded whether each rebuild is due.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.OpticalModuleType;
import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.IConfigure;
import com.ralvivan.support.openapi.onu.ONUHelper;
import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.OtherStatistics;
import com.ralvivan.support.openapi.onu.bean.TnDevice;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.openapi.onu.bean.WirelessDevice;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.security.InvalidParameterException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses must at least supply isRestoreNeeded, the only abstract method declared here; every
 * other method shown has a default body.
 */
public abstract class OnuConfigurator implements OnuDevice {

    /**
     * Holds static-IP NetInfo rows that saveWan links to a Wan; a factory WAN delete clears it
     * together with wanDao and pppoeDao.
     */
    private NetInfoDao wanNetInfoDao;
    /**
     * Holds PPPoE credential rows; saveWan reads the saved row back by user and password to attach
     * it to the Wan.
     */
    private PPPoEDao pppoeDao;
    /**
     * setAreaCode deletes every row before saving, which is why getAreaCode can simply take the
     * first row.
     */
    private AreaCodeDao areaCodeDao;
    private WanDao wanDao;
    private LoidAuthDao loidAuthDao;
    /**
     * Protected so subclasses can reach ITMS auth rows directly; setItmsAuthInfo replaces only the
     * rows with the same factory flag as the new entry.
     */
    protected ItmsAuthDao itmsAuthDao;
    private Tr069ConfigDao tr069ConfigDao;
    private DeviceInfoDao deviceInfoDao;
    private Context context;
    private static final String TAG = "com.ralvivan.gx";
    /**
     * Power-control mode handed in by the constructor; this class only stores it for subclasses.
     */
    protected PowerFactory.PowerControl restoreMode;

    /**
     * Chooses which stored LOID restoreLoid looks up: FACTORY queries rows with IS_FACTORY true,
     * USER and ZERO query rows with it false. isAreaCodeValid passes USER.
     */
    public enum RestoreType {
        FACTORY, USER, ZERO;
    }

    /**
     * Each DAO is built from the same Context, and the Context is also kept because checkBootState
     * passes it to ONUHelper.getInstance.
     */
    public OnuConfigurator(Context context, PowerFactory.PowerControl restoreMode) {
        this.context = context;
        this.restoreMode = restoreMode;
        deviceInfoDao = new DeviceInfoDao(context);
        tr069ConfigDao = new Tr069ConfigDao(context);
        itmsAuthDao = new ItmsAuthDao(context);
        loidAuthDao = new LoidAuthDao(context);
        wanDao = new WanDao(context);
        wanNetInfoDao = new NetInfoDao(context);
        pppoeDao = new PPPoEDao(context);
        areaCodeDao = new AreaCodeDao(context);
    }

    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException,
            InterruptedException {
        SenterLog.logDebug(TAG, "getLoidAuthInfo: ");
        return null;
    }

    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setLoidAuthInfo: ");
        try {
            if (loidAuthInfo.isFactoryConfig()) {
                // 删除当前Loid 配置
                List<LoidAuthInfo> factoryList = loidAuthDao.queryAll();
                loidAuthDao.deleteList(factoryList);
            } else {
                // 删除当前非出厂Loid 配置
                List<LoidAuthInfo> list = loidAuthDao.queryByField(
                        "IS_FACTORY", false);
                if (list != null) {
                    for (LoidAuthInfo info : list) {
                        loidAuthDao.delete(info);
                    }
                }
            }
            // Checked after the deletes so the default lands on the object that is actually saved.
            if (TextUtils.isEmpty(loidAuthInfo.getLoid())) {
                loidAuthInfo.setLoid("100001000");
            }
            // 添加新的Loid配置
            loidAuthDao.save(loidAuthInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException,
            InterruptedException {
        SenterLog.logDebug(TAG, "getLoidAuthStatus: ");
        // Reports FAIL_AUTH_INIT without reading the DAO, so anyone polling this default sees an
        // unauthenticated LOID.
        LoidAuthStatus loidAuthStatus = new LoidAuthStatus();
        loidAuthStatus.setAuthStatus(LoidAuthStatus.AuthStatus.FAIL_AUTH_INIT);
        return loidAuthStatus;
    }

    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        if (null == wan) {
            return Wan.ErrorNO.FAIL;
        }
        SenterLog.logDebug(TAG, "createWan: wan-->" + wan.toString());
        try {
            replaceWan(wan);
            return Wan.ErrorNO.SUCCESS;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return Wan.ErrorNO.FAIL;
    }

    /**
     * 保存网络配置
     */
    private Wan saveWan(Wan newWan) throws SQLException {
        // For STATIC the NetInfo is saved and read back by its five address fields; for PPPOE the
        // PPPoE is saved and read back by user and password. The rows read back replace the Wan's
        // references before wanDao.save, so the stored Wan points at persisted rows. For any other
        // model both references end up null.
        Wan.PPPoE addedPppoe = null;
        Wan.NetInfo netInfo = null;
        if (newWan.getNetModel() == Wan.NetModel.STATIC) {
            // 添加静态网络配置
            wanNetInfoDao.save(newWan.getNetInfo());
            Wan.NetInfo info = newWan.getNetInfo();
            String ip = info.getIp();
            String mask = info.getMask();
            String gateway = info.getGateway();
            String dns1 = info.getDns1();
            String dns2 = info.getDns2();
            wanNetInfoDao.save(info);
            // 查询当前数据
            netInfo = wanNetInfoDao.queryByFields(
                    new String[]{"IP", "MASK", "GATEWAY", "DNS1", "DNS2"},
                    new String[]{ip,
                            mask,
                            gateway,
                            dns1,
                            dns2});
        } else if (newWan.getNetModel() == Wan.NetModel.PPPOE) {
            // 添加动态pppoe网络配置
            pppoeDao.save(newWan.getPppoe());
            // 查询当前数据
            String user = newWan.pppoe.getUser();
            String password = newWan.pppoe.getPassword();
            addedPppoe = pppoeDao
                    .queryByFields(new String[]{"user",
                            "password"},
                            new String[]{user, password});
        }
        // Both references are overwritten, so a STATIC Wan loses any PPPoE object it carried and a
        // PPPOE Wan loses its NetInfo.
        newWan.setPppoe(addedPppoe);
        newWan.setNetInfo(netInfo);
        wanDao.save(newWan);
        return newWan;
    }

    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "deleteWan: ");
        try {
            deleteWanConfig(wan);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 删除网络配置
     */
    private void deleteWanConfig(Wan wan) throws SQLException {
        // A factory WAN wipes every Wan, PPPoE and NetInfo row, whichever WAN was passed. A user
        // WAN removes only the non-factory rows that Wan.equals matches, together with the PPPoE
        // or NetInfo row each one links to, so factory rows are kept.
        if (wan.isFactoryConfig()) {
            List<Wan> factoryList = wanDao.queryAll();
            List<Wan.PPPoE> pppoes = null;
            // delete old
            if (factoryList != null) {
                wanDao.deleteList(factoryList);
            }
            pppoes = pppoeDao.queryAll();
            if (pppoes != null) {
                pppoeDao.deleteList(pppoes);
            }
            List<Wan.NetInfo> netInfos = wanNetInfoDao
                    .queryAll();
            if (netInfos != null) {
                wanNetInfoDao.deleteList(netInfos);
            }
        } else {
            List<Wan> list = wanDao.queryByField("IS_FACTORY",
                    false);
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    Wan temWan = list.get(i);
                    // Each matching row is removed, so duplicates of the same WAN all go.
                    if (temWan.equals(wan)) {
                        // The linked PPPoE or NetInfo row is removed before the Wan row that
                        // references it.
                        if (temWan.getNetModel() == Wan.NetModel.PPPOE) {
                            pppoeDao.delete(temWan.getPppoe());
                        } else if (temWan.getNetModel() == Wan.NetModel.STATIC) {
                            wanNetInfoDao.delete(temWan
                                    .getNetInfo());
                        }
                        wanDao.delete(temWan);
                    }
                }
            }
        }
    }

    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "modifyWan: ");
        try {
            replaceWan(wan);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getWans: ");
        return null;
    }

    /**
     * 删除旧的网络配置后保存新的
     */
    private Wan replaceWan(Wan newWan) throws SQLException {
        // Deleting first keeps the matching old row from staying beside the new one; for a factory
        // WAN this clears every stored WAN. If the delete throws, nothing is saved.
        deleteWanConfig(newWan);
        return saveWan(newWan);
    }

    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode mode) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setSimulationMode: ");
        return false;
    }

    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getSimulationMode: ");
        return null;
    }

    @Override
    public boolean setPonType(OnuConst.PonType type) throws IOException, InterruptedException {
        // type must be non-null because name() is called for the log line; nothing is stored and
        // false comes back.
        SenterLog.logDebug(TAG, "setPonType: type-->" + type.name());
        return false;
    }

    @Override
    public boolean setPonTypeByName(String name, OnuConst.PonType type) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "update PonType: ");
        return false;
    }

    @Override
    public boolean setNamedFlag(String name, boolean isFactory) throws IOException, InterruptedException {
        return true;
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getDeviceInfo: ");
        return null;
    }

    @Override
    public WanStatistics getWanStatistics() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getWanStatistics: ");
        return null;
    }

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getGPONAuthInfo: ");
        return null;
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setGPONAuthInfo: ");
        return false;
    }

    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getEponAuthInfo: ");
        return null;
    }

    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getEponAuthStatus: ");
        return null;
    }

    @Override
    public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setEponAuthInfo: ");
        return false;
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getGponAuthStatus: ");
        return null;
    }

    @Override
    public boolean setItmsConfig(Tr069Config tr069Config) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setItmsConfig: ");
        try {
            if (tr069Config.isFactoryConfig()) {
                List<Tr069Config> list = tr069ConfigDao.queryAll();
                if (list != null) {
                    tr069ConfigDao.deleteList(list);
                }
            }
            List<Tr069Config> factoryList = tr069ConfigDao.queryByField(
                    "IS_FACTORY", false);
            if (factoryList != null) {
                for (Tr069Config tr069ConfigTem : factoryList) {
                    tr069ConfigDao.delete(tr069ConfigTem);
                }
            }
            tr069ConfigDao.save(tr069Config);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getItmsAuthInfo: ");
        return null;
    }

    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
        // Only rows whose IS_FACTORY matches the new entry's flag are replaced, so one factory and
        // one user entry can coexist. The toString call in the log means the argument must be
        // non-null.
        SenterLog.logDebug(TAG, "setItmsAuthInfo-->" + itmsAuthInfo.toString());
        try {
            List<ItmsAuthInfo> infos = itmsAuthDao.queryByField(
                    "IS_FACTORY",
                    itmsAuthInfo.isFactoryConfig());
            itmsAuthDao.deleteList(infos);
            itmsAuthDao.save(itmsAuthInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getItmsConfig: ");

        // Stays null; no TR-069 row is read from tr069ConfigDao here.
        Tr069Config result = null;

        return result;
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getOpticalPower: ");
        return null;
    }

    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "isOpticalConnected");
        return false;
    }

    @Override
    public boolean isOpticalOk() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "isOpticalOk");
        return false;
    }

    public boolean isDeviceReady() throws IOException, InterruptedException {
        // Reports not ready by default.
        SenterLog.logDebug(TAG, "isDeviceReady");
        return false;
    }

    @Override
    public boolean setAuthPassword(String password) throws IOException, InterruptedException {
        // An empty or null password throws InvalidParameterException, an unchecked exception;
        // otherwise success is reported without storing anything.
        if (TextUtils.isEmpty(password)) {
            throw new InvalidParameterException("password can not be null!");
        }
        SenterLog.logDebug(TAG, "setAuthPassword: ");
        return true;
    }

    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getAuthPassword: ");
        return "";
    }

    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        // prepareRegisterConfig(GponAuthInfo, ...) calls this, so an empty GPON password there
        // surfaces as an unchecked InvalidParameterException instead of a false result.
        if (TextUtils.isEmpty(password)) {
            throw new InvalidParameterException("password can not be null!");
        }
        SenterLog.logDebug(TAG, "setGponPassword: ");
        return true;
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getGponPassword: ");
        return "";
    }

    @Override
    public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException {
        // Returns the fixed Operator constant CTCC without consulting the stored area code.
        return AreaCodeInfo.Operator.CTCC;
    }

    @Override
    public OtherStatistics getOtherStatistics() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getOtherStatistics: ");
        return null;
    }

    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getItmsStatus: ");
        return null;
    }

    @Override
    public boolean isStarted() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "reset: ");
        return true;
    }

    /**
     * 重启
     */
    public boolean reboot() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "reboot: ");
        // Performs no reboot and reports false.
        return false;
    }

    @Override
    public IConfigure checkBootState() throws IOException, InterruptedException {
        // isRegistered returns true in this class, so by default this resets the shared ONUHelper,
        // re-initialises it with the session's PON type and returns that helper's configurator, or
        // null if init fails. Only a subclass that reports unregistered gets this instance back.
        if (isRegistered()) {
            SenterLog.logDebug(TAG, "acs reset");
            ONUHelper onuHelper = ONUHelper
                    .getInstance(context);
            onuHelper.reset();
            if (onuHelper.init(OnuSessionState.getInstance()
                    .getPonType(), false) == OnuConst.ErrorNO.SUCCESS) {
                return onuHelper.getConfigure();
            }
        } else {
            return this;
        }
        return null;
    }

    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo,
                                         AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        // delete wan
        ArrayList<Wan> wans = getWans();
        if (wans != null) {
            for (Wan w : wans) {
                SenterLog.logDebug(TAG, "acs delete wan");
                if (w.getServiceModel() != Wan.ServiceModel.TR069) {
                    Wan.ErrorNO deleteResult = deleteWan(w);
                    SenterLog.logDebug(TAG,
                            "prepareRegisterConfig: delete wan" + deleteResult.toString());
                    if (deleteResult != Wan.ErrorNO.SUCCESS) {
                        return false;
                    }
                }
            }
        }
        // create wan
        Wan wan = OnuConfigs.buildWan(areaCodeInfo);
        // createWan turns a null WAN from the builder into FAIL, which ends the sequence here.
        Wan.ErrorNO error = createWan(wan);
        SenterLog.logDebug(TAG,
                "prepareRegisterConfig: createWan" + error.toString());
        if (error != Wan.ErrorNO.SUCCESS
                && error != Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED) {
            return false;
        }
        SenterLog.logDebug(TAG, "acs create wan");
        // set loid
        if (!setLoidAuthInfo(loidAuthInfo)) {
            return false;
        }
        SenterLog.logDebug(TAG, "acs set loid");
        // set tr069
        boolean isInsterItmsSuccess = setItmsConfig(OnuConfigs
                .buildTr069Config(areaCodeInfo));
        SenterLog.logDebug(TAG, "acs set itms");
        return isInsterItmsSuccess;
    }

    @Override
    public boolean prepareRegisterConfig(GponAuthInfo gponAuthInfo,
                                         AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        // delete wan
        ArrayList<Wan> wans = getWans();
        if (wans != null) {
            for (Wan w : wans) {
                SenterLog.logDebug(TAG, "acs delete wan");
                if (w.getServiceModel() != Wan.ServiceModel.TR069) {
                    Wan.ErrorNO deleteResult = deleteWan(w);
                    SenterLog.logDebug(TAG,
                            "prepareRegisterConfig: delete wan" + deleteResult.toString());
                    if (deleteResult != Wan.ErrorNO.SUCCESS) {
                        return false;
                    }
                }
            }
        }
        // creat wan
        Wan wan = OnuConfigs.buildWan(areaCodeInfo);
        Wan.ErrorNO error = createWan(wan);
        SenterLog.logDebug(TAG,
                "prepareRegisterConfig: createWan" + error.toString());
        if (error != Wan.ErrorNO.SUCCESS
                && error != Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED) {
            return false;
        }
        SenterLog.logDebug(TAG, "acs create wan");
        //set loid
        if (!setGponPassword(gponAuthInfo.getPassword())) {
            return false;
        }
        SenterLog.logDebug(TAG, "acs set loid");
        //set tr069
        boolean isInsterItmsSuccess = setItmsConfig(OnuConfigs
                .buildTr069Config(areaCodeInfo));
        SenterLog.logDebug(TAG, "acs set itms");
        return isInsterItmsSuccess;
    }

    @Override
    public boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "acs register: ");
        // Performs no registration and reports false.
        return false;
    }

    @Override
    public boolean isVoipEnabled() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "sendHeartbeat: ");
        return false;
    }

    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException,
            InterruptedException {
        SenterLog.logInfo(TAG, "getRegisterStatus: ");
        return null;
    }

    @Override
    public boolean isRegistered() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "isNeedSetConfig: ");
        // Defaults to true, which sends checkBootState down its reset and re-init path.
        return true;
    }

    @Override
    public AreaCodeInfo getAreaCode() {
        SenterLog.logDebug(TAG, "getAreaCode: ");
        // Returns the first stored row, or a fresh AreaCodeInfo when the table is empty or any
        // exception occurs, a null list included, so callers get an object instead of an
        // exception.
        AreaCodeInfo info = new AreaCodeInfo();
        try {
            List<AreaCodeInfo> areaCodeInfos = areaCodeDao
                    .queryAll();
            if (areaCodeInfos.size() == 0) {
                return info;
            }
            info = areaCodeInfos.get(0);

            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return info;
        }

    }

    @Override
    public boolean setAreaCode(AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setAreaCode: ");
        try {
            // Keeps at most one row through this method: all existing rows are deleted before the
            // new one is saved. Returns false on SQLException, which may leave the table empty if
            // the delete already ran.
            List<AreaCodeInfo> areaCodeInfos = areaCodeDao
                    .queryAll();
            if (areaCodeInfos != null) {
                areaCodeDao.deleteList(areaCodeInfos);
            }
            areaCodeDao.save(areaCodeInfo);
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

    }

    @Override
    public Date getLastUpdateDate() throws IOException, InterruptedException {
        // Long.MAX_VALUE milliseconds is the latest instant a Date can hold, so no other Date
        // compares after this one.
        return new Date(Long.MAX_VALUE);
    }

    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getPonType: ");
        return null;
    }

    protected final boolean isSameValue(String firstValue, String secondValue) {
        // True only when the first value is non-empty and equal to the second; for example ("a",
        // "a") gives true, while (null, null) gives false.
        return !TextUtils.isEmpty(firstValue) && firstValue.equals(secondValue);
    }

    @Override
    public final synchronized boolean isAreaCodeValid(AreaCodeInfo areaCode) {
        if (areaCode == null) {
            areaCode = getAreaCode();
        }
        // USER makes restoreLoid reload the non-factory LOID.
        final RestoreType restoreType = RestoreType.USER;
        try {
            if (!restoreItmsConfig(areaCode)) {
                SenterLog.logWarn(TAG,
                        "restoreItms error:areaCodeInfo-->" + areaCode);
            }
            if (!restoreWan(areaCode, restoreType)) {
                SenterLog.logWarn(TAG,
                        "restoreWan error:areaCodeInfo-->" + areaCode);
            }
            if (!restoreLoid(restoreType)) {
                SenterLog.logWarn(TAG,
                        "restoreLoid error:areaCodeInfo-->" + areaCode);
            }
        } catch (Exception e) {
            SenterLog.logErrorWithTrace(TAG + ":restoreConfig", e);
        }
        return true;
    }

    /**
     * Decides per area code whether restoreItmsConfig and restoreWan rebuild their config. Each of
     * them asks separately, so a different answer on the second call makes the two steps disagree.
     */
    protected abstract boolean isRestoreNeeded(AreaCodeInfo areaCode);

    protected boolean hasSameServiceModel(List<Wan> list, Wan wan) {
        // A null list or null WAN yields false; otherwise the result is true as soon as any list
        // entry has the same service model.
        if (list == null || wan == null) {
            return false;
        }
        Iterator<Wan> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getServiceModel() == wan.getServiceModel()) {
                return true;
            }
        }
        return false;
    }

    private boolean restoreItmsConfig(AreaCodeInfo areaCode)
            throws IOException, InterruptedException {
        // When no restore is needed, success is reported without touching the database.
        if (isRestoreNeeded(areaCode)) {
            return setItmsConfig(OnuConfigs.buildTr069Config(areaCode));
        } else {
            return true;
        }
    }

    private boolean restoreWan(AreaCodeInfo areaCode, RestoreType restoreType)
            throws IOException, InterruptedException {
        // The SUCCESS default means a restore that is not needed yields true.
        Wan.ErrorNO result = Wan.ErrorNO.SUCCESS;
        if (isRestoreNeeded(areaCode)) {
            Wan wan = OnuConfigs.buildWan(areaCode);
            wan.setIndex("1");
            // modifyWan's result decides the outcome: SUCCESS or FAIL_SERVICE_MODE_ALREADY_EXISTED
            // gives true, and anything else gives false, including the null that modifyWan returns
            // in this class.
            result = modifyWan(wan);
        }
        if (result == Wan.ErrorNO.SUCCESS
                || result == Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED) {
            return true;
        }
        return false;
    }

    private boolean restoreLoid(RestoreType restoreType) throws IOException,
            InterruptedException {
        // Reloads the first LOID row with the matching factory flag, or a LoidAuthInfo built from
        // fixed defaults when none is stored, and writes it back through setLoidAuthInfo. When the
        // row read is non-factory, setLoidAuthInfo deletes every non-factory row, this one
        // included, and then saves it again. A SQLException gives false.
        boolean isOk = true;
        boolean isFactory = restoreType == RestoreType.FACTORY;
        // 获取Loid
        LoidAuthInfo loidAuthInfo;
        try {
            List<LoidAuthInfo> authInfos = loidAuthDao
                    .queryByField("IS_FACTORY", isFactory);
            loidAuthInfo = authInfos == null || authInfos.size() == 0 ? new LoidAuthInfo(
                    "10000100", "000000") : authInfos.get(0);
            // 还原Loid
            isOk = setLoidAuthInfo(loidAuthInfo);
        } catch (SQLException e) {
            e.printStackTrace();
            isOk = false;
        }
        return isOk;
    }

    @Override
    public VoIP getVoIP() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getVoIP: ");
        return null;
    }

    @Override
    public boolean setVoIP(VoIP voIP) throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "setVoIP: ");
        return false;
    }

    @Override
    public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "getVoipStatus: ");
        return null;
    }

    @Override
    public boolean isSavedToDatabase() throws SQLException {
        // Empties the device-info, TR-069, LOID, WAN, NetInfo and PPPoE tables in that order and
        // returns true; ITMS auth and area-code rows are kept. A SQLException propagates and
        // leaves the later tables as they were.
        boolean isSavedToDb = true;
        List<DeviceInfo> deviceInfos = deviceInfoDao.queryAll();
        deviceInfoDao.deleteList(deviceInfos);

        List<Tr069Config> tr069Config = tr069ConfigDao.queryAll();
        tr069ConfigDao.deleteList(tr069Config);
        List<LoidAuthInfo> loidAuthInfos = loidAuthDao.queryAll();
        loidAuthDao.deleteList(loidAuthInfos);
        List<Wan> wanc = wanDao.queryAll();
        wanDao.deleteList(wanc);
        List<Wan.NetInfo> netInfos = wanNetInfoDao.queryAll();
        wanNetInfoDao.deleteList(netInfos);
        List<Wan.PPPoE> pppoes = pppoeDao.queryAll();
        pppoeDao.deleteList(pppoes);
        return isSavedToDb;
    }

    @Override
    public Wan getWanForArea(AreaCodeInfo areaCodeInfo) {
        // Builds the WAN without storing it, using the same builder that prepareRegisterConfig and
        // restoreWan use.
        return OnuConfigs.buildWan(areaCodeInfo);
    }

    @Override
    public Tr069Config getTr069ConfigForArea(AreaCodeInfo areaCodeInfo) {
        return OnuConfigs.buildTr069Config(areaCodeInfo);
    }

    @Override
    public boolean setAuthPair(String authPairKey, String authPairValue) throws IOException, InterruptedException {
        // Stores nothing and reports false.
        SenterLog.logDebug(TAG, "update: ");
        return false;
    }

    @Override
    public boolean setAuthWithPonType(String authPairKey, String authPairValue, OnuConst.PonType type) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean isTraceOn() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "map2LanOn");
        return true;
    }

    @Override
    public boolean isTr069Enabled() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "clear: ");
        return false;
    }

    @Override
    public boolean isHeartbeatOk() throws IOException, InterruptedException {
        SenterLog.logDebug(TAG, "map2LanOff");
        return true;
    }

    @Override
    public List<RawWan> getRawWanList() throws IOException, InterruptedException {
        // Returns a new empty list instead of null, unlike getWans.
        return new ArrayList<>();
    }

    @Override
    public List<WlanInfo> getWlanInfos() throws IOException, InterruptedException {
        return new ArrayList<>();
    }

    @Override
    public List<WirelessDevice> getWirelessDevices() throws IOException, InterruptedException {
        return new ArrayList<>();
    }

    @Override
    public OpticalModuleType getWanInfo() throws IOException, InterruptedException {
        // Returns the fixed SFF module type without querying the device.
        return OpticalModuleType.SFF;
    }

    @Override
    public List<TnDevice> getTnDevices() throws IOException, InterruptedException {
        return new ArrayList<>();
    }

    @Override
    public boolean getWlanApState() throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean setWlanApState(boolean enable) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean getWpsEnable() throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean setWpsEnable(boolean enable) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean getWpsMode() throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean setWpsMode(boolean wpsMode) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean setEnabled(boolean enable) throws IOException, InterruptedException {
        // Reports success without changing any state.
        return true;
    }

    @Override
    public boolean isPppoeUp() throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean applyNamedFlag(String namedFlag, boolean flag) throws IOException, InterruptedException {
        return true;
    }

    @Override
    public int getLanMode() {
        return -1;
    }

    @Override
    public boolean addWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean changeWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
        return false;
    }

    @Override
    public boolean isAcsRegistered() throws IOException, InterruptedException {
        // Reports registered without querying anything.
        return true;
    }

    @Override
    public void reset() throws IOException, InterruptedException {
    }
}
