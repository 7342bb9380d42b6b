package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.ralvivan.support.openapi.onu.bean.LLIDReleated;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.OtherStatistics;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.util.DebugMode;
import com.ralvivan.support.util.SenterLog;

import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Maps each OnuConfigurator operation to device commands looked up by CommandId ordinal. Most
 * overrides call super first and then talk to the device. Per instance it keeps the two
 * registration stage flags; the vendor prefix is static.
 */
public final class OnuController
        extends OnuConfigurator {
    public static final String CARRIER_CT = "CT";
    public static final String CARRIER_CM = "CM";
    public static final String CARRIER_CU = "CU";
    /**
     * Static and rewritten by reset(), so its value depends on which controller last ran reset().
     */
    public static String vendorPrefix = "X_CT-COM_";
    private final String logTag = OnuController.class.getName();
    private boolean loidAuthenticated = false;
    private boolean tr069WanConnected = false;
    private CommandInvoker commandInvoker;

    public OnuController(Context context, PowerFactory.PowerControl itmsSource) {
        super(context, itmsSource);
    }

    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        Command command_getLoidAuthInfo = commandInvoker.findRequest(CommandId.EG_GET_LOID_INFO.ordinal());
        LoidAuthInfo loidAuthInfo = (LoidAuthInfo) commandInvoker.execute(command_getLoidAuthInfo);
        String password = loidAuthInfo.getPassword();
        // A password read back as the two-character text "" is turned into a real empty string.
        if ("\"\"".equals(password)) {
            loidAuthInfo.setPassword("");
        }
        return loidAuthInfo;
    }

    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo mLoidAuthInfo) throws IOException, InterruptedException {
        super.setLoidAuthInfo(mLoidAuthInfo);
        Command loidAuthInfo = commandInvoker.findRequest(CommandId.EG_SET_LOID_PWD.ordinal());
        // The configuration is saved only when setting the LOID succeeded; otherwise false is
        // returned without saving.
        return (boolean) commandInvoker.execute(loidAuthInfo, mLoidAuthInfo)
                ? saveDb()
                : false;
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        Command loidAuthStatus = commandInvoker.findRequest(CommandId.EG_GET_LOID_AUTH.ordinal());
        return (LoidAuthStatus) commandInvoker.execute(loidAuthStatus);
    }

    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        // Only one WAN per service model is allowed. The check asks the device through getWans.
        if (hasSameServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        }
        Command createWan = commandInvoker.findRequest(CommandId.EG_CREATE_WAN.ordinal());
        Wan.ErrorNO createWanResult = (Wan.ErrorNO) commandInvoker.execute(createWan, wan);
        // A null device answer is treated as FAIL.
        createWanResult = null == createWanResult ? Wan.ErrorNO.FAIL : createWanResult;

        if (Wan.ErrorNO.SUCCESS == createWanResult) {
            // After a successful create, the WAN list is read back and super receives the device's
            // copy with the same service model, not the caller's object. An empty or null list
            // yields FAIL without saving, even though the device reported success. If no WAN
            // matches, super is not told, but the result stays SUCCESS.
            Command getWanInfo = commandInvoker.findRequest(CommandId.EG_GET_WAN_INFO.ordinal());
            ArrayList<Wan> wanList = (ArrayList<Wan>) commandInvoker.execute(getWanInfo);
            if (null == wanList || 0 == wanList.size()) {
                return Wan.ErrorNO.FAIL;
            }
            for (Wan comparingWan : wanList) {
                if (comparingWan.getServiceModel() == wan.getServiceModel()) {
                    super.createWan(comparingWan);
                    break;
                }
            }
        }
        // A failed save turns a successful create into FAIL.
        if (Wan.ErrorNO.SUCCESS == createWanResult) {
            return saveDb() ? createWanResult : Wan.ErrorNO.FAIL;
        } else {
            return createWanResult;
        }
    }

    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        // Nothing is sent to the device unless a WAN with the same service model already exists.
        if (!hasSameServiceModel(getWans(), wan)) {
            return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
        }
        Command deleteWan = commandInvoker.findRequest(CommandId.EG_DEL_WAN.ordinal());
        Wan.ErrorNO deleteWanResult = (Wan.ErrorNO) commandInvoker.execute(deleteWan, wan);
        if (deleteWanResult == Wan.ErrorNO.SUCCESS) {
            super.deleteWan(wan);
        }
        if (deleteWanResult == Wan.ErrorNO.SUCCESS) {
            return saveDb() ? deleteWanResult : Wan.ErrorNO.FAIL;
        } else {
            return deleteWanResult;
        }
    }

    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        // A modify is a delete followed by a create, matched on service model. A missing old WAN
        // is accepted; any other delete failure aborts. If creation fails after a successful
        // delete, the old WAN stays deleted. Delete and create each save on their own before the
        // final save here.
        Wan.ErrorNO deleteWanResult = deleteWan(wan);
        boolean delete_succ = Wan.ErrorNO.SUCCESS == deleteWanResult;
        boolean no_old_wan = Wan.ErrorNO.FAIL_WAN_NO_EXIST == deleteWanResult;
        if (!delete_succ && !no_old_wan) {
            return deleteWanResult;
        }
        Wan.ErrorNO createWanResult = createWan(wan);
        return Wan.ErrorNO.SUCCESS == createWanResult
                ? saveDb() ? createWanResult : Wan.ErrorNO.FAIL
                : createWanResult;
    }

    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();
        ArrayList<Wan> arrayList = new ArrayList<Wan>();
        Command getWanInfo = commandInvoker.findRequest(CommandId.EG_GET_WAN_INFO.ordinal());
        ArrayList<Wan> platWans = (ArrayList<Wan>) commandInvoker.execute(getWanInfo);

        // Returns an empty list, never null, when the device reports no WANs. The name lookup is
        // then skipped.
        if (null == platWans || 0 == platWans.size()) {
            return arrayList;
        }

        Command getWanName = commandInvoker.findRequest(CommandId.EG_GET_WAN_NAME.ordinal());
        ArrayList<Wan> getWan = (ArrayList<Wan>) commandInvoker.execute(getWanName);
        if (getWan != null) {
            for (Wan userWan : getWan) {
                for (Wan platformWan : platWans) {
                    // A user-named WAN names the first device WAN whose interface name it
                    // contains. For example, "ppp0.1" matches "ppp0". Each user WAN names at most
                    // one device WAN, and a null interface name throws NullPointerException.
                    if (userWan.getInterfaceName().contains(platformWan.getInterfaceName())) {
                        platformWan.setName(userWan.getName());
                        break;
                    }
                }
            }
        }
        arrayList.addAll(platWans);
        return arrayList;
    }

    @Override
    public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
        super.setPonType(ponType);
        Command activePartition = commandInvoker.findRequest(CommandId.EG_ACTIVE_PARTITION.ordinal());
        // A null answer throws NullPointerException on unboxing.
        boolean isSuccess = (Boolean) commandInvoker.execute(activePartition, ponType);

        Command rdpaType = commandInvoker.findRequest(CommandId.EG_SET_PSP_SET_RDPAWANTYPE.ordinal());
        // The compound &= does not short-circuit, so the RDPA type command is always sent even
        // when the partition switch reported failure.
        isSuccess &= (boolean) commandInvoker.execute(rdpaType, ponType);

        // A database failure is only logged, and the result of setItmsAuthInfo is not folded into
        // isSuccess. The return value reflects only the two device commands and isStarted.
        try {
            List<ItmsAuthInfo> itmsAuthInfoList = itmsAuthDao.queryAll();
            if (null != itmsAuthInfoList && 0 != itmsAuthInfoList.size()) {
                ItmsAuthInfo itmsAuthInfo = itmsAuthInfoList.get(0);
                String ouId = itmsAuthInfo.manufacturerOUI;
                String sn = itmsAuthInfo.serialNumber;

                String newOuId;
                // EPON and GPON get fixed OUIs. Any other PON type keeps the stored OUI, so only
                // the serial is rebuilt.
                switch (ponType) {
                    case EPON:
                        newOuId = "001A07";
                        break;
                    case GPON:
                        newOuId = "001A06";
                        break;
                    default:
                        newOuId = ouId;
                }
                // The new serial is the fixed prefix, then the chosen OUI, then the last six
                // characters of the stored serial. For example, OUI "001A07" and a stored serial
                // ending in "ABCDEF" give "53454001A07ABCDEF", which is 5 + 6 + 6 = 17 characters.
                // A stored serial shorter than six characters throws
                // StringIndexOutOfBoundsException, and a null one throws NullPointerException;
                // neither is caught here.
                String newSn = "53454" + newOuId + sn.substring(sn.length() - 6);

                itmsAuthInfo.manufacturerOUI = newOuId;
                itmsAuthInfo.serialNumber = newSn;
                setItmsAuthInfo(itmsAuthInfo);
            } else {
                SenterLog.logWarn(logTag, "没有找到相关的ITMS配置");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Waits 5 s before isStarted, which sends a reset and sleeps another 5 s on success. A
        // successful call therefore blocks for at least about 10 s.
        Thread.sleep(5000);
        isSuccess &= isStarted();
        return isSuccess;
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();
        Command getDeviceInfo = commandInvoker.findRequest(CommandId.EG_GET_DEV_INFO.ordinal());
        return (DeviceInfo) commandInvoker.execute(getDeviceInfo);
    }

    @Override
    public OnuConst.PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        Command getPonType = commandInvoker.findRequest(CommandId.EG_GET_DEV_INFO.ordinal());
        DeviceInfo deviceInfo = (DeviceInfo) commandInvoker.execute(getPonType);
        // A null DeviceInfo throws NullPointerException here.
        return deviceInfo.ponType;
    }

    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();

        Command getHardwareVersion = commandInvoker.findRequest(CommandId.EG_GET_CPE_HARDWAREVERSION.ordinal());
        itmsAuthInfo.hardwareVersion = (String) commandInvoker.execute(getHardwareVersion);

        Command getSoftwareVersion = commandInvoker.findRequest(CommandId.EG_GET_CPE_SOFTWAREVERSION.ordinal());
        itmsAuthInfo.softwareVersion = (String) commandInvoker.execute(getSoftwareVersion);

        Command getManufacturerOUI = commandInvoker.findRequest(CommandId.EG_GET_CPE_MANUFACTUREROUI.ordinal());
        itmsAuthInfo.manufacturerOUI = (String) commandInvoker.execute(getManufacturerOUI);

        Command getModelName = commandInvoker.findRequest(CommandId.EG_GET_CPE_MODELNAME.ordinal());
        itmsAuthInfo.modelName = (String) commandInvoker.execute(getModelName);

        Command getSN = commandInvoker.findRequest(CommandId.EG_GET_CPE_SN.ordinal());
        itmsAuthInfo.serialNumber = (String) commandInvoker.execute(getSN);
        return itmsAuthInfo;
    }

    @Override
    public LLIDReleated getLlidInfo() throws IOException, InterruptedException {
        SenterLog.logError2(logTag, "getLLIDReleated: ");
        LLIDReleated llidReleated = new LLIDReleated();

        Command getTconts = commandInvoker.findRequest(CommandId.G_GET_PON_TCONT_COUNT.ordinal());
        String tcontsResult = (String) commandInvoker.execute(getTconts);

        Command getLlidCount = commandInvoker.findRequest(CommandId.E_GET_PON_INFO_LLID.ordinal());
        String llidResult = (String) commandInvoker.execute(getLlidCount);

        // GEMPORT is always "0"; no device command is sent for it.
        llidReleated.GEMPORT = "0";
        llidReleated.TCONTS = tcontsResult;
        llidReleated.LLID = llidResult;
        return llidReleated;
    }

    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
        Command setManufacturerOUI = commandInvoker.findRequest(CommandId.EG_SET_CPE_MANUFACTUREROUI.ordinal());
        // Both commands are always sent. The configuration is saved only if both succeeded.
        boolean isUidSucc = (boolean) commandInvoker.execute(setManufacturerOUI, itmsAuthInfo.manufacturerOUI);

        Command setSN = commandInvoker.findRequest(CommandId.EG_SET_CPE_SN.ordinal());
        boolean isSNSucc = (boolean) commandInvoker.execute(setSN, itmsAuthInfo.serialNumber);

        return isUidSucc && isSNSucc ? saveDb() : false;
    }

    @Override
    public WanStatistics getWanStatistics() throws IOException, InterruptedException {
        super.getWanStatistics();
        Command getPonStat = commandInvoker.findRequest(CommandId.EG_GET_PON_STAT.ordinal());
        return (WanStatistics) commandInvoker.execute(getPonStat);
    }

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        super.getGPONAuthInfo();

        Command getGSN = commandInvoker.findRequest(CommandId.G_GET_GPON_SN.ordinal());
        String sn = (String) commandInvoker.execute(getGSN);

        Command getGPassword = commandInvoker.findRequest(CommandId.G_GET_GPON_PASSWORD.ordinal());
        String password = (String) commandInvoker.execute(getGPassword);
        return new GponAuthInfo(sn, password);
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
        // Decided from the cached PON type in OnuSessionState, not from the device. When that
        // type is not GPON, false is returned before anything is sent.
        if (OnuSessionState.getInstance().getPonType() != OnuConst.PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(gponAuthInfo);

        Command setGSN = commandInvoker.findRequest(CommandId.G_SET_GPON_SN.ordinal());
        boolean isSNSucc = (boolean) commandInvoker.execute(setGSN, gponAuthInfo.getSn());

        Command setGPassword = commandInvoker.findRequest(CommandId.G_SET_GPON_PASSWORD.ordinal());
        boolean isPasswordSucc = (boolean) commandInvoker.execute(setGPassword, gponAuthInfo.getPassword());

        // The && short-circuits, so saveDb runs only after both the serial and the password were
        // set.
        return isSNSucc && isPasswordSucc && saveDb() ? true : false;
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();
        // Returns null when the cached PON type is not GPON, so callers must handle null. super is
        // still called first.
        if (OnuSessionState.getInstance().getPonType() != OnuConst.PonType.GPON) {
            return null;
        }

        Command getGponReg = commandInvoker.findRequest(CommandId.G_GET_GPON_REG.ordinal());
        GponAuthStatus regData = (GponAuthStatus) commandInvoker.execute(getGponReg);

        return regData;
    }

    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();

        Command getAcsUrl = commandInvoker.findRequest(CommandId.EG_GET_TR069ACS_URL.ordinal());
        String acsUrl = (String) commandInvoker.execute(getAcsUrl);

        Command getAcsUsername = commandInvoker.findRequest(CommandId.EG_GET_TR069ACS_USERNAME.ordinal());
        String acsUsername = (String) commandInvoker.execute(getAcsUsername);

        Command getAcsPassword = commandInvoker.findRequest(CommandId.EG_GET_TR069ACS_PASSWORD.ordinal());
        String acsPassword = (String) commandInvoker.execute(getAcsPassword);

        Command getConnectionRequestUsername = commandInvoker.findRequest(CommandId.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
        String connectionRequestUsername = (String) commandInvoker.execute(getConnectionRequestUsername);

        Command getConnectionRequestPassword = commandInvoker.findRequest(CommandId.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
        String connectionRequestPassword = (String) commandInvoker.execute(getConnectionRequestPassword);

        Tr069Config tr069Config = new Tr069Config(acsUrl,
                acsUsername,
                acsPassword,
                connectionRequestUsername,
                connectionRequestPassword);
        return tr069Config;
    }

    @Override
    public boolean setItmsConfig(Tr069Config config) throws IOException, InterruptedException {
        return true;
    }

    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();

        Command getTr069StatusInform = commandInvoker.findRequest(CommandId.EG_GET_TR069_STATUS_INFORM.ordinal());
        ItmsStatus.InformState informState = (ItmsStatus.InformState) commandInvoker.execute(getTr069StatusInform);

        Command getTr069StatusConnreqstate = commandInvoker.findRequest(CommandId.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal());
        ItmsStatus.ConnReqState connReqState = (ItmsStatus.ConnReqState) commandInvoker.execute(getTr069StatusConnreqstate);

        Command getTr069StatusIssueResult = commandInvoker.findRequest(CommandId.EG_GET_TR069_STATUS_ISSUERESULT.ordinal());
        ItmsStatus.IssueResult issueResult = (ItmsStatus.IssueResult) commandInvoker.execute(getTr069StatusIssueResult);

        return new ItmsStatus(informState, issueResult, connReqState);
    }

    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        Command getLaserRx = commandInvoker.findRequest(CommandId.EG_GET_LASER_RX.ordinal());
        String laserRx = (String) commandInvoker.execute(getLaserRx);

        Command getLaserTx = commandInvoker.findRequest(CommandId.EG_GET_LASER_TX.ordinal());
        String laserTx = (String) commandInvoker.execute(getLaserTx);

        OpticalPower opticalPower = new OpticalPower();
        opticalPower.setRxPower(laserRx);
        opticalPower.setTxPower(laserTx);
        return opticalPower;
    }

    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        OpticalPower opticalPower = getOpticalPower();
        String rxPower;
        // Connected means the received-power text is non-empty and not "NA" in any letter case.
        // Any other text, such as "-40.0", counts as connected.
        return opticalPower != null
                && !TextUtils.isEmpty(rxPower = opticalPower.getRxPower())
                && !"NA".equalsIgnoreCase(rxPower);
    }

    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        Command baseMac = commandInvoker.findRequest(CommandId.EG_GET_BASE_MAC.ordinal());
        String macInfo = (String) commandInvoker.execute(baseMac);
        return new EponAuthInfo(macInfo);
    }

    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();
        // Returns null when the cached PON type is not EPON.
        if (OnuSessionState.getInstance().getPonType() != OnuConst.PonType.EPON) {
            return null;
        }
        Command getEponReg = commandInvoker.findRequest(CommandId.E_GET_EPON_REG.ordinal());
        EponAuthStatus regData = (EponAuthStatus) commandInvoker.execute(getEponReg);

        return regData;
    }

    @Override
    public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
        super.setEponAuthInfo(eponAuthInfo);
        return true;
    }

    @Override
    public OtherStatistics getOtherStatistics() throws IOException, InterruptedException {
        super.getOtherStatistics();
        // One variable is reused for all three commands.
        Command getEponReg = commandInvoker.findRequest(CommandId.EG_GET_TEMPERATURE.ordinal());
        String temperature = (String) commandInvoker.execute(getEponReg);

        getEponReg = commandInvoker.findRequest(CommandId.EG_GET_VOLTAGE.ordinal());
        String voltage = (String) commandInvoker.execute(getEponReg);

        getEponReg = commandInvoker.findRequest(CommandId.EG_GET_BIAS.ordinal());
        String bias = (String) commandInvoker.execute(getEponReg);

        OtherStatistics new_static = new OtherStatistics();
        new_static.setTemperature(temperature);
        new_static.setVoltage(voltage);
        new_static.setBias(bias);
        return new_static;
    }

    /**
     * Sends a reset and waits 5 s. True only means the reset command and the wait raised no
     * exception. Every exception is caught and logged, including InterruptedException from the
     * sleep, so an interrupt here returns false instead of propagating.
     */
    @Override
    public boolean isStarted() throws IOException, InterruptedException {
        super.isStarted();

        try {
            Command reset = commandInvoker.findRequest(CommandId.EG_RESET.ordinal());
            commandInvoker.execute(reset);
            Thread.sleep(5000);
            return true;
        } catch (Exception e) {
            Log.e(logTag, "reset: ", e);
        }
        return false;
    }

    @Override
    public boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.register(loidAuthInfo);
        // Clears both cached stages so the next getRegisterStatus re-queries LOID authentication
        // and the TR069 WAN.
        loidAuthenticated = false;
        tr069WanConnected = false;
        Command accessType = commandInvoker.findRequest(CommandId.EG_SET_ACS_REGISTER.ordinal());
        return (boolean) commandInvoker.execute(accessType, loidAuthInfo);
    }

    @Override
    public boolean isRegistered() throws IOException, InterruptedException {
        super.isRegistered();
        Command command = commandInvoker.findRequest(CommandId.EG_REBOOT.ordinal());
        return (boolean) commandInvoker.execute(command);
    }

    @Override
    public boolean isTraceOn() throws IOException, InterruptedException {
        // The mirror command's result is ignored; the answer comes from super.
        Command mirror = commandInvoker.findRequest(CommandId.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal());
        commandInvoker.execute(mirror);
        return super.isTraceOn();
    }

    @Override
    public boolean setSimulationMode(OnuConst.SimulationMode simulationMode) throws IOException, InterruptedException {
        super.setSimulationMode(simulationMode);
        Command command = commandInvoker.findRequest(CommandId.EG_SET_SIMULATION_MODE.ordinal());
        return (boolean) commandInvoker.execute(command, simulationMode);
    }

    @Override
    public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        Command command = commandInvoker.findRequest(CommandId.EG_GET_SIMULATION_MODE.ordinal());
        return (OnuConst.SimulationMode) commandInvoker.execute(command);
    }

    @Override
    public boolean isOpticalOk() throws IOException, InterruptedException {
        return super.isOpticalOk();
    }

    @Override
    public boolean isHeartbeatOk() throws IOException, InterruptedException {
        super.isHeartbeatOk();
        Command heartbeat = commandInvoker.findRequest(CommandId.EG_HEARTBEAT.ordinal());
        return (boolean) commandInvoker.execute(heartbeat);
    }

    @Override
    public boolean isDeviceReady() throws IOException, InterruptedException {
        return super.isDeviceReady();
    }

    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo,
                                         AreaCodeInfo areacodeInfo) throws IOException, InterruptedException {
        boolean set_req_loid = super.prepareRegisterConfig(loidAuthInfo, areacodeInfo);
        // Run only in debuggable builds, for the side effect of the mirror command; its result is
        // discarded.
        if (DebugMode.isDebuggable()) {
            isTraceOn();
        }
        return set_req_loid;
    }

    @Override
    public AreaCodeInfo getAreaCode() {
        // The default from super survives only if the command throws. A null answer from the
        // device replaces it with null.
        AreaCodeInfo areacodeInfo = super.getAreaCode();
        try {
            Command areaCode = commandInvoker.findRequest(CommandId.EG_GET_AREA_CODE.ordinal());
            areacodeInfo = (AreaCodeInfo) commandInvoker.execute(areaCode);
        } catch (Exception e) {
            // fall back to the default area code
        }

        return areacodeInfo;
    }

    @Override
    public boolean setAreaCode(AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        super.setAreaCode(areaCodeInfo);
        Command areaCode = commandInvoker.findRequest(CommandId.EG_SET_AREA_CODE.ordinal());
        try {
            return (boolean) commandInvoker.execute(areaCode, areaCodeInfo);
        } catch (Exception e1) {
            return true;
        }
    }

    @Override
    public Date getLastUpdateDate() throws IOException, InterruptedException {
        // extendVersion is read as yyMMdd_HHmm, that is six digits, an underscore and four digits.
        // Text after that pattern is ignored by SimpleDateFormat.parse. Empty or unparsable text
        // falls back to super.
        DeviceInfo deviceInfo = getDeviceInfo();
        String extendVersion = deviceInfo.extendVersion;
        if (TextUtils.isEmpty(extendVersion)) {
            return super.getLastUpdateDate();
        } else {
            extendVersion = extendVersion.trim();
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm", Locale.CHINA);
            try {
                return sdf.parse(extendVersion);
            } catch (ParseException e) {
                // fall through to the default date
            }
        }
        return super.getLastUpdateDate();
    }

    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        Command command = commandInvoker.findRequest(CommandId.G_GET_GPON_PASSWORD.ordinal());
        return (String) commandInvoker.execute(command);
    }

    @Override
    public boolean setAuthPassword(String password) throws IOException, InterruptedException {
        super.setAuthPassword(password);
        Command command = commandInvoker.findRequest(CommandId.G_SET_GPON_PASSWORD.ordinal());
        // A null answer throws NullPointerException on unboxing.
        return (Boolean) commandInvoker.execute(command, password);
    }

    @Override
    public boolean setAuthPair(String logicId, String ia) throws IOException, InterruptedException {
        return setAuthWithPonType(logicId, ia, OnuConst.PonType.GPON);
    }

    @Override
    public boolean setGponPassword(String password) throws IOException, InterruptedException {
        return setAuthPassword(password);
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        return getAuthPassword();
    }

    public int getRate() {
        Command getRate = commandInvoker.findRequest(CommandId.EG_GET_RATE.ordinal());
        try {
            // Returns -1 on IOException or InterruptedException, and the interrupt is not
            // re-raised. A null answer throws NullPointerException on unboxing.
            return (Integer) commandInvoker.execute(getRate);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean setPonTypeByName(String filename, OnuConst.PonType ponType) throws IOException, InterruptedException {
        // Uses a fixed TFTP server address.
        return setAuthWithPonType(filename, "192.168.2.2", ponType);
    }

    @Override
    public boolean setAuthWithPonType(String filename, String serverIp, OnuConst.PonType ponType) throws IOException, InterruptedException {
        // The 15 s wait happens whether or not the update command reported success. setAuthPair
        // forwards its two strings here as file name and server address, with GPON as the type.
        super.setAuthPair(filename, serverIp);
        Command command = commandInvoker.findRequest(CommandId.EG_TFTP_UPDATE_VERSION.ordinal());
        boolean result = (Boolean) commandInvoker.execute(command, ponType, filename, serverIp);
        Thread.sleep(15000);
        return result;
    }

    @Override
    public boolean prepareRegisterConfig(GponAuthInfo authInfo, AreaCodeInfo areacodeInfo) throws IOException, InterruptedException {
        // Only the password is sent to the device.
        boolean result = setGponPassword(authInfo.getPassword());
        SenterLog.logDebug(logTag, "acs set loid");
        return result;
    }

    @Override
    public void reset() throws IOException, InterruptedException {
        Command userProvider = commandInvoker.findRequest(CommandId.EG_GET_SERVICE_PROVIDER.ordinal());
        String result = (String) commandInvoker.execute(userProvider);
        // A null provider string throws NullPointerException in the switch. An unrecognised string
        // selects the same prefix as CARRIER_CT. vendorPrefix is static, so the choice is shared
        // by every instance.
        switch (result) {
            case CARRIER_CM:
                vendorPrefix = "X_CMCC_";
                break;
            case CARRIER_CT:
                vendorPrefix = "X_CT-COM_";
                break;
            case CARRIER_CU:
                vendorPrefix = "X_CU_";
                break;
            default:
                vendorPrefix = "X_CT-COM_";
                break;
        }
    }

    private static Date parseDate(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm", Locale.CHINA);
        Date date;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            date = new Date(Long.MAX_VALUE);
        }
        return date;
    }

    @Override
    public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        super.getRegisterStatus();
        SenterLog.logError2("mine", "getRegisterStatus: 获取零配置状态");
        // Registration is checked in stages. Once LOID authentication succeeds, it is cached and
        // not asked for again until register() clears the flag. A null status object or a null
        // AuthStatus throws NullPointerException, the latter at the switch.
        if (!loidAuthenticated) {
            LoidAuthStatus authStatus = getLoidAuthStatus();
            LoidAuthStatus.AuthStatus auth = authStatus.getAuthStatus();
            loidAuthenticated = LoidAuthStatus.AuthStatus.SUCCESS == auth;
            if (!loidAuthenticated) {
                AcsRegStatus.REGISTER_STATE register_state;
                switch (auth) {
                    case FAIL:
                        register_state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                        break;
                    case FAIL_AUTH_LOID_CONFLICT:
                        register_state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                        break;
                    case FAIL_AUTH_LOID_NOT_EXIST:
                        register_state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        break;
                    case FAIL_AUTH_PASSWORD_ERROR:
                        register_state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                        break;
                    case FAIL_AUTH_REGISTER_COMPLETE:
                        register_state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE;
                        break;
                    default:
                        register_state = AcsRegStatus.REGISTER_STATE.REGISTER_OLT_FAIL;
                }
                SenterLog.logError2("mine", "getRegisterStatus: OLT注册失败-->" + auth.toString());
                return buildRegisterProcess(register_state);
            } else {
                SenterLog.logError2("mine", "getRegisterStatus: OLT注册成功");
            }
        }

        // Only the first WAN with the TR069 service model is looked at. If there is no such WAN,
        // the result is REGISTER_CHANNEL_FAIL. Once the WAN is seen connected, the check is
        // skipped until register() resets the flag.
        if (!tr069WanConnected) {
            List<Wan> wans = getWans();
            Wan mWan = null;
            if (wans != null) {
                for (Wan w : wans) {
                    if (w.getServiceModel() == Wan.ServiceModel.TR069) {
                        tr069WanConnected = w.getWanState() == Wan.WanState.Connected;
                        mWan = w;
                        break;
                    }
                }
            }
            if (!tr069WanConnected) {
                AcsRegStatus.REGISTER_STATE register_state = AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                SenterLog.logError2("mine", "getRegisterStatus: 获取管理通道失败:wan-->" + (mWan != null ? mWan.toString() : "null"));
                return buildRegisterProcess(register_state);
            } else {
                SenterLog.logError2("mine", "getRegisterStatus: 获取管理通道成功:wan-->" + (mWan != null ? mWan.toString() : "null"));
            }

            // The 5 s pause happens only on the call that first sees the management channel up,
            // before the ACS result is queried.
            Thread.sleep(5000);
        }
        Command command = commandInvoker.findRequest(CommandId.EG_GET_TR069_REGISTER_STATUS_RESULT.ordinal());
        return (AcsRegStatus.RegisterProcess) commandInvoker.execute(command);
    }

    /**
     * Maps a registration state to its stage. States not listed map to null.
     */
    private AcsRegStatus.RegisterProcess buildRegisterProcess(AcsRegStatus.REGISTER_STATE registerState) {
        return new AcsRegStatus.RegisterProcess(registerState) {
            @Override
            public AcsRegStatus.REGISTER_PROCESS getRegisterProcess() {
                switch (registerState) {
                    case REGISTER_POK:
                        return AcsRegStatus.REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
                    case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
                    case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
                    case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
                    case REGISTER_OLT_OK:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_CHANNEL_OK:
                    case REGISTER_CHANNEL_FAIL:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_REGISTED:
                    case REGISTER_TIMEOUT:
                        return AcsRegStatus.REGISTER_PROCESS.REGISTER_ACS;
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_NOAUTH_NORESULT:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_OK_DOWN_BUSINESS:
                        return AcsRegStatus.REGISTER_PROCESS.DOWN_BUSINESS;
                    case REGISTER_OK:
                        return AcsRegStatus.REGISTER_PROCESS.SUCCESS;
                    default:
                        return null;
                }
            }
        };
    }

    @Override
    public void setCallback(CommandInvoker commandInvoker) {
        // A null invoker is ignored and the previous one is kept. Until a non-null invoker is set,
        // every device call in this class throws NullPointerException.
        if (null != commandInvoker) {
            this.commandInvoker = commandInvoker;

            new GponAuthStatusCommand2().execute(commandInvoker);
            new GetEponRegStatusCommand().execute(commandInvoker);
            new GetPonStatisticsCommand().execute(commandInvoker);
            new ClearPonStatsCommand().execute(commandInvoker);
            new DeviceInfoQuery().execute(commandInvoker);
            new SetGponSnCommand().execute(commandInvoker);
            new GetGponSnCommand().execute(commandInvoker);
            new SetGponPasswordCommand().execute(commandInvoker);
            new GetGponPasswordCommand().execute(commandInvoker);
            new BaseMacCommand().execute(commandInvoker);
            new SetBaseMacCommand().execute(commandInvoker);
            new SetLoidPasswordCommand().execute(commandInvoker);
            new LoidInfoQuery().execute(commandInvoker);
            new LoidAuthStatusQuery().execute(commandInvoker);
            new SetManufacturerCommand().execute(commandInvoker);
            new SetManufacturerOuiCommand().execute(commandInvoker);
            new SetModelNameCommand().execute(commandInvoker);
            new SetProductClassCommand().execute(commandInvoker);
            new SetSerialNumberCommand().execute(commandInvoker);
            new ManufacturerQuery().execute(commandInvoker);
            new ManufacturerOuiQuery().execute(commandInvoker);
            new ModelNameQuery().execute(commandInvoker);
            new ProductClassQuery().execute(commandInvoker);
            new SerialNumberQuery().execute(commandInvoker);
            new HardwareVersionQuery().execute(commandInvoker);
            new SoftwareVersionQuery().execute(commandInvoker);
            new GetInformStateCommand().execute(commandInvoker);
            new GetConnReqStateCommand().execute(commandInvoker);
            new GetIssueResultCommand().execute(commandInvoker);
            new Tr069RegisterStatusQuery().execute(commandInvoker);
            new GetWanInfoCommand().execute(commandInvoker);
            new GetWanNameCommand().execute(commandInvoker);
            new CreateWanCommand2().execute(commandInvoker);
            new DeleteWanCommand2().execute(commandInvoker);
            new RestoreDefaultCommand().execute(commandInvoker);
            new RebootCommand3().execute(commandInvoker);
            new GetPonInfoLlidCommand().execute(commandInvoker);
            new PonTcontCountCommand2().execute(commandInvoker);
            new PonTcontAllocIdCommand2().execute(commandInvoker);
            new SaveConfigCommand2().execute(commandInvoker);
            new AcsUrlQuery().execute(commandInvoker);
            new GetAcsUsernameCommand().execute(commandInvoker);
            new AcsPasswordQuery().execute(commandInvoker);
            new ConnectionRequestUsernameQuery().execute(commandInvoker);
            new ConnectionRequestPasswordQuery().execute(commandInvoker);
            new SetTr069AcsUrlCommand().execute(commandInvoker);
            new SetTr069AcsUsernameCommand().execute(commandInvoker);
            new SetTr069AcsPasswordCommand().execute(commandInvoker);
            new SetTr069AcsConnectionRequestUsernameCommand().execute(commandInvoker);
            new SetTr069AcsConnectionRequestPasswordCommand().execute(commandInvoker);
            new AccessTypeQuery().execute(commandInvoker);
            new AcsRegisterCommand().execute(commandInvoker);
            new GetTemperatureCommand().execute(commandInvoker);
            new LaserRxQuery().execute(commandInvoker);
            new LaserTxQuery().execute(commandInvoker);
            new GetVoltageCommand().execute(commandInvoker);
            new LaserBiasQuery().execute(commandInvoker);
            new HeartbeatCommand3().execute(commandInvoker);
            new ActivePartitionCommand2().execute(commandInvoker);
            new ActiveShowQuery().execute(commandInvoker);
            new RealActiveShowQuery().execute(commandInvoker);
            new AreaCodeQuery().execute(commandInvoker);
            new SetAreaCodeCommand().execute(commandInvoker);
            new ResetFlagQuery().execute(commandInvoker);
            new TftpUpdateVersionCommand().execute(commandInvoker);
            new SetRdpaWanTypeCommand().execute(commandInvoker);
            new SetSimulationModeCommand().execute(commandInvoker);
            new SimulationModeQuery().execute(commandInvoker);
            new SupportedPonTypeQuery().execute(commandInvoker);
            new EnableMirrorCommand().execute(commandInvoker);


            new ServiceProviderQuery().execute(commandInvoker);
            new PullOmciCommand2().execute(commandInvoker);
            new OmciDebugCommand2().execute(commandInvoker);
            new AdditionalHardwareVersionQuery().execute(commandInvoker);
        }
    }

    /**
     * Saves the current configuration on the device.
     *
     * @return whether the device reported success
     */
    private boolean saveDb() throws IOException, InterruptedException {
        // A null answer throws NullPointerException on unboxing.
        Command saveConfig = commandInvoker.findRequest(CommandId.EG_SET_SAVE_DB.ordinal());
        return (boolean) commandInvoker.execute(saveConfig);
    }

    @Override
    protected boolean isRestoreNeeded(AreaCodeInfo areaCodeInfo) {
        return false;
    }

    @Override
    public boolean isTr069Enabled() throws IOException, InterruptedException {
        return false;
    }
}
