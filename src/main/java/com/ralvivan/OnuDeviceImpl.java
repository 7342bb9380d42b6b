/*
 * Turns each call of the ONU configuration API into device commands: a command is looked up on the
 * CommandInvoker by its OnuCommand2 ordinal and run there, and the reply is cast to the result
 * type. setCallback must run first, because it stores the invoker and registers every command
 * handler; until then bridge is null. LOID, ITMS, GPON and WAN changes end with saveConfig, which
 * sends a save command only when getLastUpdateDate, parsed from the device's extendVersion, is
 * older than the 170423_0000 build. register clears two cached flags, and getRegisterStatus sets
 * them as OLT authentication and the TR069 WAN succeed, so later polls skip those stages.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.OnuConst.SimulationMode;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_PROCESS;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.DeviceInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.EponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.GponAuthInfo;
import com.ralvivan.support.openapi.onu.bean.GponAuthStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsAuthInfo;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus.ConnReqState;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus.InformState;
import com.ralvivan.support.openapi.onu.bean.ItmsStatus.IssueResult;
import com.ralvivan.support.openapi.onu.bean.LLIDReleated;
import com.ralvivan.support.openapi.onu.bean.LoidAuthInfo;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus;
import com.ralvivan.support.openapi.onu.bean.LoidAuthStatus.AuthStatus;
import com.ralvivan.support.openapi.onu.bean.OpticalPower;
import com.ralvivan.support.openapi.onu.bean.OtherStatistics;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.ErrorNO;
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
 * 对外提供ONU配置使用的能力
 */
public final class OnuDeviceImpl extends OnuConfigurator {
    /**
     * Log tag used by setPonType and getLlidInfo; getRegisterStatus logs under a fixed tag
     * instead.
     */
    private final String tag = OnuDeviceImpl.class.getName();
    /**
     * Invoker that resolves and runs every device command; it stays null until setCallback
     * receives a non-null value, so most methods here would fail before that call.
     */
    private CommandInvoker bridge;
    /**
     * Set once a LOID authentication check in getRegisterStatus reports SUCCESS, so later polls
     * skip that check; register resets it to false.
     */
    private boolean loidAuthOk = false;
    /**
     * Set once getRegisterStatus finds the TR069 WAN Connected, so later polls skip the WAN scan
     * and its 5 s wait; register resets it to false.
     */
    private boolean wanChannelOk = false;

    /**
     * Only hands context and power control to the superclass; the command invoker arrives later
     * through setCallback.
     */
    public OnuDeviceImpl(Context context, PowerFactory.PowerControl itmsSource) {
        super(context, itmsSource);

    }

    /**
     * Reads the LOID and password in one command; a password reported as the two-character text of
     * two double quotes is normalised to an empty string, so callers never see the quotes.
     */
    @Override
    public LoidAuthInfo getLoidAuthInfo() throws IOException, InterruptedException {
        super.getLoidAuthInfo();
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_LOID_INFO.ordinal());
        LoidAuthInfo loidAuthInfo = this.bridge.execute(cmd);
        String pwd = loidAuthInfo.getPassword();
        if ("\"\"".equals(pwd)) {
            loidAuthInfo.setPassword("");
        }
        return loidAuthInfo;
    }

    @Override
    public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException,
            InterruptedException {
        super.setLoidAuthInfo(loidAuthInfo);
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_SET_LOID_PWD.ordinal());
        // The && short-circuits, so the configuration is saved only when the device accepted the
        // new LOID password.
        return (boolean) this.bridge.execute(cmd, loidAuthInfo) && saveConfig();
    }

    @Override
    public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
        super.getLoidAuthStatus();
        Command cmd = null;

        // The fused-PON probe is tried first. Otherwise the command depends on the PON type held
        // in OnuSessionState, and any other type leaves cmd null.
        if (isFusePon()) {
            // isFusePon returns true when its own probe throws an IO or interrupt exception, so a
            // failed probe also selects this EG command.
            cmd = this.bridge.findRequest(OnuCommand2.EG_GET_LOID_AUTH.ordinal());
        } else {
            switch (OnuSessionState.getInstance().getPonType()) {
                case EPON:
                    cmd = this.bridge.findRequest(OnuCommand2.E_GET_LOID_AUTH.ordinal());
                    break;
                case GPON:
                    cmd = this.bridge.findRequest(OnuCommand2.G_GET_LOID_AUTH.ordinal());
                    break;
            }
        }
        return (LoidAuthStatus) this.bridge.execute(cmd);
    }

    /**
     * Refuses the request without any device command when hasSameServiceModel matches the current
     * WAN list; otherwise creates the WAN and, on success, re-reads the list so the superclass
     * hook gets the device's own copy of the new WAN rather than the caller's object.
     */
    @Override
    public ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
        final ArrayList<Wan> wans = getWans();
        if (hasSameServiceModel(wans, wan))
            return ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_CREATE_WAN.ordinal());

        ErrorNO ret = this.bridge.execute(cmd, wan);

        // A null reply from the invoker counts as FAIL, so the SUCCESS checks below never run on
        // an unknown result.
        if (ret == null)
            ret = ErrorNO.FAIL;

        if (ret == ErrorNO.SUCCESS) {
            cmd = this.bridge.findRequest(OnuCommand2.EG_GET_WAN_INFO.ordinal());
            ArrayList<Wan> reReadWans = this.bridge.execute(cmd);


            // Even when the create command succeeded, an empty or missing re-read list is reported
            // as FAIL and nothing is saved.
            if (reReadWans == null || reReadWans.size() == 0) {

                return ErrorNO.FAIL;

            } else {
                // The labelled block is left at the first re-read WAN with the same service model;
                // if none matches, super.createWan is skipped but ret stays SUCCESS.
                basicWanConfiguration:
                {
                    for (Wan temp : reReadWans) {
                        if (temp.getServiceModel() == wan.getServiceModel()) {
                            super.createWan(temp);
                            break basicWanConfiguration;
                        }
                    }
                }
            }
        }

        // Saving runs only after a successful create; a failed save turns that success into FAIL.
        if (ret == ErrorNO.SUCCESS && !saveConfig()) {
            return ErrorNO.FAIL;
        }

        return ret;
    }

    /**
     * The mirror of createWan: a WAN whose service model hasSameServiceModel does not find yields
     * FAIL_WAN_NO_EXIST at once, and super.deleteWan and the save run only after the device
     * reports SUCCESS.
     */
    @Override
    public ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        final ArrayList<Wan> wans = getWans();
        if (!hasSameServiceModel(wans, wan)) {
            return ErrorNO.FAIL_WAN_NO_EXIST;
        }


        Command cmd = this.bridge.findRequest(OnuCommand2.EG_DEL_WAN.ordinal());

        ErrorNO ret = this.bridge.execute(cmd, wan);
        if (ret == ErrorNO.SUCCESS) {
            super.deleteWan(wan);
        }

        if (ret == ErrorNO.SUCCESS && !saveConfig()) {
            return ErrorNO.FAIL;
        }

        return ret;
    }

    /**
     * Implemented as delete then create. FAIL_WAN_NO_EXIST is tolerated, so modifying a missing
     * WAN simply creates it; createWan re-reads the list, so the service model just deleted no
     * longer blocks it.
     */
    @Override
    public ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        ErrorNO errorNO = deleteWan(wan);
        if (errorNO != ErrorNO.SUCCESS
                && errorNO != ErrorNO.FAIL_WAN_NO_EXIST) {
            return errorNO;
        }
        ErrorNO result = createWan(wan);
        // saveConfig runs here again after createWan's own save, and a failure still turns SUCCESS
        // into FAIL.
        if (result == ErrorNO.SUCCESS && !saveConfig()) {
            result = ErrorNO.FAIL;
        }
        return result;
    }

    /**
     * Returns a fresh list, empty rather than null when the device lists no WANs, and copies
     * display names from a second command onto those WANs.
     */
    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();

        final ArrayList<Wan> result = new ArrayList<Wan>();

        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_WAN_INFO.ordinal());
        ArrayList<Wan> wans = this.bridge.execute(cmd);
        if (wans == null || wans.size() == 0)
            return result;

        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_WAN_NAME.ordinal());
        ArrayList<Wan> wanWithName = this.bridge.execute(cmd);
        if (wanWithName != null) {
            for (Wan wan : wanWithName) {
                for (Wan client : wans) {
                    // Matching is by substring: a name entry whose interface name is wan1.2 names
                    // the WAN whose interface name is wan1, and each entry names only the first
                    // WAN it matches in list order.
                    if (wan.getInterfaceName().contains(client.getInterfaceName())) {
                        client.setName(wan.getName());
                        break;
                    }
                }
            }
        }

        result.addAll(wans);
        return result;
    }

    /**
     * Switches the PON type in two commands, rewrites the stored ITMS identity to suit it, then
     * calls isStarted, which resets the device; the return value is the AND of both command
     * results and isStarted.
     */
    @Override
    public boolean setPonType(PonType ponType) throws IOException,
            InterruptedException {
        super.setPonType(ponType);

        boolean ret = true;

        Command mCommand = this.bridge.findRequest(OnuCommand2.EG_ACTIVE_PARTITION.ordinal());

        // The &= does not short-circuit, so the second command is sent even when the first one
        // failed.
        ret &= (boolean) this.bridge.execute(mCommand, ponType);

        mCommand = this.bridge.findRequest(OnuCommand2.EG_SET_PSP_SET_RDPAWANTYPE.ordinal());

        ret &= (boolean) this.bridge.execute(mCommand, ponType);

        try {
            // Only the first stored ITMS record is rewritten; an SQLException is printed and
            // leaves ret unchanged, and the result of setItmsAuthInfo is ignored.
            List<ItmsAuthInfo> all = this.itmsAuthDao.queryAll();
            if (all == null || all.size() == 0) {
                SenterLog.logWarn(tag, "没有找到相关的ITMS配置");
            } else {
                ItmsAuthInfo info = all.get(0);

                String oui = info.manufacturerOUI;
                String sn = info.serialNumber;

                // 按PON类型改写OUI，并据此重建序列号
                switch (ponType) {
                    case EPON:
                        oui = "001A07";
                        break;
                    case GPON:
                        oui = "001A06";
                        break;
                    default:
                        break;
                }
                String prefix = "53454";
                // Keeps the last six characters of the old serial, so the serial needs at least
                // six characters or substring throws. For example, an old serial ending ABC123
                // with EPON becomes 53454 followed by 001A07 and ABC123.
                sn = prefix + oui + sn.substring(sn.length() - 6);
                info.manufacturerOUI = oui;
                info.serialNumber = sn;
                setItmsAuthInfo(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Waits 5 s before isStarted resets the device; isStarted returns true unless it throws,
        // so it never clears ret.
        Thread.sleep(5000);

        ret &= isStarted();

        return ret;
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        super.getDeviceInfo();

        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_DEV_INFO.ordinal());

        return (DeviceInfo) this.bridge.execute(cmd);
    }

    @Override
    public PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        Command mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_DEV_INFO.ordinal());
        DeviceInfo info = (DeviceInfo) this.bridge.execute(mCommand);
        // Taken from device info, not from OnuSessionState.
        return info.ponType;

    }

    /**
     * Builds the result from five separate reads; any ItmsAuthInfo field not read here keeps its
     * default value.
     */
    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();

        ItmsAuthInfo itmsAuthInfo = new ItmsAuthInfo();
        Command mCommand;
        mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_CPE_HARDWAREVERSION.ordinal());
        itmsAuthInfo.hardwareVersion = (String) this.bridge.execute(mCommand);
        mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_CPE_SOFTWAREVERSION.ordinal());
        itmsAuthInfo.softwareVersion = (String) this.bridge.execute(mCommand);
        mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_CPE_MANUFACTUREROUI.ordinal());
        itmsAuthInfo.manufacturerOUI = (String) this.bridge.execute(mCommand);
        mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_CPE_MODELNAME.ordinal());
        itmsAuthInfo.modelName = (String) this.bridge.execute(mCommand);
        mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_CPE_SN.ordinal());
        itmsAuthInfo.serialNumber = (String) this.bridge.execute(mCommand);

        return itmsAuthInfo;
    }

    /**
     * Queries both the G_ T-CONT count and the E_ LLID whatever the current PON type, and always
     * reports GEMPORT as the string 0.
     */
    @Override
    public LLIDReleated getLlidInfo() throws IOException, InterruptedException {
        SenterLog.logError2(tag, "getLLIDReleated: ");

        Command mCommand;

        LLIDReleated related = new LLIDReleated();

        mCommand = this.bridge.findRequest(OnuCommand2.G_GET_PON_TCONT_COUNT.ordinal());
        String t = this.bridge.execute(mCommand);

        mCommand = this.bridge.findRequest(OnuCommand2.E_GET_PON_INFO_LLID.ordinal());
        String l = this.bridge.execute(mCommand);

        related.GEMPORT = "0";
        related.TCONTS = t;
        related.LLID = l;

        return related;
    }

    /**
     * After the superclass hook, a record that is not a factory configuration is accepted without
     * any device write when the firmware dates from 160709_2200 or later. For example, firmware
     * 170101_1200 with a non-factory record returns true and changes nothing on the device.
     */
    @Override
    public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException,
            InterruptedException {
        super.setItmsAuthInfo(itmsAuthInfo);

        if ((!itmsAuthInfo.isFactoryConfig()) && (parseVersionDate("160709_2200").compareTo(getLastUpdateDate()) <= 0)) {
            return true;
        }

        Command mCommand;
        boolean ret = true;

        // Only the OUI and the serial number are written; the other ITMS fields are not sent to
        // the device.
        mCommand = this.bridge.findRequest(OnuCommand2.EG_SET_CPE_MANUFACTUREROUI.ordinal());

        ret &= (boolean) this.bridge.execute(mCommand, itmsAuthInfo.manufacturerOUI);

        mCommand = this.bridge.findRequest(OnuCommand2.EG_SET_CPE_SN.ordinal());

        ret &= (boolean) this.bridge.execute(mCommand, itmsAuthInfo.serialNumber);

        // Both set commands have already run; the configuration is saved only when both succeeded.
        ret = ret && saveConfig();
        return ret;
    }

    @Override
    public WanStatistics getWanStatistics() throws IOException, InterruptedException {
        super.getWanStatistics();

        Command mCommand = this.bridge.findRequest(OnuCommand2.EG_GET_PON_STAT.ordinal());

        return (WanStatistics) this.bridge.execute(mCommand);
    }

    /**
     * Reads the serial and password with no PON-type check, unlike setGPONAuthInfo.
     */
    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        super.getGPONAuthInfo();
        Command snCmmand = this.bridge.findRequest(OnuCommand2.G_GET_GPON_SN.ordinal());
        String sn = this.bridge.execute(snCmmand);
        Command pwdCmmand = this.bridge.findRequest(OnuCommand2.G_GET_GPON_PASSWORD.ordinal());
        String pwd = this.bridge.execute(pwdCmmand);
        return new GponAuthInfo(sn, pwd);
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException,
            InterruptedException {
        // For any session PON type other than GPON this returns false before the superclass hook
        // and before any command is sent.
        if (OnuSessionState.getInstance().getPonType() != PonType.GPON)
            return false;
        super.setGPONAuthInfo(gponAuthInfo);
        Command snCmmand = this.bridge.findRequest(OnuCommand2.G_SET_GPON_SN.ordinal());
        boolean isSnSet = (boolean) this.bridge.execute(snCmmand, gponAuthInfo.getSn());
        Command pwdCmmand = this.bridge.findRequest(OnuCommand2.G_SET_GPON_PASSWORD.ordinal());
        boolean isPwdSet = (boolean) this.bridge.execute(pwdCmmand, gponAuthInfo.getPassword());
        // Both set commands run before their results are combined; saving happens only when both
        // succeeded.
        return isSnSet && isPwdSet && saveConfig();
    }

    @Override
    public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
        super.getGponAuthStatus();

        // The superclass hook has already run; for a non-GPON session this returns null instead of
        // querying registration.
        if (OnuSessionState.getInstance().getPonType() != PonType.GPON)
            return null;

        Command cmd = this.bridge.findRequest(OnuCommand2.G_GET_GPON_REG.ordinal());
        return this.bridge.execute(cmd);
    }

    /**
     * Reads the current TR-069 settings first and writes only the fields that isSameValue reports
     * as changed. For example, a change of URL alone sends one command and then saves. saveConfig
     * runs even when nothing differed.
     */
    @Override
    public boolean setItmsConfig(Tr069Config tr069config) throws IOException,
            InterruptedException {
        super.setItmsConfig(tr069config);
        boolean ret = true;

        Command cmd;

        final Tr069Config originalConfig = getItmsConfig();

        if (!isSameValue(originalConfig.getUrl(), tr069config.getUrl())) {
            cmd = this.bridge.findRequest(OnuCommand2.EG_SET_TR069ACS_URL.ordinal());
            ret &= (boolean) this.bridge.execute(cmd, tr069config.getUrl());
        }

        if (!isSameValue(originalConfig.getAcsUser(), tr069config.getAcsUser())) {
            cmd = this.bridge.findRequest(OnuCommand2.EG_SET_TR069ACS_USERNAME.ordinal());
            ret &= (boolean) this.bridge.execute(cmd, tr069config.getAcsUser());
        }
        if (!isSameValue(originalConfig.getAcsPassword(), tr069config.getAcsPassword())) {
            cmd = this.bridge.findRequest(OnuCommand2.EG_SET_TR069ACS_PASSWORD.ordinal());
            ret &= (boolean) this.bridge.execute(cmd, tr069config.getAcsPassword());
        }

        if (!isSameValue(originalConfig.getRequestUser(),
                tr069config.getRequestUser())) {
            cmd = this.bridge.findRequest(OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
            ret &= (boolean) this.bridge.execute(cmd, tr069config.getRequestUser());
        }
        if (!isSameValue(originalConfig.getRequestPassword(),
                tr069config.getRequestPassword())) {
            cmd = this.bridge.findRequest(OnuCommand2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
            ret &= (boolean) this.bridge.execute(cmd, tr069config.getRequestPassword());
        }

        ret = ret && saveConfig();
        return ret;
    }

    /**
     * Five reads in a fixed order, passed to the Tr069Config constructor as URL, ACS user, ACS
     * password, connection-request user and connection-request password.
     */
    @Override
    public Tr069Config getItmsConfig() throws IOException, InterruptedException {
        super.getItmsConfig();

        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069ACS_URL.ordinal());
        final String url = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069ACS_USERNAME.ordinal());
        final String acsUser = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069ACS_PASSWORD.ordinal());
        final String acsPassword = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
        final String requestUser = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
        final String requestPassword = this.bridge.execute(cmd);

        final Tr069Config tr069Config = new Tr069Config(url, acsUser,
                acsPassword, requestUser, requestPassword);

        return tr069Config;
    }

    /**
     * Queries are made in the order inform, connection request, issue result, but the ItmsStatus
     * constructor takes inform, issue result, connection request.
     */
    @Override
    public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
        super.getItmsStatus();

        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069_STATUS_INFORM.ordinal());
        final InformState informState;
        {
            informState = (InformState) this.bridge.execute(cmd);
        }

        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069_STATUS_CONNREQSTATE.ordinal());
        final ConnReqState connReqState = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TR069_STATUS_ISSUERESULT.ordinal());
        final IssueResult issueResult = this.bridge.execute(cmd);

        return new ItmsStatus(informState, issueResult, connReqState);
    }

    /**
     * Receive and transmit power are stored exactly as the device returns them, as strings, with
     * no parsing.
     */
    @Override
    public OpticalPower getOpticalPower() throws IOException, InterruptedException {
        super.getOpticalPower();
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_LASER_RX.ordinal());
        String rx = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_LASER_TX.ordinal());
        String tx = this.bridge.execute(cmd);
        final OpticalPower powerIndicatorInfo = new OpticalPower();
        powerIndicatorInfo.setRxPower(rx);
        powerIndicatorInfo.setTxPower(tx);
        return powerIndicatorInfo;
    }

    /**
     * Connected means the receive power text is non-empty and not NA in any letter case. For
     * example, -18.5 gives true, while na or an empty reply gives false.
     */
    @Override
    public boolean isOpticalConnected() throws IOException, InterruptedException {
        super.isOpticalConnected();
        OpticalPower powerIndicatorInfo;
        if ((powerIndicatorInfo = getOpticalPower()) != null) {
            final String rxPower = powerIndicatorInfo.getRxPower();
            return !TextUtils.isEmpty(rxPower)
                    && !"NA".equalsIgnoreCase(rxPower);
        }
        return false;
    }

    /**
     * Only the base MAC address is read; it is the whole content of the returned EponAuthInfo.
     */
    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
        super.getEponAuthInfo();
        Command mac = this.bridge.findRequest(OnuCommand2.EG_GET_BASE_MAC.ordinal());
        String baseMac = this.bridge.execute(mac);
        return new EponAuthInfo(baseMac);
    }

    /**
     * The superclass hook runs first; a session whose PON type is not EPON gets null instead of a
     * registration query.
     */
    @Override
    public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
        super.getEponAuthStatus();
        if (OnuSessionState.getInstance().getPonType() != PonType.EPON)
            return null;
        Command cmd = this.bridge.findRequest(OnuCommand2.E_GET_EPON_REG.ordinal());
        return this.bridge.execute(cmd);
    }

    /**
     * Sends nothing to the device and returns true once the superclass hook has run.
     */
    @Override
    public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException,
            InterruptedException {
        super.setEponAuthInfo(eponAuthInfo);

        return true;
    }

    /**
     * The empty-string starting values are always replaced by the command results, nulls included;
     * the reads run in the order temperature, voltage, bias.
     */
    @Override
    public OtherStatistics getOtherStatistics() throws IOException, InterruptedException {
        super.getOtherStatistics();
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_TEMPERATURE.ordinal());
        String temperature = "", bias = "", voltage = "";
        temperature = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_VOLTAGE.ordinal());
        voltage = this.bridge.execute(cmd);
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_BIAS.ordinal());
        bias = this.bridge.execute(cmd);
        final OtherStatistics statistics = new OtherStatistics();
        statistics.setTemperature(temperature);
        statistics.setVoltage(voltage);
        statistics.setBias(bias);
        return statistics;
    }

    /**
     * Sends a reset and then waits until the device should be back. A hardware version containing
     * V1.0, such as V1.0.3, selects a power cycle through the inherited restoreMode; any other or
     * missing version just waits 5 s. Returns true unless reading device info or a sleep throws.
     */
    @Override
    public boolean isStarted() throws IOException, InterruptedException {
        super.isStarted();
        DeviceInfo deviceInfo = getDeviceInfo();
        boolean useRestoreMode = false;
        if (deviceInfo != null) {
            String hardwareVersion = deviceInfo.hardwareVersion;
            if (!TextUtils.isEmpty(hardwareVersion)) {
                if (hardwareVersion.contains("V1.0")) {
                    useRestoreMode = true;
                } else {
                    useRestoreMode = false;
                }
            } else {
                useRestoreMode = false;
            }
        } else {
            useRestoreMode = false;
        }
        // Only the reset command sits in the try, so exceptions from getDeviceInfo above still
        // reach the caller.
        try {
            // 复位命令的结果与异常均忽略
            Command cmd;
            cmd = this.bridge.findRequest(OnuCommand2.EG_RESET.ordinal());
            this.bridge.execute(cmd);
        } catch (Exception e) {

        }
        if (useRestoreMode) {
            restoreMode.powerOff();
            Thread.sleep(1000);
            restoreMode.powerOn();
        } else {
            Thread.sleep(5000);
        }

        return true;

    }

    /**
     * Clearing both flags makes the next getRegisterStatus check OLT authentication and the TR069
     * channel again before asking the device for its registration result.
     */
    @Override
    public boolean register(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
        super.register(loidAuthInfo);
        loidAuthOk = false;
        wanChannelOk = false;
        Command cmd;
        cmd = this.bridge.findRequest(OnuCommand2.EG_SET_ACS_REGISTER.ordinal());
        return (boolean) this.bridge.execute(cmd, loidAuthInfo);
    }

    @Override
    public boolean setSimulationMode(SimulationMode mode) throws IOException, InterruptedException {
        super.setSimulationMode(mode);
        Command cmd;
        cmd = this.bridge.findRequest(OnuCommand2.EG_SET_SIMULATION_MODE.ordinal());

        return (boolean) this.bridge.execute(cmd, mode);
    }

    @Override
    public SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        Command cmd;
        cmd = this.bridge.findRequest(OnuCommand2.EG_GET_SIMULATION_MODE.ordinal());

        return this.bridge.execute(cmd);
    }

    /**
     * The result is that of the heartbeat command, cast to boolean.
     */
    @Override
    public boolean isVoipEnabled() throws IOException, InterruptedException {
        super.isVoipEnabled();

        Command cmd = this.bridge.findRequest(OnuCommand2.EG_HEARTBEAT.ordinal());
        return (boolean) this.bridge.execute(cmd);
    }

    /**
     * Wraps a detailed registration state in a RegisterProcess whose phase is computed on each
     * call. For example, REGISTER_CHANNEL_FAIL maps to DOWN_MANAGER_CHANNEL and REGISTER_OK to
     * SUCCESS; a state not listed gives null.
     */
    private RegisterProcess toRegisterProcess(final REGISTER_STATE registerState) {
        return new RegisterProcess(registerState) {
            @Override
            public REGISTER_PROCESS getRegisterProcess() {
                switch (registerState) {
                    case REGISTER_POK:
                        return REGISTER_PROCESS.START;
                    case REGISTER_OLT:
                    case REGISTER_OLT_OK:
                    case REGISTER_OLT_FAIL:
                    case REGISTER_OLT_TIMEOUT:
                    case REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT:
                    case REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST:
                    case REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR:
                    case REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE:
                        return REGISTER_PROCESS.REGISTER_OLT;
                    case REGISTER_CHANNEL_FAIL:
                    case REGISTER_CHANNEL_OK:
                        return REGISTER_PROCESS.DOWN_MANAGER_CHANNEL;
                    case REGISTER_REGISTED:
                    case REGISTER_NOACCOUNT_LIMITED:
                    case REGISTER_NOACCOUNT_NOLIMITED:
                    case REGISTER_NOMATCH_LIMITED:
                    case REGISTER_NOMATCH_NOLIMITED:
                    case REGISTER_NOUSER_LIMITED:
                    case REGISTER_NOUSER_NOLIMITED:
                    case REGISTER_OLT_OK_CONNECT_ITMS:
                    case REGISTER_TIMEOUT:
                        return REGISTER_PROCESS.REGISTER_ACS;
                    case REGISTER_OK_DOWN_BUSINESS:
                    case REGISTER_DOWN_BUSINESS_FAIL:
                    case REGISTER_DOWN_BUSINESS_NO:
                    case REGISTER_DOWN_BUSINESS_TIMEOUT:
                    case REGISTER_DOWN_INIT:
                    case REGISTER_DOWN_TIMEOUT:
                    case REGISTER_NOAUTH_NORESULT:
                        return REGISTER_PROCESS.DOWN_BUSINESS;
                    case REGISTER_OK:
                        return REGISTER_PROCESS.SUCCESS;
                }
                return null;
            }
        };
    }

    /**
     * Checks registration in stages, returning at the first stage that has not passed: LOID
     * authentication, then a connected TR069 WAN, then the device's own registration result. A
     * stage that passed is remembered in its flag. For example, a password error on the first poll
     * yields the REGISTER_OLT phase; a later poll with authentication done but the TR069 WAN down
     * yields DOWN_MANAGER_CHANNEL without asking about authentication again.
     */
    @Override
    public RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
        super.getRegisterStatus();

        Command httpReportStatusCommand;
        SenterLog.logError2("mine", "getRegisterStatus: 获取零配置状态");

        if (!loidAuthOk) {
            LoidAuthStatus.AuthStatus result = getLoidAuthStatus().getAuthStatus();
            loidAuthOk = result == AuthStatus.SUCCESS;
            if (!loidAuthOk) {
                SenterLog.logError2("mine", "getRegisterStatus: OLT注册失败-->" + result.toString());
                final REGISTER_STATE registerState;
                // FAIL and any auth status not listed here both map to REGISTER_OLT_FAIL.
                switch (result) {
                    case FAIL:

                        registerState = REGISTER_STATE.REGISTER_OLT_FAIL;
                        break;
                    case FAIL_AUTH_LOID_CONFLICT:
                        registerState = REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_CONFLICT;
                        break;
                    case FAIL_AUTH_LOID_NOT_EXIST:
                        registerState = REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_LOID_NOT_EXIST;
                        break;
                    case FAIL_AUTH_PASSWORD_ERROR:
                        registerState = REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_PASSWORD_ERROR;
                        break;
                    case FAIL_AUTH_REGISTER_COMPLETE:
                        registerState = REGISTER_STATE.REGISTER_OLT_FAIL_AUTH_REGISTER_COMPLETE;
                        break;
                    default:
                        registerState = REGISTER_STATE.REGISTER_OLT_FAIL;
                }
                return toRegisterProcess(registerState);

            }
            SenterLog.logError2("mine", "getRegisterStatus: OLT注册成功");
        }
        // Only the first TR069 WAN in the list is examined; when there is none, wanChannelOk stays
        // false and the log shows null.
        if (!wanChannelOk) {

            Wan tr069Wan = null;
            ArrayList<Wan> wanList = getWans();
            if (wanList != null) {
                for (Wan wan : wanList) {
                    if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
                        wanChannelOk = wan.getWanState() == Wan.WanState.Connected;
                        tr069Wan = wan;
                        break;
                    }
                }
            }
            if (!wanChannelOk) {
                REGISTER_STATE registerState = REGISTER_STATE.REGISTER_CHANNEL_FAIL;
                SenterLog.logError2("mine", "getRegisterStatus: 获取管理通道失败:wan-->" + (tr069Wan != null ? tr069Wan.toString() : "null"));
                return toRegisterProcess(registerState);

            }
            SenterLog.logError2("mine", "getRegisterStatus: 获取管理通道成功:wan-->" + (tr069Wan != null ? tr069Wan.toString() : "null"));
            // This 5 s wait happens only on the poll that first finds the channel connected,
            // before the device's registration result is queried.
            Thread.sleep(5000);
        }

        httpReportStatusCommand = this.bridge.findRequest(OnuCommand2.EG_GET_TR069_REGISTER_STATUS_RESULT.ordinal());
        return (RegisterProcess) this.bridge.execute(httpReportStatusCommand);
    }

    /**
     * Adds nothing to the superclass check.
     */
    @Override
    public boolean isOpticalOk() throws IOException, InterruptedException {
        return super.isOpticalOk();

    }

    /**
     * Returns the result of the reboot command; the initial true is always overwritten.
     */
    @Override
    public boolean isRegistered() throws IOException, InterruptedException {
        super.isRegistered();
        Command cmd;

        boolean reset = true;

        cmd = this.bridge.findRequest(OnuCommand2.EG_REBOOT.ordinal());
        reset = (boolean) this.bridge.execute(cmd);

        return reset;
    }

    /**
     * Maps the optical side to the LAN the device reports, or to lan0 when that reply is empty or
     * null, ignores the result of the mapping command, and then returns the superclass result.
     */
    @Override
    public boolean isTraceOn() throws IOException, InterruptedException {
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_MAPPING_LAN.ordinal());
        String lan = bridge.execute(cmd);
        if (TextUtils.isEmpty(lan)) {
            lan = "lan0";
        }
        cmd = this.bridge.findRequest(OnuCommand2.EG_SET_OPTICAL_MAPPING_TO_LAN.ordinal());
        this.bridge.execute(cmd, lan);
        return super.isTraceOn();
    }

    @Override
    public boolean isHeartbeatOk() throws IOException, InterruptedException {
        return super.isHeartbeatOk();
    }

    /**
     * Debug builds also run isTraceOn for its LAN mapping; the flag returned by the superclass is
     * passed back unchanged.
     */
    @Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
        boolean needApply = super.prepareRegisterConfig(loidAuthInfo, areaCodeInfo);
        if (DebugMode.isDebuggable()) {
            isTraceOn();
        }
        return needApply;
    }

    /**
     * Firmware dated at or before 170423_0000 uses the stored area code; newer firmware is asked
     * directly. Any exception, including one from getLastUpdateDate, falls back to the stored
     * value. At exactly 170423_0000 the stored value is used, while saveConfig already skips its
     * save command at that date.
     */
    @Override
    public AreaCodeInfo getAreaCode() {
        AreaCodeInfo dbAreaCode = super.getAreaCode();
        try {
            if (parseVersionDate("170423_0000").compareTo(getLastUpdateDate()) >= 0) {
                return dbAreaCode;
            }
            Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_AREA_CODE.ordinal());
            return this.bridge.execute(cmd);
        } catch (Exception e) {

        }
        return dbAreaCode;
    }

    @Override
    public boolean setAreaCode(AreaCodeInfo areaCodeName) throws IOException, InterruptedException {
        super.setAreaCode(areaCodeName);
        // Uses the same date gate as getAreaCode: old firmware only gets the superclass hook and
        // true. On newer firmware a failing set command is also reported as true.
        if (parseVersionDate("170423_0000").compareTo(getLastUpdateDate()) >= 0) {
            return true;
        }
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_SET_AREA_CODE.ordinal());
        try {
            return (boolean) this.bridge.execute(cmd, areaCodeName);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Each call issues a device-info command. The trimmed extendVersion is parsed as two-digit
     * year, month, day, underscore, hour and minute; parse ignores text after that pattern, and an
     * empty or unparsable value falls back to the superclass date.
     */
    @Override
    public Date getLastUpdateDate() throws IOException, InterruptedException {
        DeviceInfo deviceInfo = getDeviceInfo();
        String extendVersion = deviceInfo.extendVersion;
        if (!TextUtils.isEmpty(extendVersion)) {
            extendVersion = extendVersion.trim();
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm", Locale.CHINA);
            try {
                return sdf.parse(extendVersion);
            } catch (ParseException e) {

            }
        }

        return super.getLastUpdateDate();
    }

    /**
     * Restoring is needed only when the device does not report a fused PON; the area code argument
     * plays no part.
     */
    @Override
    protected boolean isRestoreNeeded(AreaCodeInfo areaCodeInfo) {
        return !isFusePon();
    }

    /**
     * The fused-PON probe; an IO or interrupt exception is printed and treated as a fused PON, so
     * the result is true.
     */
    private boolean isFusePon() {
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_FUSE_PON.ordinal());
        try {
            return (boolean) this.bridge.execute(cmd);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Reuses the G_ password command with no PON-type check and no saveConfig afterwards.
     */
    @Override
    public boolean setAuthPassword(String authPassword) throws IOException, InterruptedException {
        super.setAuthPassword(authPassword);
        Command pwdCmmand = this.bridge.findRequest(OnuCommand2.G_SET_GPON_PASSWORD.ordinal());
        return (boolean) this.bridge.execute(pwdCmmand, authPassword);
    }

    @Override
    public String getAuthPassword() throws IOException, InterruptedException {
        Command pwdCmmand = this.bridge.findRequest(OnuCommand2.G_GET_GPON_PASSWORD.ordinal());
        return this.bridge.execute(pwdCmmand);
    }

    @Override
    public boolean setGponPassword(String authPassword) throws IOException, InterruptedException {
        return setAuthPassword(authPassword);
    }

    @Override
    public String getGponPassword() throws IOException, InterruptedException {
        return getAuthPassword();
    }

    /**
     * Returns the rate command's reply cast to int, or -1 when the command throws an IO or
     * interrupt exception.
     */
    @Override
    public int getLanMode() {
        Command cmd = this.bridge.findRequest(OnuCommand2.EG_GET_RATE.ordinal());
        try {
            return (int) this.bridge.execute(cmd);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public boolean setAuthPair(String authPair, String remote) throws IOException, InterruptedException {
        // Always uses the GPON type for the TFTP update.
        return setAuthWithPonType(authPair, remote, PonType.GPON);
    }

    @Override
    public boolean setPonTypeByName(String mainVer, PonType ponType) throws IOException, InterruptedException {
        // Passes mainVer as the auth pair together with a fixed remote host string.
        return setAuthWithPonType(mainVer, "192.168.2.2", ponType);
    }

    /**
     * Sends the TFTP update command with PON type, auth pair and remote host, then always waits 15
     * s before returning the command's reported result, so a failed update still costs the full
     * wait.
     */
    @Override
    public boolean setAuthWithPonType(String authPair, String remote, PonType ponType) throws IOException, InterruptedException {
        super.setAuthPair(authPair, remote);
        Command updateCmd = this.bridge.findRequest(OnuCommand2.EG_TFTP_UPDATE_VERSION.ordinal());
        boolean result = (boolean) this.bridge.execute(updateCmd, ponType, authPair, remote);
        Thread.sleep(15000);
        return result;

    }

    @Override
    public void setCallback(CommandInvoker bridge) {


        // A null invoker is ignored, so any earlier invoker and its registered handlers stay in
        // use.
        if (bridge == null)
            return;

        this.bridge = bridge;

        // 向执行器注册各命令的处理类
        new LoidInfoCommand().execute(bridge);
        new LoidPasswordCommand().execute(bridge);
        new LoidAuthCommand().execute(bridge);
        new LoidAuthStatusCommand2().execute(bridge);
        new LoidAuthStatusCommand().execute(bridge);
        new CreateWanCommand().execute(bridge);
        new WanStatusCommand().execute(bridge);
        new DeleteWanCommand().execute(bridge);
        new WanListCommand().execute(bridge);
        new ActivePartitionCommand().execute(bridge);
        new PonTypeCommand().execute(bridge);
        new DeviceInfoCommand().execute(bridge);
        new HardwareVersionCommand().execute(bridge);
        new SoftwareVersionCommand().execute(bridge);
        new ManufacturerOuiCommand().execute(bridge);
        new ModelNameCommand().execute(bridge);
        new SerialNumberCommand().execute(bridge);
        new PonTcontCountCommand().execute(bridge);
        new PonLlidCommand().execute(bridge);
        new ManufacturerOuiCommand2().execute(bridge);
        new SerialNumberCommand2().execute(bridge);
        new PonStatisticsCommand().execute(bridge);
        new GponSnCommand().execute(bridge);
        new GponPasswordCommand().execute(bridge);
        new GponSnCommand2().execute(bridge);
        new GponPasswordCommand2().execute(bridge);
        new GponStatusCommand().execute(bridge);
        new Tr069UrlCommand2().execute(bridge);
        new Tr069UsernameCommand2().execute(bridge);
        new Tr069PasswordCommand2().execute(bridge);
        new ConnectionRequestUsernameCommand().execute(bridge);
        new ConnectionRequestPasswordCommand().execute(bridge);
        new Tr069UrlCommand().execute(bridge);
        new Tr069UsernameCommand().execute(bridge);
        new Tr069PasswordCommand().execute(bridge);
        new Tr069ConnReqUsernameCommand().execute(bridge);
        new Tr069ConnReqPasswordCommand().execute(bridge);
        new Tr069InformStateCommand().execute(bridge);
        new Tr069ConnReqStateCommand().execute(bridge);
        new Tr069IssueResultCommand().execute(bridge);
        new LaserRxPowerCommand().execute(bridge);
        new LaserTxPowerCommand().execute(bridge);
        new BaseMacCommand().execute(bridge);
        new EponStatusCommand().execute(bridge);
        new LaserTemperatureCommand().execute(bridge);
        new LaserVoltageCommand().execute(bridge);
        new LaserBiasCommand().execute(bridge);
        new RestoreDefaultsCommand().execute(bridge);
        new LoidRegisterCommand().execute(bridge);
        new SimulationModeCommand2().execute(bridge);
        new SimulationModeCommand().execute(bridge);
        new HeartbeatCommand2().execute(bridge);
        new RegisterStatusCommand().execute(bridge);
        new RebootCommand2().execute(bridge);
        new MappingLanCommand().execute(bridge);
        new OpticalMirrorCommand().execute(bridge);
        new AreaCodeCommand().execute(bridge);
        new AreaCodeCommand2().execute(bridge);
        new FusePonCommand().execute(bridge);
        new RateCommand().execute(bridge);
        new TftpUpdateCommand().execute(bridge);
        new SaveConfigCommand().execute(bridge);
        new VoipStatusCommand().execute(bridge);
    }

    /**
     * Parses a build stamp in the same pattern as getLastUpdateDate; an unparsable stamp becomes
     * the latest representable date, so it compares as later than any firmware date.
     */
    private static Date parseVersionDate(String verLine) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm", Locale.CHINA);
        try {
            return sdf.parse(verLine);
        } catch (ParseException e) {
            return new Date(Long.MAX_VALUE);
        }
    }


    // 170423_0000 及以后的固件无需下发保存命令
    private boolean saveConfig() throws IOException, InterruptedException {
        // Each call reads device info through getLastUpdateDate; on older firmware the result is
        // the save command's reply.
        boolean ret = false;
        if (parseVersionDate("170423_0000").compareTo(getLastUpdateDate()) <= 0) {
            ret = true;
        } else {
            Command cmd = this.bridge.findRequest(OnuCommand2.EG_SET_SAVE_DB.ordinal());
            ret = this.bridge.execute(cmd);
        }
        return ret;
    }

    @Override
    public boolean isTr069Enabled() throws IOException, InterruptedException {
        // Always returns false without querying the device.
        return false;
    }

}
