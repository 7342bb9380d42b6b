/*
 * Carries out the ONU configurator operations by finding each device request through its
 * OnuCommandId ordinal in the CommandInvoker stored by setCallback, executing it and casting the
 * reply to the returned bean. Most methods call their superclass version first, drop its return,
 * and build the result from one or more replies. WAN lists are cached for three seconds and marked
 * stale by each create, delete or modify. Some choices depend on a build date parsed from the
 * extended version string, and the session PON type and checked flag in OnuSessionState gate auth
 * calls and steer LAN-mode selection.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.RawWan;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.OnuConst.SimulationMode;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.REGISTER_STATE;
import com.ralvivan.support.openapi.onu.bean.AcsRegStatus.RegisterProcess;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.AreaCode;
import com.ralvivan.support.openapi.onu.bean.AreaCodeInfo.Operator;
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
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon.VoipStatus;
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
 * State kept here is limited to the invoker and the WAN cache; the PON type and checked flag live
 * in OnuSessionState, and stored ITMS auth records are read through itmsAuthDao.
 */
public final class OnuDeviceController2 extends OnuConfigurator {
    /**
     * Fully qualified class name, used as the tag for the SenterLog calls in setPonType,
     * getLlidInfo, getRegisterStatus and getVoIP.
     */
    private final String logTag = OnuDeviceController2.class.getName();
    /**
     * Package-private and null until setCallback assigns it; every findRequest and execute call
     * below dereferences it, so any device method called before setCallback throws
     * NullPointerException.
     */
    CommandInvoker executor;
    /**
     * Last list returned by EG_GET_WAN_INFO; getWans hands out this same object while it is fresh
     * and replaces it with the new reply object on each refresh.
     */
    private volatile ArrayList<Wan> cachedWans;
    private volatile boolean wansStale = true;  // true = cache is stale, need to fetch
    private final long wanCacheTimeoutMs = 3000; // 3s
    /**
     * Wall-clock millis of the last fetch; a read more than wanCacheTimeoutMs later refetches even
     * when wansStale is false. It starts at 0, but wansStale starts true, so the first call
     * fetches anyway.
     */
    private volatile long wansFetchTime;



    /**
     * Only forwards to OnuConfigurator; executor stays null here, so setCallback must follow
     * before any device request.
     */
    public OnuDeviceController2(Context context, PowerFactory.PowerControl source) {
        super(context, source);
    }
    
	@Override
	public LoidAuthInfo getLoidAuthInfo() throws IOException,
			InterruptedException {
		super.getLoidAuthInfo();
		
		// The request is found by the ordinal of its OnuCommandId constant, the same lookup every
		// device method in this class uses.
		Command command = this.executor.findRequest(OnuCommandId.EG_GET_XPON_LOID_AUTH_INFO.ordinal());
        // The current PON type from OnuSessionState goes with the request, so the reply is read
        // for that PON mode.
        return (LoidAuthInfo) this.executor.execute(command, OnuSessionState.getInstance().getPonType());
	}

	@Override
	public boolean setLoidAuthInfo(LoidAuthInfo value) throws IOException,
			InterruptedException {
		super.setLoidAuthInfo(value);
		
		// An empty LOID skips its request and leaves setLoidSuccess false, so the method returns
		// false even if the password write succeeds. Example: loid "x" with password "" sends one
		// request and returns that request's reply.
		String loid = value.getLoid();
		String password = value.getPassword();
		
		boolean setLoidSuccess = false;
        if (!TextUtils.isEmpty(loid)) {
        	Command command = this.executor.findRequest(OnuCommandId.EG_SET_XPON_LOID_AUTH_INFO_LOID.ordinal());
            // The (boolean) cast unboxes the reply, so a null reply throws NullPointerException;
            // the same holds for every boolean request in this class.
            setLoidSuccess = (boolean) executor.execute(command, loid);
        }
        // Starts true so that an empty password, which sends no request, does not fail the call.
        boolean setPasswordSuccess = true;
        if (!TextUtils.isEmpty(password)) {
        	Command command = this.executor.findRequest(OnuCommandId.EG_SET_XPON_LOID_AUTH_INFO_PWD.ordinal());
            setPasswordSuccess = (boolean) executor.execute(command, password);
        }
		
        return setLoidSuccess && setPasswordSuccess;
	}
	
	@Override
	public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
			super.getLoidAuthStatus();
			
			// Unlike getLoidAuthInfo, no PON type is passed with this request.
			Command command = this.executor.findRequest(OnuCommandId.EG_GET_XPON_LOID_AUTH_STATUS.ordinal());
	        return (LoidAuthStatus) this.executor.execute(command);
	}
	
    @Override
    public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
		// TR069 WANs skip the duplicate check: the index is forced to "1" and the existing TR069
		// WAN is modified rather than a new one created.
		if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
			// Mutates the caller's Wan; deleteWan answers SUCCESS for index "1" without sending a
			// delete.
			wan.setIndex("1");
			// Marked stale before the request, so even a throwing request leaves the cache to be
			// refetched.
			wansStale = true;
			Command command = this.executor.findRequest(OnuCommandId.EG_MODIFY_TR069_WAN.ordinal());
			return (ErrorNO) this.executor.execute(command, wan);
		}
        // May serve a list up to three seconds old if no write has marked the cache stale.
        ArrayList<Wan> wans = getWans();
        if (this.hasSameServiceModel(wans, wan)) {
            return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
        } else {
            Command command = this.executor.findRequest(OnuCommandId.EG_CREATE_WAN.ordinal());
            ErrorNO errorNo = (Wan.ErrorNO) this.executor.execute(command, wan);
            // Set after the request whatever errorNo is, so the next getWans always refetches.
            wansStale = true;
            if (errorNo == ErrorNO.SUCCESS && wan.getServiceModel() == Wan.ServiceModel.IPTV) {
                // The raw list comes from EG_GET_LANMODE via getRawWanList; applyNamedFlag sends
                // EG_SET_WAN_DHCP_REALY_STATE for the first IPTV entry's name and its boolean is
                // not checked. With no IPTV raw entry the loop ends and the create's own result is
                // returned.
                List<RawWan> lanreses = this.getRawWanList();
                for (RawWan res : lanreses) {
                    if (res.serviceModel == Wan.ServiceModel.IPTV) {
                        this.applyNamedFlag(res.getName(), true);
                        return ErrorNO.SUCCESS;
                    }
                }
            }
            return errorNo;
        }
    }

    @Override
    public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
        // Deletion goes ahead only when hasSameServiceModel finds a match in the current WAN list;
        // otherwise FAIL_WAN_NO_EXIST comes back without any request.
        ArrayList<Wan> wans = getWans();
        if (this.hasSameServiceModel(wans, wan)) {
            // Index "1" is the slot createWan assigns to the TR069 WAN; it reports SUCCESS with no
            // delete request and without marking the cache stale.
            if ("1".equals(wan.getIndex())) {
                return Wan.ErrorNO.SUCCESS;
            } else {
                Command command = this.executor.findRequest(OnuCommandId.EG_DEL_WAN_INSTANCE.ordinal());
                // Stale is set before the delete runs, so a throwing request still forces a
                // refetch.
                wansStale = true;
                return (Wan.ErrorNO) this.executor.execute(command, wan);
            }
        } else {
            return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
        }
    }

    @Override
    public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
        // Sends up to three requests: an optional active-state change, then either the TR069
        // modify or a net-model modify followed by the VLAN modify. Only the last request's
        // ErrorNO is returned. Example: a PPPOE WAN with active 1 on a new enough build sends
        // MODIFY_ACTIVE, MODIFY_PPPOE and MODIFY_VLAN and returns the VLAN reply.
        wansStale = true;
        Command command = null;
        Wan.ErrorNO errorNO = Wan.ErrorNO.FAIL;
        // An active value of -1 skips the active-state request; otherwise isBuiltOnOrAfter20200426
        // adds one extended-version read to decide whether it is sent.
        if (wan.getActive() != -1) {
            if (isBuiltOnOrAfter20200426()) {
                command = this.executor.findRequest(OnuCommandId.EG_MODIFY_ACTIVE.ordinal());
                // The reply of the active-state request is discarded.
                this.executor.execute(command, wan);
            }
        }
        if (wan.getServiceModel() == Wan.ServiceModel.TR069) {
            command = this.executor.findRequest(OnuCommandId.EG_MODIFY_TR069_WAN.ordinal());
            errorNO = (Wan.ErrorNO) this.executor.execute(command, wan);
        } else {
            // Net models other than PPPOE and STATIC send only the VLAN modify below.
            switch (wan.getNetModel()) {
                case PPPOE:
                    command = this.executor.findRequest(OnuCommandId.EG_MODIFY_PPPOE_WAN.ordinal());
                    this.executor.execute(command, wan);
                    break;
                case STATIC:
                    command = this.executor.findRequest(OnuCommandId.EG_MODIFY_NET_INFO_WAN.ordinal());
                    this.executor.execute(command, wan);
                    break;
                default:
                    break;
            }
            command = this.executor.findRequest(OnuCommandId.EG_MODIFY_VLAN_WAN.ordinal());
            errorNO = (Wan.ErrorNO) this.executor.execute(command, wan);
        }
        return errorNO;
    }

    @Override
    public ArrayList<Wan> getWans() throws IOException, InterruptedException {
        super.getWans();
        ArrayList<Wan> result = new ArrayList<>();
        // Refetches when marked stale, never fetched, or older than wanCacheTimeoutMs; otherwise
        // the cached list is returned with no device request.
        if (wansStale || cachedWans == null || System.currentTimeMillis() - wansFetchTime > wanCacheTimeoutMs) {
            Command command = this.executor.findRequest(OnuCommandId.EG_GET_WAN_INFO.ordinal());
            @SuppressWarnings("unchecked") ArrayList<Wan> freshWans = (ArrayList<Wan>) this.executor.execute(command);
            cachedWans = freshWans;
            wansFetchTime = System.currentTimeMillis();
            wansStale = false;
            // A null or empty reply returns a new empty list rather than the cached object; a null
            // reply also leaves cachedWans null, which forces a refetch on the next call.
            if (cachedWans == null || cachedWans.size() == 0) {
                return result;
            } else {
                result.addAll(cachedWans);
            }
        }
        if (cachedWans == null) cachedWans = new ArrayList<>();
        // The same object is returned on every call until the next refresh replaces it.
        return cachedWans;
    }

    @Override
    public boolean setSimulationMode(SimulationMode simulationMode) throws IOException, InterruptedException {
        super.setSimulationMode(simulationMode);
        boolean successed = false;
        Wan.ErrorNO errorNO = Wan.ErrorNO.FAIL;
        // The chosen ServiceModel's string is matched as a substring of each WAN's interface name
        // below.
        String param = Wan.ServiceModel.INTERNET.toString();
        switch (simulationMode) {
            case IPTV:
                // The checked flag is set by getDeviceInfo, so here it reflects the last
                // getDeviceInfo call in this session. Example: flag false selects names containing
                // OTHER's string.
                if (OnuSessionState.getInstance().isCheckedFlag()) {
                    param = Wan.ServiceModel.IPTV.toString();
                } else {
                    param = Wan.ServiceModel.OTHER.toString();
                }
                break;
            case INTERNET:
                param = Wan.ServiceModel.INTERNET.toString();
                break;
            // Other modes keep the INTERNET default set above.
            default:
                break;
        }
        ArrayList<Wan> wans = getWans();
        for (Wan wan : wans) {
            // contains is a substring test, so several WANs may match and each gets its own
            // EG_SET_LANMODE request; only the last reply reaches errorNO.
            if (wan.getInterfaceName().contains(param)) {
                Command command = this.executor.findRequest(OnuCommandId.EG_SET_LANMODE.ordinal());
                errorNO = (Wan.ErrorNO) this.executor.execute(command, wan);
            }
        }
        // With no matching WAN no request is sent, errorNO stays FAIL and the method returns
        // false.
        successed = (errorNO == Wan.ErrorNO.SUCCESS);
        return successed;
    }

    @Override
    public SimulationMode getSimulationMode() throws IOException, InterruptedException {
        super.getSimulationMode();
        SimulationMode result = SimulationMode.INTERNET;
        // IPTV is reported as soon as one bound WAN has the IPTV or OTHER service model; no such
        // WAN, including an empty list, gives INTERNET.
        ArrayList<Wan> wans = getWans();
        for (Wan wan : wans) {
            if (wan.bind && (wan.serviceModel == Wan.ServiceModel.IPTV || wan.serviceModel == Wan.ServiceModel.OTHER)) {
                result = SimulationMode.IPTV;
                break;
            }
        }
        return result;
    }

    @Override
    public boolean setPonType(PonType ponType) throws IOException, InterruptedException {
        super.setPonType(ponType);
        // Switches partition first, then rewrites the stored ITMS auth record's OUI and serial for
        // the new PON type, pushes it with setItmsAuthInfo, and finally resets through isStarted.
        Command command = this.executor.findRequest(OnuCommandId.EG_ACTIVE_PARTITION.ordinal());
        // When a stored record exists this value is replaced by setItmsAuthInfo's result; only
        // without one does it reach the final return.
        boolean result = (boolean) this.executor.execute(command, ponType);

        //设置pon之后重设itmsAuthInfo
        try {
            List<ItmsAuthInfo> itmsAuthInfoLst = this.itmsAuthDao.queryAll();
            if (itmsAuthInfoLst != null && itmsAuthInfoLst.size() != 0) {
                // Index 0 is the record reused; the order is whatever itmsAuthDao.queryAll
                // returns.
                ItmsAuthInfo itmsAuthInfoLatest = itmsAuthInfoLst.get(0);
                String manufacturerOUI = itmsAuthInfoLatest.manufacturerOUI;
                String serialNumber = itmsAuthInfoLatest.serialNumber;

                // A PON type other than EPON or GPON keeps the stored OUI.
                switch (ponType) {
                    case EPON: {
                        manufacturerOUI = "534545";
                    }
                    break;
                    case GPON: {
                        manufacturerOUI = "534547";
                    }
                    break;
                    default: {

                    }
                    break;
                }

                // New serial is the fixed prefix, then the OUI, then the last six characters of
                // the stored serial. Example: stored "ABCDEFGHIJKL" on EPON becomes "53656" +
                // "534545" + "GHIJKL". A stored serial shorter than six characters makes substring
                // throw StringIndexOutOfBoundsException, which is not caught here.
                String newSerialNumber = "53656" + manufacturerOUI +
                        serialNumber.substring(serialNumber.length() - 6);

                itmsAuthInfoLatest.manufacturerOUI = manufacturerOUI;
                itmsAuthInfoLatest.serialNumber = newSerialNumber;
                // setItmsAuthInfo may first read the device to fill missing version fields before
                // writing OUI and serial.
                result = this.setItmsAuthInfo(itmsAuthInfoLatest);
            } else {
                SenterLog.logWarn(logTag, "没有找到相关的ITMS配置");
            }
        } catch (SQLException e) {
            // A database failure is only printed; result keeps the partition-switch reply.
            e.printStackTrace();
        }


        // Short-circuit: isStarted, which sends EG_RESET and sleeps ten seconds, runs only when
        // result is true.
        return result && this.isStarted();
    }


    @Override
    public PonType getPonType() throws IOException, InterruptedException {
        super.getPonType();
        // Each call sends EG_CHECK_PON_TYPE to the device.
        Command command = this.executor.findRequest(OnuCommandId.EG_CHECK_PON_TYPE.ordinal());
        return (PonType) this.executor.execute(command);
    }

    @Override
    public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
        // Combines extended version and operator from one request with the PON type from a second,
        // and sets OnuSessionState's checked flag as a side effect that setSimulationMode later
        // reads.
        super.getDeviceInfo();
        // Only extendVersion, operator and ponType are copied into this object; other fields of
        // the reply are dropped.
        DeviceInfo deviceInfo = new DeviceInfo();
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
        DeviceInfo result = (DeviceInfo) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.EG_CHECK_PON_TYPE.ordinal());
        PonType ponType = (PonType) this.executor.execute(command);
        String extendVersion = result.extendVersion;
        // Default for a missing or unparsable build date; Long.MAX_VALUE is later than any cutoff,
        // so such a device counts as new enough.
        Date checkedDate = new Date(Long.MAX_VALUE);
        if (!TextUtils.isEmpty(extendVersion)) {
            extendVersion = extendVersion.trim();
            // Only a version with exactly three underscore-separated parts is parsed; the third
            // must begin with a yyyyMMddHHmm stamp, because SimpleDateFormat.parse(String) reads
            // from the start and ignores trailing text. Two or four parts keep the default.
            String[] segments = extendVersion.split("_");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
            try {
                if (segments.length == 3) {
                    String timeString = segments[2];
                    checkedDate = format.parse(timeString);
                }
            } catch (ParseException e) {
            }
        }
        deviceInfo.extendVersion = result.extendVersion;
        deviceInfo.operator = result.operator;
        deviceInfo.ponType = ponType;
        // True only for a new enough build and an operator equal, ignoring case, to the fixed
        // code; a null operator throws NullPointerException here.
        OnuSessionState.getInstance().setCheckedFlag(isBuiltOnOrAfter20180402(checkedDate) && deviceInfo.operator.equalsIgnoreCase("cmcc"));
        return deviceInfo;
    }

    @Override
    public boolean setItmsAuthInfo(final ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {

        // 这里修正如果传模块过来的信息有缺失，那么将事先填补上
        boolean isNeedFillVersion = TextUtils.isEmpty(itmsAuthInfo.hardwareVersion) || TextUtils.isEmpty(itmsAuthInfo.softwareVersion) || TextUtils.isEmpty(itmsAuthInfo.modelName);
        if (isNeedFillVersion) {
            ItmsAuthInfo itmsAuthInfoExists = getItmsAuthInfo();
            itmsAuthInfo.hardwareVersion = itmsAuthInfoExists.hardwareVersion;
            itmsAuthInfo.softwareVersion = itmsAuthInfoExists.softwareVersion;
            itmsAuthInfo.modelName = itmsAuthInfoExists.modelName;
        }

        super.setItmsAuthInfo(itmsAuthInfo);
        boolean setManufacturerOuiSuccess = false;
        boolean setManufacturerSnSuccess = false;
        String manufacturerOUI = itmsAuthInfo.manufacturerOUI;
        String serialNumber = itmsAuthInfo.serialNumber;

        // Both OUI and serial must be non-empty; if either is missing no request is sent and false
        // is returned.
        if (!TextUtils.isEmpty(manufacturerOUI) && !TextUtils.isEmpty(serialNumber)) {
            Command command = this.executor.findRequest(OnuCommandId.EG_SET_CPE_MANUFACTUREROUI.ordinal());
            setManufacturerOuiSuccess = (boolean) this.executor.execute(command, manufacturerOUI);
            // The serial is written only after a successful OUI write, so a failed OUI leaves the
            // device serial untouched and the result false.
            if (setManufacturerOuiSuccess) {
                command = this.executor.findRequest(OnuCommandId.EG_SET_CPE_MANUFACTURERSN.ordinal());
                setManufacturerSnSuccess = (boolean) this.executor.execute(command, serialNumber);
            }
        }
        return setManufacturerOuiSuccess && setManufacturerSnSuccess;
    }

    @Override
    public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
        super.getItmsAuthInfo();
        // Assembled from three requests: hardware, software and model from the ITMS info reply,
        // serial and OUI from their own requests. A null ITMS info reply throws at the first copy.
        ItmsAuthInfo auth0 = new ItmsAuthInfo();
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_DEVICE_INFO_ITMSAUTHINFO.ordinal());
        ItmsAuthInfo auth1 = (ItmsAuthInfo) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.EG_GET_DEVICE_INFO_SERIALNM.ordinal());
        String serialNumber = (String) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.EG_GET_CPE_MANUFACTUREROUI.ordinal());
        String manufacturerOUI = (String) this.executor.execute(command);
        auth0.hardwareVersion = auth1.hardwareVersion;
        auth0.softwareVersion = auth1.softwareVersion;
        auth0.modelName = auth1.modelName;
        auth0.serialNumber = serialNumber;
        auth0.manufacturerOUI = manufacturerOUI;
        return auth0;
    }

    @Override
    public LLIDReleated getLlidInfo() throws IOException, InterruptedException {
        SenterLog.logError2(logTag, "getLLIDReleated: ");
        // GEM port, T-CONT and LLID are read as strings by three requests in that order and
        // returned unparsed; the superclass is not called.
        LLIDReleated item = new LLIDReleated();
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_GEMPORT.ordinal());
        String GEMPORT = (String) executor.execute(command);

        command = this.executor.findRequest(OnuCommandId.EG_GET_TCONTS.ordinal());
        String TCONTS = (String) executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.EG_GET_LLID.ordinal());
        String LLID = (String) executor.execute(command);

        item.GEMPORT = GEMPORT;
        item.TCONTS = TCONTS;
        item.LLID = LLID;
        return item;
    }

    @Override
    public WanStatistics getWanStatistics() throws IOException, InterruptedException {
        super.getWanStatistics();
        // getLastUpdateDate costs an extra request, and when it cannot parse a build date the
        // superclass date decides the branch.
        Date lastDate = this.getLastUpdateDate();
        Date compareDate = parseVersionDate("201706300000");
        // cutoff <= last update selects EG_GET_PON_RTX_STATIC2; an equal date takes this newer
        // request, an earlier one falls back to EG_GET_PON_RTX_STATIC.
        if (compareDate.compareTo(lastDate) <= 0) {
            Command command = this.executor.findRequest(OnuCommandId.EG_GET_PON_RTX_STATIC2.ordinal());
            return (com.ralvivan.support.openapi.onu.bean.WanStatistics) this.executor.execute(command);
        } else {
            Command command = this.executor.findRequest(OnuCommandId.EG_GET_PON_RTX_STATIC.ordinal());
            return (com.ralvivan.support.openapi.onu.bean.WanStatistics) this.executor.execute(command);
        }
    }

    @Override
    public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
        GponAuthInfo result = null;
        super.getGPONAuthInfo();
        String sn = null;
        String password = null;
        // Both reads are sent whatever the session PON type, unlike setGPONAuthInfo and
        // getGponAuthStatus, which check for GPON first.
        Command command = this.executor.findRequest(OnuCommandId.G_GET_GPON_SN.ordinal());
        sn = (String) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.G_GET_GPON_PASSWORD.ordinal());
        password = (String) this.executor.execute(command);
        result = new GponAuthInfo(sn, password);
        return result;
    }

    @Override
    public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
        // Returns false without calling the superclass or the device when the session PON type is
        // not GPON.
        if (OnuSessionState.getInstance().getPonType() != PonType.GPON) {
            return false;
        }
        super.setGPONAuthInfo(gponAuthInfo);
        Command command = null;
        boolean b1 = false;
        boolean b2 = false;
        String sn = gponAuthInfo.getSn();
        String password = gponAuthInfo.getPassword();
        command = this.executor.findRequest(OnuCommandId.G_SET_GPON_SN.ordinal());
        // Both writes are sent even if the first fails; the result is true only when both succeed.
        b1 = (boolean) this.executor.execute(command, sn);
        command = this.executor.findRequest(OnuCommandId.G_SET_GPON_PASSWORD.ordinal());
        b2 = (boolean) this.executor.execute(command, password);
        return b1 && b2;
    }

    @Override
    public EponAuthInfo getEponAuthInfo() throws IOException,
            InterruptedException {
        super.getEponAuthInfo();
        String baseMac = "";
        Command command = this.executor.findRequest(OnuCommandId.E_GET_BASE_MAC.ordinal());
        // The reply string becomes the EponAuthInfo's MAC; no PON type check is made.
        baseMac = (String) this.executor.execute(command);
        return new EponAuthInfo(baseMac);
    }

	@Override
	public EponAuthStatus getEponAuthStatus() throws IOException,
			InterruptedException {
		
		// The superclass runs before the PON check, so it is called even when null is returned for
		// a non-EPON session.
		super.getEponAuthStatus();
		
		if (OnuSessionState.getInstance().getPonType() != PonType.EPON) {
			return null;
		}
	
		Command command = this.executor.findRequest(OnuCommandId.E_GET_AUTHSTATUS.ordinal());
		return (EponAuthStatus) this.executor.execute(command);
		
	}

	@Override
	public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo)
			throws IOException, InterruptedException {
		
		super.setEponAuthInfo(eponAuthInfo);
		
		Command command = this.executor.findRequest(OnuCommandId.EG_SET_BASE_MAC.ordinal());
		// Sends only the MAC, with no PON type check, and returns the reply as is.
		return (boolean) this.executor.execute(command, eponAuthInfo.getMac());
		
	}

	@Override
    public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo)
            throws IOException, InterruptedException {
		// The superclass result is what is returned; the extra request sent in debug builds has
		// its outcome ignored.
		boolean result = super.prepareRegisterConfig(loidAuthInfo, areaCodeInfo);
        if (DebugMode.isDebuggable()) {
            // isTraceOn sends EG_SET_OPTICAL_MAPPING_TO_LAN_ON.
            isTraceOn();
        }
        return result;
	}

	@Override
	public boolean isTraceOn() throws IOException, InterruptedException {
		// Sends EG_SET_OPTICAL_MAPPING_TO_LAN_ON and returns its reply; the superclass call runs
		// after the device request, the reverse of most methods here.
		Command command = this.executor.findRequest(OnuCommandId.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.ordinal());
        boolean result = (boolean) this.executor.execute(command);
        super.isTraceOn();
        return result;
	}

	@Override
	public boolean isHeartbeatOk() throws IOException, InterruptedException {
		// Counterpart of isTraceOn: sends the OFF request, then calls the superclass, and returns
		// the device reply.
		Command command = this.executor.findRequest(OnuCommandId.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF.ordinal());
        boolean result = (boolean) this.executor.execute(command);
        super.isHeartbeatOk();
        return result;
	}

	@Override
	public GponAuthStatus getGponAuthStatus() throws IOException,
			InterruptedException {
		super.getGponAuthStatus();
        // Null for a non-GPON session, after the superclass call has run.
        if (OnuSessionState.getInstance().getPonType() != PonType.GPON) {
            return null;
        }
        GponAuthStatus gponAuthStatus = new GponAuthStatus();
        Command command = this.executor.findRequest(OnuCommandId.G_GET_AUTHSTATUS.ordinal());
        // Two replies are merged: PON id and registration status from G_GET_GPON_REG,
        // register-auth state from G_GET_AUTHSTATUS.
        GponAuthStatus authStatus = (GponAuthStatus) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.G_GET_GPON_REG.ordinal());
        GponAuthStatus regStatus = (GponAuthStatus) this.executor.execute(command);
        gponAuthStatus.setPonId(regStatus.getPonId());
        gponAuthStatus.setRegStatus(regStatus.getRegStatus());
        gponAuthStatus.setRegisterAuthState(authStatus.getRegisterAuthState());
        return gponAuthStatus;
	}

	@Override
	public boolean setItmsConfig(Tr069Config tr069Config) throws IOException,
			InterruptedException {
		super.setItmsConfig(tr069Config);
		// Read after the superclass call, so each field is compared with what the device reports
		// now; only fields isSameValue reports as changed are written. Example: only the URL
		// differs, so one URL write, a commit and a save follow.
		Tr069Config config = getItmsConfig();
		Command command = null;
		// Unwritten fields keep these true defaults, so an identical config returns true after a
		// single read.
		boolean setUrlSuccess = true;
		boolean setAcsUserSuccess = true;
		boolean setAcsPasswordSuccess = true;
		boolean setRequestUserSuccess = true;
		boolean setRequestPasswordSuccess = true;
		boolean commitSuccess = true;
		boolean saveSuccess = true;
		boolean needToCommit = false;
		if (!isSameValue(config.getUrl(), tr069Config.getUrl())) {
			command = this.executor.findRequest(OnuCommandId.EG_SET_TR069ACS_URL.ordinal());
			setUrlSuccess = (boolean) this.executor.execute(command, tr069Config.getUrl());
			needToCommit = true;
		}
		if (!isSameValue(config.getAcsUser(), tr069Config.getAcsUser())) {
			command = this.executor.findRequest(OnuCommandId.EG_SET_TR069ACS_USERNAME.ordinal());
			setAcsUserSuccess = (boolean) this.executor.execute(command, tr069Config.getAcsUser());
			needToCommit = true;
		}
		if (!isSameValue(config.getAcsPassword(), tr069Config.getAcsPassword())) {
			command = this.executor.findRequest(OnuCommandId.EG_SET_TR069ACS_PASSWORD.ordinal());
			setAcsPasswordSuccess = (boolean) this.executor.execute(command, tr069Config.getAcsPassword());
			needToCommit = true;
		}
		if (!isSameValue(config.getRequestUser(), tr069Config.getRequestUser())) {
			command = this.executor.findRequest(OnuCommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
			setRequestUserSuccess = (boolean) this.executor.execute(command, tr069Config.getRequestUser());
			needToCommit = true;
		}
		if (!isSameValue(config.getRequestPassword(), tr069Config.getRequestPassword())) {
			command = this.executor.findRequest(OnuCommandId.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
			setRequestPasswordSuccess = (boolean) this.executor.execute(command, tr069Config.getRequestPassword());
			needToCommit = true;
		}
		// Commit and save are sent once for all changed fields, even if some field writes failed,
		// and the save runs even if the commit failed.
		if (needToCommit) {
			command = this.executor.findRequest(OnuCommandId.EG_SET_ITMSCONFIG_COMMIT.ordinal());
			commitSuccess = (boolean) this.executor.execute(command);
			command = this.executor.findRequest(OnuCommandId.EG_SET_SAVE_DB.ordinal());
			saveSuccess = (boolean) this.executor.execute(command);
		}
		return setUrlSuccess && setAcsUserSuccess && setAcsPasswordSuccess
				&& setRequestUserSuccess && setRequestPasswordSuccess
				&& commitSuccess && saveSuccess;
	}

	@Override
	public Tr069Config getItmsConfig() throws IOException, InterruptedException {
		super.getItmsConfig();
        // The same read setItmsConfig uses for its change check.
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_ITMSCONFIG.ordinal());
        return (Tr069Config) this.executor.execute(command);
	}

	@Override
	public OpticalPower getOpticalPower() throws IOException,
			InterruptedException {
		super.getOpticalPower();
        // The EG_GET_DDMI1 reply cast to OpticalPower.
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_DDMI1.ordinal());
        return (OpticalPower) this.executor.execute(command);
	}

	@Override
	public boolean isOpticalConnected() throws IOException,
			InterruptedException {
		super.isOpticalConnected();
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_OPTICAL_STATE.ordinal());
        // The reply is unboxed; a null reply throws NullPointerException.
        return (boolean) this.executor.execute(command);
	}

	@Override
	public boolean setAuthPassword(String password) throws IOException,
			InterruptedException {
		super.setAuthPassword(password);
        // Set, commit and save are sent unconditionally, so commit and save run even after a
        // failed set; true only when all three succeed.
        Command command = this.executor.findRequest(OnuCommandId.EG_SET_CMCC_GPON_ONU_PASSWORD.ordinal());
        boolean setPasswordSuccess = (boolean) this.executor.execute(command, password);
        command = this.executor.findRequest(OnuCommandId.EG_SET_COMMIT_GPON_ONU.ordinal());
        boolean commitSuccess = (boolean) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.EG_SET_SAVE_DB.ordinal());
        boolean saveSuccess = (boolean) this.executor.execute(command);
        return setPasswordSuccess && commitSuccess && saveSuccess;
	}

	@Override
	public String getAuthPassword() throws IOException, InterruptedException {
		super.getAuthPassword();
        // Reads back the value setAuthPassword writes, through the matching get request.
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_CMCC_GPON_ONU_PASSWORD.ordinal());
        return (String) this.executor.execute(command);
	}

	@Override
	public boolean setGponPassword(String password) throws IOException,
			InterruptedException {
		super.setGponPassword(password);
        // Writes only the GPON password, with no commit, no save and no PON type check, unlike
        // setAuthPassword.
        Command command = this.executor.findRequest(OnuCommandId.G_SET_GPON_PASSWORD.ordinal());
        return (boolean) this.executor.execute(command, password);
	}

	@Override
	public String getGponPassword() throws IOException, InterruptedException {
		super.getGponPassword();
        // The same request getGPONAuthInfo uses for its password field.
        Command command = this.executor.findRequest(OnuCommandId.G_GET_GPON_PASSWORD.ordinal());
        return (String) this.executor.execute(command);
	}

	@Override
	public Operator getOperator() throws IOException, InterruptedException {
		// Goes through getDeviceInfo, so two requests are sent and the session checked flag is
		// refreshed as a side effect.
		String extendVersion = getDeviceInfo().extendVersion;
		if (!TextUtils.isEmpty(extendVersion)) {
			// The first operator code found as a substring wins, in the order tested; an empty
			// version or no match defers to the superclass.
			if (extendVersion.contains("CMCC")) {
				return Operator.CMCC;
			} else if (extendVersion.contains("CTCC")) {
				return Operator.CTCC;
			} else if (extendVersion.contains("CUCC")) {
				return Operator.CUCC;
			}
		}
		return super.getOperator();
	}

	@Override
	public OtherStatistics getOtherStatistics() throws IOException,
			InterruptedException {
		super.getOtherStatistics();
        // The EG_GET_DDMI2 reply, the second of the two DDMI reads.
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_DDMI2.ordinal());
        return (OtherStatistics) this.executor.execute(command);
	}

	@Override
	public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
		super.getItmsStatus();
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_ENTRY_CWMP.ordinal());
        ItmsStatus cwmpStatus = (ItmsStatus) this.executor.execute(command);
        command = this.executor.findRequest(OnuCommandId.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal());
        ItmsStatus accountStatus = (ItmsStatus) this.executor.execute(command);
        // Inform and request state come from the CWMP entry reply, the issue result from the
        // device-account reply.
        return new ItmsStatus(cwmpStatus.getInformState(), accountStatus.getIssueResult(), cwmpStatus.getReqState());
	}

	@Override
	public boolean isPppoeUp() throws IOException, InterruptedException {
		super.isPppoeUp();
        // Sends EG_CLEAR and returns its boolean reply.
        Command command = this.executor.findRequest(OnuCommandId.EG_CLEAR.ordinal());
        return (boolean) this.executor.execute(command);
	}

	@Override
	public boolean setAuthPair(String oltVersion, String host)
			throws IOException, InterruptedException {
		super.setAuthPair(oltVersion, host);
        // Only host is sent with EG_TFTP_UPDATE_VERSION; oltVersion reaches just the superclass
        // call.
        Command command = this.executor.findRequest(OnuCommandId.EG_TFTP_UPDATE_VERSION.ordinal());
        boolean result = (boolean) this.executor.execute(command, host);
        // The fifteen-second wait runs whatever the result; an interrupt during it throws
        // InterruptedException and the result is lost.
        Thread.sleep(15000);
        return result;
	}

	@Override
	public boolean setPonTypeByName(String oltVersionPreference,
			PonType ponType) throws IOException, InterruptedException {
		// Delegates to setAuthPair with a fixed host; ponType is not passed on.
		return setAuthPair(oltVersionPreference, "192.168.2.2");
	}

	@Override
	public boolean setAuthWithPonType(String oltVersionPreference,
			String host, PonType ponType) throws IOException, InterruptedException {
		// Same as setPonTypeByName but with the caller's host; ponType is not passed on.
		return setAuthPair(oltVersionPreference, host);
	}

	@Override
	public boolean isStarted() throws IOException, InterruptedException {
		super.isStarted();
		// Sends EG_RESET, ignores its reply, waits ten seconds and returns true unless the request
		// or the sleep throws; setPonType uses it as its last step.
		Command command = this.executor.findRequest(OnuCommandId.EG_RESET.ordinal());
		this.executor.execute(command);
		Thread.sleep(10000);
		return true;
	}

	@Override
	public boolean isRegistered() throws IOException, InterruptedException {
		super.isRegistered();
        // Sends EG_REBOOT and returns its reply; no wait follows, unlike isStarted.
        Command command = this.executor.findRequest(OnuCommandId.EG_REBOOT.ordinal());
        return (boolean) this.executor.execute(command);
	}

	@Override
	public boolean register(LoidAuthInfo loidAuthInfo) throws IOException,
			InterruptedException {
		super.register(loidAuthInfo);
        // No argument is sent; loidAuthInfo reaches only the superclass.
        Command command = this.executor.findRequest(OnuCommandId.EG_SET_ACS_REGISTE.ordinal());
        return (boolean) this.executor.execute(command);
	}

	@Override
	public boolean isVoipEnabled() throws IOException, InterruptedException {
		super.isVoipEnabled();
        // Sends EG_HEARTBEAT and returns its boolean reply.
        Command command = this.executor.findRequest(OnuCommandId.EG_HEARTBEAT.ordinal());
        return (boolean) this.executor.execute(command);
	}

	@Override
	public RegisterProcess getRegisterStatus() throws IOException,
			InterruptedException {
		super.getRegisterStatus();
		SenterLog.logError2(logTag, "getRegisterStatus: " + "acs reg olt");
		// Walks the stages in order and stops at the first not finished: OLT registration, then
		// the ACS connection, then completion. The reply of the last stage queried is returned.
		// Example: OLT ok but channel not ok returns the connection reply, and the completion
		// request is never sent.
		Command command = this.executor.findRequest(OnuCommandId.EG_GET_TR069ACS_REGISTER_OLT.ordinal());
        RegisterProcess process = (RegisterProcess) this.executor.execute(command);
        if (process.registerState == REGISTER_STATE.REGISTER_OLT_OK) {
        	SenterLog.logError2(logTag, "getRegisterStatus: " + "acs reg acsconn");
			command = this.executor.findRequest(OnuCommandId.EG_GET_TR069ACS_REGISTER_CONN.ordinal());
            RegisterProcess registerConn = (RegisterProcess) this.executor.execute(command);
            if (registerConn.registerState == REGISTER_STATE.REGISTER_CHANNEL_OK) {
            	SenterLog.logError2(logTag, "getRegisterStatus: " + "acs reg complete");
				command = this.executor.findRequest(OnuCommandId.EG_GET_TR069ACS_REGISTER_COMPLETE.ordinal());
                RegisterProcess registerCompleted = (RegisterProcess) this.executor.execute(command);
                SenterLog.logError2(logTag, "getRegisterStatus: " + "acs reg return completereg");
                return registerCompleted;
            } else {
            	SenterLog.logError2(logTag, "getRegisterStatus: " + "acs reg return tr069");
            	return registerConn;
            }
        } else {
        	SenterLog.logError2(logTag, "getRegisterStatus: " + "acs reg return loidauth");
        	return process;
        }
	}

	@Override
	public boolean isTr069Enabled() throws IOException, InterruptedException {
		// Fixed false, with no device request and no superclass call.
		return false;
	}

	@Override
	public com.ralvivan.support.openapi.onu.bean.VoIP getVoIP() throws IOException, InterruptedException {
		Command command = null;

		command = this.executor.findRequest(OnuCommandId.EG_GET_VOIPBASICCOMMON.ordinal());
		// Starts from the basic-common reply and copies into it the SIP domain from advanced
		// common, SIP identity fields and port enable from basic entry 0, and H.248 fields from
		// H.248 common and entry 0. Five requests are sent; the superclass is not called.
		VoIP voIP = (VoIP) this.executor.execute(command);
		command = this.executor.findRequest(OnuCommandId.EG_GET_VOIPBASICENTRY0.ordinal());
		VoIP voIPBasicEntry0 = (VoIP) this.executor.execute(command);
		command = this.executor.findRequest(OnuCommandId.EG_GET_VOIPADVANCEDCOMMON.ordinal());
		VoIP voIPAdvancedCommon = (VoIP) this.executor.execute(command);
		voIP.setVoIPAdvancedSIPDomain(voIPAdvancedCommon.getVoIPAdvancedSIPDomain());
		voIP.setVoIPBasicSIPDisplayNumber(voIPBasicEntry0.getVoIPBasicSIPDisplayNumber());
		voIP.setVoIPBasicSIPAuthenticationName(voIPBasicEntry0.getVoIPBasicSIPAuthenticationName());
		voIP.setVoIPBasicSIPPassword(voIPBasicEntry0.getVoIPBasicSIPPassword());
		voIP.setVoIPBasicSIPDisplayName(voIPBasicEntry0.getVoIPBasicSIPDisplayName());
		voIP.setVoIPBasicPortEnable(voIPBasicEntry0.isVoIPBasicPortEnable());

		command = this.executor.findRequest(OnuCommandId.EG_GET_VOIPH248_COMMON.ordinal());
		VoIP voIPH248Common = (VoIP)this.executor.execute(command);
		command = this.executor.findRequest(OnuCommandId.EG_GET_VOIPH248_ENTRY0.ordinal());
		VoIP voIPH248Entry = (VoIP)this.executor.execute(command);
		voIP.setVoIPH248DeviceID(voIPH248Common.getVoIPH248DeviceID());
		voIP.setVoIPH248MGPort(voIPH248Common.getVoIPH248MGPort());
		voIP.setVoIPH248MGControler(voIPH248Common.getVoIPH248MGControler());
		voIP.setVoIPH248MGControlerPort(voIPH248Common.getVoIPH248MGControlerPort());
		voIP.setVoIPH248SBMGControler(voIPH248Common.getVoIPH248SBMGControler());
		voIP.setVoIPH248SBMGControlerPort(voIPH248Common.getVoIPH248SBMGControlerPort());
		voIP.setVoIPH248EphemeralTermIDNum(voIPH248Common.getVoIPH248EphemeralTermIDNum());
		voIP.setVoIPH248EphemeralTermIDUniform(voIPH248Common.isVoIPH248EphemeralTermIDUniform());
		voIP.setVoIPH248PhysicalTermID(voIPH248Entry.getVoIPH248PhysicalTermID());

		SenterLog.logError2(logTag, "getVoIP: " + voIP.toString());
		return voIP;
	}

	@Override
	public boolean setVoIP(com.ralvivan.support.openapi.onu.bean.VoIP voIP)
			throws IOException, InterruptedException {
		Command command = null;
		boolean result = false;
		// Writes the protocol, then each field for that protocol, each step only if all earlier
		// ones returned true; the first false ends the chain and is returned, and earlier writes
		// stay on the device. H248 sends up to 13 requests, SIP up to 14, IMSSIP up to 17.
		switch (voIP.getVoIPSIPProtocol()) {
		case H248:
			// H.248 path ends with the basic commit, the H.248 commit and a save, each gated on
			// the one before.
			command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
			result = (boolean) this.executor.execute(command, voIP);
			if (result) {
				command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPH248_DEVICEID.ordinal());
				result = (boolean) this.executor.execute(command, voIP);
				if (result) {
					command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPH248_MGPORT.ordinal());
					result = (boolean) this.executor.execute(command, voIP);
					if (result) {
						command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPH248_MGCONTROLER.ordinal());
						result = (boolean) this.executor.execute(command, voIP);
						if (result) {
							command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPH248_MGCONTROLER_PORT.ordinal());
							result = (boolean) this.executor.execute(command, voIP);
							if (result) {
								command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPH248_SBMGCONTROLER.ordinal());
								result = (boolean) this.executor.execute(command, voIP);
								if (result) {
									command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPH248_SBMGCONTROLER_PORT.ordinal());
									result = (boolean) this.executor.execute(command, voIP);
									if (result) {
										command = this.executor.findRequest(OnuCommandId.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.ordinal());
										result = (boolean) this.executor.execute(command, voIP);
										if (result) {
											command = this.executor.findRequest(OnuCommandId.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.ordinal());
											result = (boolean) this.executor.execute(command, voIP);
											if (result) {
												command = this.executor.findRequest(OnuCommandId.EG_SET_VOIDH248_PHYSICALTERMID.ordinal());
												result = (boolean) this.executor.execute(command, voIP);
												if (result) {
													// The basic commit takes no argument, unlike the
													// writes before it.
													command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_COMMIT.ordinal());
													result = (boolean) this.executor.execute(command);
													if (result) {
														command = this.executor.findRequest(OnuCommandId.EG_SET_VOIDH248_COMMIT.ordinal());
														result = (boolean) this.executor.execute(command, voIP);
														if (result) {
															command = this.executor.findRequest(OnuCommandId.EG_SET_SAVE_DB.ordinal());
															result = (boolean) this.executor.execute(command, voIP);
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case SIP:
			// SIP path: registrar, proxy and outbound proxy addresses and ports, then auth name,
			// password, display name and port enable, then commit and save.
			command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
			result = (boolean) this.executor.execute(command, voIP);
			if (result) {
				command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_REGISTSERVER.ordinal());
				result = (boolean) this.executor.execute(command, voIP);
				if (result) {
					command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal());
					result = (boolean) this.executor.execute(command, voIP);
					if (result) {
						command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal());
						result = (boolean) this.executor.execute(command, voIP);
						if (result) {
							command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal());
							result = (boolean) this.executor.execute(command, voIP);
							if (result) {
								command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal());
								result = (boolean) this.executor.execute(command, voIP);
								if (result) {
									command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal());
									result = (boolean) this.executor.execute(command, voIP);
									if (result) {
										command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal());
										result = (boolean) this.executor.execute(command, voIP);
										if (result) {
											command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal());
											result = (boolean) this.executor.execute(command, voIP);
											if (result) {
												command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal());
												result = (boolean) this.executor.execute(command, voIP);
												if (result) {
													command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal());
													result = (boolean) this.executor.execute(command, voIP);
													if (result) {
														command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_PORTENABLE.ordinal());
														result = (boolean) this.executor.execute(command, voIP);
														if (result) {
															command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_COMMIT.ordinal());
															result = (boolean) this.executor.execute(command);
															if (result) {
																command = this.executor.findRequest(OnuCommandId.EG_SET_SAVE_DB.ordinal());
																result = (boolean) this.executor.execute(command);
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		case IMSSIP:
			// IMSSIP adds the SIP domain after the protocol, the display number before the auth
			// name, and an advanced commit after the basic one.
			command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
			result = (boolean) this.executor.execute(command, voIP);
			if (result) {
				command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPADVANCED_SIPDOMAIN.ordinal());
				result = (boolean) this.executor.execute(command, voIP);
				if (result) {
					command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_REGISTSERVER.ordinal());
					result = (boolean) this.executor.execute(command, voIP);
					if (result) {
						command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal());
						result = (boolean) this.executor.execute(command, voIP);
						if (result) {
							command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal());
							result = (boolean) this.executor.execute(command, voIP);
							if (result) {
								command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal());
								result = (boolean) this.executor.execute(command, voIP);
								if (result) {
									command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal());
									result = (boolean) this.executor.execute(command, voIP);
									if (result) {
										command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal());
										result = (boolean) this.executor.execute(command, voIP);
										if (result) {
											command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal());
											result = (boolean) this.executor.execute(command, voIP);
											if (result) {
												command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.ordinal());
												result = (boolean) this.executor.execute(command, voIP);
												if (result) {
													command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal());
													result = (boolean) this.executor.execute(command, voIP);
													if (result) {
														command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal());
														result = (boolean) this.executor.execute(command, voIP);
														if (result) {
															command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal());
															result = (boolean) this.executor.execute(command, voIP);
															if (result) {
																command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_PORTENABLE.ordinal());
																result = (boolean) this.executor.execute(command, voIP);
																if (result) {
																	command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPBASIC_COMMIT.ordinal());
																	result = (boolean) this.executor.execute(command);
																	if (result) {
																		command = this.executor.findRequest(OnuCommandId.EG_SET_VOIPADVANCED_COMMIT.ordinal());
																		result = (boolean) this.executor.execute(command);
																		if (result) {
																			command = this.executor.findRequest(OnuCommandId.EG_SET_SAVE_DB.ordinal());
																			result = (boolean) this.executor.execute(command);
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			break;
		}
		// Stays false when the protocol matches no case, since no request is sent.
		return result;
	}

	@Override
	public VoipStatus getVoipStatus() throws IOException,
			InterruptedException {
		super.getVoipStatus();
		Command command = this.executor.findRequest(OnuCommandId.EG_GET_VOIP_ENABLE.ordinal());
		// Status is queried only when the enable read returns true; a disabled port yields
		// initializing after a single request.
		boolean isEnabled = (boolean) this.executor.execute(command);
		if (isEnabled) {
			command = this.executor.findRequest(OnuCommandId.EG_GET_VOIP_STATUS.ordinal());
			return (VoipStatus) this.executor.execute(command);
		} else {
			return VoipStatus.initializing;
		}
	}

	@Override
	public boolean isOpticalOk() throws IOException, InterruptedException {
		return super.isOpticalOk();
	}
	
	@Override
	public Date getLastUpdateDate() throws IOException, InterruptedException {
		// Same three-segment parse as getDeviceInfo, but an empty version, a wrong segment count
		// or a parse error returns the superclass date instead of the Long.MAX_VALUE default.
		Command command = this.executor.findRequest(OnuCommandId.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
		DeviceInfo result = (DeviceInfo) this.executor.execute(command);
		String extendVersion = result.extendVersion;
		if (!TextUtils.isEmpty(extendVersion)) {
			extendVersion = extendVersion.trim();
			String[] segments = extendVersion.split("_");
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
			try {
				if (segments.length == 3) {
					String timeString = segments[2];
					return format.parse(timeString);
				}
				return super.getLastUpdateDate();
			} catch (ParseException e) {
				return super.getLastUpdateDate();
			}
		} else {
			return super.getLastUpdateDate();
		}
	}

	private Date parseVersionDate(String str) {
		// Called only with fixed cutoff strings; a parse failure returns Long.MAX_VALUE, which
		// would make each cutoff test false unless the other date is also that value.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		try {
			return format.parse(str);
		} catch (ParseException e) {
			return new Date(Long.MAX_VALUE);
		}
	}

	// true when the build date is on or after 2018-04-02
	private boolean isBuiltOnOrAfter20180402(Date checkedDate) {
		// The Long.MAX_VALUE default from getDeviceInfo always passes this test.
		Date compareDate = parseVersionDate("201804020000");
		return (compareDate.compareTo(checkedDate) <= 0);
	}

	/**
	 * Whether the firmware build date is on or after 2020-04-26.
	 * An unreadable build date counts as on or after the cutoff.
	 */
	private boolean isBuiltOnOrAfter20200426() {
		// readFirmwareDate sends a device request on every call, so each modifyWan with an active
		// value costs one extra round trip.
		Date installedDate = readFirmwareDate();
		Date cutoff = parseVersionDate("202004260000");
		return cutoff.compareTo(installedDate) <= 0;
	}

	/** Read the firmware build date from the third `_`-segment of the extended version, or {@code new Date(Long.MAX_VALUE)} on any error. */
	private Date readFirmwareDate() {
		// The outer catch turns any exception from the request, including an interruption or a
		// null reply, into the Long.MAX_VALUE date instead of passing it to modifyWan.
		try {
			Command command = executor.findRequest(OnuCommandId.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
			DeviceInfo deviceInfo = (DeviceInfo) executor.execute(command);
			String extendVersion = deviceInfo.extendVersion;
			if (!TextUtils.isEmpty(extendVersion)) {
				String[] parts = extendVersion.trim().split("_");
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
				try {
					if (parts.length == 3) {
						return format.parse(parts[2]);
					}
				} catch (ParseException ignored) {
				}
			}
		} catch (Exception ignored) {
		}
		return new Date(Long.MAX_VALUE);
	}

	@Override
	public void setCallback(CommandInvoker callback) {
		// A null invoker is ignored and any earlier one is kept.
		if (callback == null) return;
		// Stored before the command objects are handed the invoker, then each is executed with it
		// in turn; a second call creates and hands over a new set.
		this.executor = callback;
		new HeartbeatCommand4().execute(callback);
		new CheckPonTypeCommand().execute(callback);
		new DdmiPowerCommand().execute(callback);
		new DdmiCommand().execute(callback);
		new CmccPasswordCommand().execute(callback);
		new CmccGponPasswordCommand().execute(callback);
		new CommitGponOnuCommand().execute(callback);

		new ItmsAuthInfoCommand().execute(callback);
		new SysExtendVersionCommand().execute(callback);
		new OperatorCommand().execute(callback);
		new SerialNumberCommand3().execute(callback);
		new RebootCommand4().execute(callback);
		new ResetCommand2().execute(callback);
		new ClearConfigCommand().execute(callback);
		new SaveConfigCommand3().execute(callback);
		new ActivePartitionCommand3().execute(callback);
		new TftpUpgradeCommand().execute(callback);
		new OpticalStateCommand().execute(callback);
		new GswMibCommand().execute(callback);
		new WanStatsCommand().execute(callback);

		new GponSnSetCommand().execute(callback);
		new GponSnQueryCommand().execute(callback);
		new GponPasswordSetCommand().execute(callback);
		new GponPasswordQueryCommand().execute(callback);

		new BaseMacCommand3().execute(callback);

		new LoidAuthInfoCommand().execute(callback);
		new CwmpEntryCommand().execute(callback);
		new DeviceAccountStatusCommand().execute(callback);

		new CreateWanCommand3().execute(callback);
		new WanDeleteCommand().execute(callback);
		new WanInfoCommand().execute(callback);
		new LanModeCommand2().execute(callback);
		new LanModeCommand().execute(callback);
		new ModifyTr069WanCommand().execute(callback);

		new ModifyActiveCommand().execute(callback);

		new EponAuthStatusCommand().execute(callback);

		new ItmsConfigCommand().execute(callback);
		new ManufacturerOuiCommand3().execute(callback);
		new AcsRegisterCommand2().execute(callback);
		new CommitCwmpCommand().execute(callback);
		new Tr069AcsPasswordCommand().execute(callback);
		new Tr069ConnReqPasswordCommand2().execute(callback);
		new Tr069ConnReqUsernameCommand2().execute(callback);
		new Tr069AcsUrlCommand().execute(callback);
		new Tr069AcsUsernameCommand().execute(callback);
		new ManufacturerOuiCommand4().execute(callback);
		new ManufacturerSnCommand().execute(callback);

		new XponLoidAuthLoidCommand().execute(callback);
		new LoidPasswordCommand2().execute(callback);

		new GponAuthStatusCommand3().execute(callback);
		new GponRegStatusCommand().execute(callback);
		new LoidAuthStatusCommand3().execute(callback);

		new OltRegisterCommand().execute(callback);
		new ConnectionCommand().execute(callback);
		new RegisterCompleteCommand().execute(callback);

		new CommitVoipBasicCommand().execute(callback);
		new VoipPortEnableCommand().execute(callback);
		new VoipSipPrePrxServerCommand().execute(callback);
		new VoipRegistrarServerPortCommand().execute(callback);
		new VoipRegistrarServerCommand().execute(callback);
		new VoipSipAuthNameCommand().execute(callback);
		new VoipSipDisplayNameCommand().execute(callback);
		new VoipSipOutboundProxyAddrCommand().execute(callback);
		new VoipSipOutboundProxyPortCommand().execute(callback);
		new VoipSipProtocolCommand().execute(callback);
		new VoipSipProxyAddrCommand().execute(callback);
		new VoipSipProxyPortCommand().execute(callback);
		new VoipSipPasswordCommand().execute(callback);
		new VoipAdvancedCommitCommand().execute(callback);
		new VoipSipDomainCommand().execute(callback);
		new VoipSipDisplayNumberCommand().execute(callback);
		new VoipBasicCommand().execute(callback);
		new VoipBasicEntryCommand().execute(callback);
		new VoipAdvancedCommand().execute(callback);
		new VoipH248Command().execute(callback);
		new VoipH248EntryCommand().execute(callback);
		new VoipH248DeviceIdCommand().execute(callback);
		new VoipH248EphemeralTermIdNumCommand().execute(callback);
		new VoipH248EphemeralTermIdUniformCommand().execute(callback);
		new VoipH248MgControlerCommand().execute(callback);
		new VoipH248MgControlerPortCommand().execute(callback);
		new VoipH248MgPortCommand().execute(callback);
		new VoipH248PhysicalTermIdCommand().execute(callback);
		new VoipH248SbMgControlerCommand().execute(callback);
		new VoipH248SbMgControlerPortCommand().execute(callback);
		new VoipEnableCommand().execute(callback);
		new VoipStatusCommand().execute(callback);
		new VoipH248CommitCommand().execute(callback);

		new GemPortCommand().execute(callback);
		new TcontCommand().execute(callback);
		new LlidCommand().execute(callback);

		new OpticalMappingLanOnCommand().execute(callback);
		new OpticalMappingLanOffCommand().execute(callback);

		new ModifyPppoeCommand().execute(callback);
		new ModifyVlanCommand().execute(callback);
		new ModifyNetInfoCommand().execute(callback);

		new BaseMacCommand4().execute(callback);

		new LanDhcpCommand().execute(callback);
		new DhcpStateCommand().execute(callback);
		new WanDhcpStateCommand().execute(callback);
		new DhcpEnableCommand().execute(callback);
		new WanDhcpRelayStateCommand().execute(callback);
		new DhcpRelayStateCommand().execute(callback);

		new SfpModeCommand().execute(callback);
	}

	@Override
	protected boolean isRestoreNeeded(AreaCodeInfo areaCodeInfo) {
		// True for a non-null info whose area code is anything but Common, so a null area code
		// also counts as needing restore.
		return (areaCodeInfo != null && areaCodeInfo.getAreaCode() != AreaCode.Common);
	}

	@Override
	public int getLanMode() {
		return 1000;
	}

	@Override
	public List<RawWan> getRawWanList() throws IOException, InterruptedException {
        // Sends EG_GET_LANMODE with no caching, unlike getWans; createWan iterates the reply to
        // find the IPTV entry's name.
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_LANMODE.ordinal());
        @SuppressWarnings("unchecked")
        List<RawWan> interfaces = (List<RawWan>) this.executor.execute(command);
        return interfaces;
	}

	@Override
	public boolean setEnabled(boolean flag) throws IOException, InterruptedException {
        // Sends EG_SET_DHCP_STATE with the flag and returns the boolean reply.
        Command command = this.executor.findRequest(OnuCommandId.EG_SET_DHCP_STATE.ordinal());
        return (boolean) this.executor.execute(command, flag);
	}

	@Override
	public boolean isAcsRegistered() throws IOException, InterruptedException {
        // Returns the reply of EG_GET_DHCP_STATE.
        Command command = this.executor.findRequest(OnuCommandId.EG_GET_DHCP_STATE.ordinal());
        return (boolean) this.executor.execute(command);
	}

	@Override
	public boolean setNamedFlag(String name, boolean selectedFlag) throws IOException, InterruptedException {
        // Sends EG_SET_WAN_DHCP_STATE with the WAN name and the flag as two arguments.
        Command command = this.executor.findRequest(OnuCommandId.EG_SET_WAN_DHCP_STATE.ordinal());
        return (boolean) this.executor.execute(command, name, selectedFlag);
	}




	@Override
	public boolean applyNamedFlag(String name, boolean selectedFlag) throws IOException, InterruptedException {
        // Same shape as setNamedFlag but sends EG_SET_WAN_DHCP_REALY_STATE; createWan calls it
        // after creating an IPTV WAN.
        Command command = this.executor.findRequest(OnuCommandId.EG_SET_WAN_DHCP_REALY_STATE.ordinal());
        return (boolean) this.executor.execute(command,name, selectedFlag);
	}
}
