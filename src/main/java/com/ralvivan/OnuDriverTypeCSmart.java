/*
 * Drives one kind of optical network unit through a CommandInvoker: each device operation looks up
 * a request with findRequest by a CommandId2 ordinal, runs it with execute and casts the untyped
 * result to the type it expects. setCallback has to run first, because it stores the invoker that
 * the device methods dereference and hands that invoker to a long list of command objects. Many
 * overrides call the matching OnuConfigurator method first and then talk to the device, and
 * several merge two or more replies into one bean. WAN reads go through a timed cache that the
 * WAN-changing methods mark dirty, and the PON type held in OnuSessionState gates the GPON- and
 * EPON-specific calls.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.newonu.beans.OpticalModuleType;
import com.ralvivan.support.newonu.beans.RawWan;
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
import com.ralvivan.support.openapi.onu.bean.TnDevice;
import com.ralvivan.support.openapi.onu.bean.Tr069Config;
import com.ralvivan.support.openapi.onu.bean.VoIP;
import com.ralvivan.support.openapi.onu.bean.VoIPCommon;
import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;
import com.ralvivan.support.openapi.onu.bean.WirelessDevice;
import com.ralvivan.support.openapi.onu.bean.WlanInfo;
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

public final class OnuDriverTypeCSmart extends OnuConfigurator {
	/**
	 * Set only through setCallback(); until then every driver method fails on the null invoker.
	 */
	CommandInvoker executor;
	/**
	 * Log tag used by every SenterLog call in this class.
	 */
	private final String TAG2=OnuDriverTypeCSmart.class.getName();
	/**
	 * List last returned by the WAN-info request; getWans hands this very object back to callers
	 * while it is fresh.
	 */
	private volatile ArrayList<Wan> wanCache;
	/**
	 * Starts true so the first getWans call always queries the device; createWan, deleteWan and
	 * modifyWan set it again after they change WANs.
	 */
	private volatile boolean wanCacheDirty=true;
	/**
	 * Wall-clock milliseconds of the last WAN fetch, compared against wanCacheTimeout in getWans.
	 */
	private volatile long wanCacheTime;
	/**
	 * Cache lifetime in milliseconds: a fetch at t=0 is reused at t=2000 and replaced at t=3500,
	 * because 3500 - 0 > 3000.
	 */
	private final long wanCacheTimeout=3000;

	public OnuDriverTypeCSmart(Context context,PowerFactory.PowerControl itmsSource) {
		super(context,itmsSource);
	}

	/**
	 * True when lastUpdateDate is at or after the fixed pivot timestamp. If the pivot fails to
	 * parse, parseDate gives the maximal Date, so only a lastUpdateDate equal to that maximum
	 * would then pass.
	 */
	private boolean isBuiltOnOrAfter20180402(final Date lastUpdateDate) {
		Date pivotDate = parseDate("201804020000");
		return pivotDate.compareTo(lastUpdateDate) <= 0;
	}

	/**
	 * Parses a twelve-digit yyyyMMddHHmm string with a fresh formatter on each call. On a
	 * ParseException it returns new Date(Long.MAX_VALUE), a value that sorts after any date the
	 * format can produce, so callers comparing "pivot <= date" treat a bad string as very late.
	 */
	private static Date parseDate(String dateString) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
		Date date = null;
		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			date = new Date(Long.MAX_VALUE);
		}
		return date;
	}

	/**
	 * Ignores ponType and forwards to setAuthPair with a fixed literal in the password slot, so
	 * the call has the same effects as setAuthPair, including its 15 second wait.
	 */
	@Override
	public boolean setPonTypeByName(String deviceIp,final OnuConst.PonType ponType) throws IOException, InterruptedException {
		return setAuthPair(deviceIp, "192.168.2.2");
	}

	/**
	 * Ignores ponType; the result and all side effects are those of setAuthPair(deviceIp,
	 * devicePassword).
	 */
	@Override
	public boolean setAuthWithPonType(String deviceIp,  String devicePassword, OnuConst.PonType ponType) throws IOException, InterruptedException {
		return setAuthPair(deviceIp, devicePassword);
	}

	/**
	 * Answers false without contacting the device.
	 */
	@Override
	public boolean isTr069Enabled() throws IOException, InterruptedException {
		return false;
	}

	/**
	 * Lets the base class record the pair, then runs the EG_TFTP_UPDATE_VERSION request with
	 * devicePassword as its only argument. The calling thread then blocks for 15 seconds before
	 * the result is returned, so callers should not run this on a thread that must stay
	 * responsive. A null reply from execute would throw on the Boolean unboxing.
	 */
	@Override
	public boolean setAuthPair(String deviceIp, String devicePassword) throws IOException, InterruptedException {
		super.setAuthPair(deviceIp,devicePassword);
		boolean result = true;

		Command command = executor.findRequest(CommandId2.EG_TFTP_UPDATE_VERSION.ordinal());
		result &= (Boolean) executor.execute(command, devicePassword);
		Thread.sleep(15000);
		return result;
	}




	/**
	 * Sends EG_RESET, ignores its reply, waits 10 seconds and reports true in every case that does
	 * not throw. setPonType calls this at its end, so a successful PON type change also triggers
	 * this request and wait.
	 */
	@Override
	public boolean isStarted() throws IOException, InterruptedException {
			super.isStarted();
			Command command = executor.findRequest(CommandId2.EG_RESET.ordinal());
			executor.execute(command);
			Thread.sleep(10000);
			return true;
	}

	/**
	 * The result is the Boolean reply of the EG_REBOOT request; the base-class call runs first and
	 * its return value is discarded.
	 */
	@Override
	public boolean isRegistered() throws IOException, InterruptedException {
			 super.isRegistered();
			boolean result=true;
			Command command = executor.findRequest(CommandId2.EG_REBOOT.ordinal());
			result &= (Boolean) executor.execute(command);
			return result;
	}

	/**
	 * The data argument is only passed to the base class; the EG_SET_ACS_REGISTE request is run
	 * without arguments.
	 */
	@Override
	public boolean register(LoidAuthInfo data) throws IOException, InterruptedException {
			super.register(data);
			Command command = executor.findRequest(CommandId2.EG_SET_ACS_REGISTE.ordinal());
			return (Boolean) executor.execute(command);
	}

	/**
	 * Returns the Boolean reply of the EG_HEARTBEAT request after the base-class call.
	 */
	@Override
	public boolean isVoipEnabled() throws IOException, InterruptedException {
			super.isVoipEnabled();
			Command command = executor.findRequest(CommandId2.EG_HEARTBEAT.ordinal());
			return (Boolean) executor.execute(command);

	}

	/**
	 * Walks three register stages in order and returns the first one that is not finished. The OLT
	 * stage is queried first; only if its state is REGISTER_OLT_OK is the connection stage
	 * queried, and only if that reports REGISTER_CHANNEL_OK is the completion stage queried and
	 * returned. So a device stuck at the OLT stage costs one request, and a fully registered one
	 * costs three.
	 */
	@Override
	public AcsRegStatus.RegisterProcess getRegisterStatus() throws IOException, InterruptedException {
			super.getRegisterStatus();
		SenterLog.logError2(TAG2,"getRegisterStatus: acs reg olt");
		Command command = executor.findRequest(CommandId2.EG_GET_TR069ACS_REGISTER_OLT.ordinal());
			AcsRegStatus.RegisterProcess registerOlt = (AcsRegStatus.RegisterProcess) executor.execute(command);
			if(registerOlt.registerState==AcsRegStatus.REGISTER_STATE.REGISTER_OLT_OK){
				SenterLog.logError2(TAG2,"getRegisterStatus: acs reg acsconn");
				command = executor.findRequest(CommandId2.EG_GET_TR069ACS_REGISTER_CONN.ordinal());
				AcsRegStatus.RegisterProcess registerConn = (AcsRegStatus.RegisterProcess) executor.execute(command);
				if(registerConn.registerState==AcsRegStatus.REGISTER_STATE.REGISTER_CHANNEL_OK){
					SenterLog.logError2(TAG2,"getRegisterStatus: acs reg complete");
					command = executor.findRequest(CommandId2.EG_GET_TR069ACS_REGISTER_COMPLETE.ordinal());
					AcsRegStatus.RegisterProcess registerCompleted = (AcsRegStatus.RegisterProcess) executor.execute(command);
					SenterLog.logError2(TAG2,"getRegisterStatus: acs reg return completereg");
					return registerCompleted;
				}else{
					SenterLog.logError2(TAG2,"getRegisterStatus: acs reg return tr069");
					return registerConn;
				}
			}else{
				SenterLog.logError2(TAG2,"getRegisterStatus: acs reg return loidauth");
				return registerOlt;
			}
	}

	/**
	 * Builds one VoIP bean out of five reads. The basic-common reply is the result object; the SIP
	 * domain comes from the advanced-common reply, the SIP number, account name, password, display
	 * name and port flag from basic entry 0, the H.248 device, gateway and controller settings
	 * from the H.248 common reply, and the physical termination id from H.248 entry 0. Any field
	 * not copied keeps whatever the basic-common reply held.
	 */
	@Override
	public VoIP getVoIP() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_GET_VOIPBASICCOMMON.ordinal());
		VoIP voIPBasicCommon = (VoIP) executor.execute(command);

		command = executor.findRequest(CommandId2.EG_GET_VOIPBASICENTRY0.ordinal());
		VoIP voIPBasicEntry0 = (VoIP) executor.execute(command);

		command = executor.findRequest(CommandId2.EG_GET_VOIPADVANCEDCOMMON.ordinal());
		VoIP voIPAdvancedCommon = (VoIP) executor.execute(command);
		voIPBasicCommon.setVoIPAdvancedSIPDomain(voIPAdvancedCommon.getVoIPAdvancedSIPDomain());

		voIPBasicCommon.setVoIPBasicSIPDisplayNumber(voIPBasicEntry0.getVoIPBasicSIPDisplayNumber());
		voIPBasicCommon.setVoIPBasicSIPAuthenticationName(voIPBasicEntry0.getVoIPBasicSIPAuthenticationName());
		voIPBasicCommon.setVoIPBasicSIPPassword(voIPBasicEntry0.getVoIPBasicSIPPassword());
		voIPBasicCommon.setVoIPBasicSIPDisplayName(voIPBasicEntry0.getVoIPBasicSIPDisplayName());

		voIPBasicCommon.setVoIPBasicPortEnable(voIPBasicEntry0.isVoIPBasicPortEnable());

		command = executor.findRequest(CommandId2.EG_GET_VOIPH248_COMMON.ordinal());
		VoIP voIPH248Common = (VoIP) executor.execute(command);

		command = executor.findRequest(CommandId2.EG_GET_VOIPH248_ENTRY0.ordinal());
		VoIP voIPH248Entry0 = (VoIP) executor.execute(command);
		voIPBasicCommon.setVoIPH248DeviceID(voIPH248Common.getVoIPH248DeviceID());
		voIPBasicCommon.setVoIPH248MGPort(voIPH248Common.getVoIPH248MGPort());
		voIPBasicCommon.setVoIPH248MGControler(voIPH248Common.getVoIPH248MGControler());
		voIPBasicCommon.setVoIPH248MGControlerPort(voIPH248Common.getVoIPH248MGControlerPort());
		voIPBasicCommon.setVoIPH248SBMGControler(voIPH248Common.getVoIPH248SBMGControler());
		voIPBasicCommon.setVoIPH248SBMGControlerPort(voIPH248Common.getVoIPH248SBMGControlerPort());
		voIPBasicCommon.setVoIPH248EphemeralTermIDNum(voIPH248Common.getVoIPH248EphemeralTermIDNum());
		voIPBasicCommon.setVoIPH248EphemeralTermIDUniform(voIPH248Common.isVoIPH248EphemeralTermIDUniform());
		voIPBasicCommon.setVoIPH248PhysicalTermID(voIPH248Entry0.getVoIPH248PhysicalTermID());
		SenterLog.logError2(TAG2,"getVoIP: " + voIPBasicCommon.toString());
		return voIPBasicCommon;
	}

	/**
	 * Writes the settings for the chosen signalling protocol as a fixed sequence of requests, each
	 * given the whole VoIP bean. The first request that returns false stops the method with false,
	 * so later settings, the commit and the save are not sent. Every branch starts with the
	 * protocol request and ends with the basic commit followed by EG_SET_SAVE_DB; a protocol value
	 * not listed returns false without sending anything.
	 */
	@Override
	public boolean setVoIP(VoIP voIP) throws IOException, InterruptedException {
		switch(voIP.getVoIPSIPProtocol()){
			// Plain SIP: server, proxy and outbound proxy addresses and ports, pre-proxy server,
			// credentials, display name and port enable, then commit and save.
			case SIP:
				Command command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
				if(!(Boolean)executor.execute(command,voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_REGISTSERVER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_PORTENABLE.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_COMMIT.ordinal());
				if(!(Boolean)executor.execute(command)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_SAVE_DB.ordinal());
				if(!(Boolean)executor.execute(command)){
					return false;
				}


				break;
			// IMS SIP adds the SIP domain after the protocol, the display number before the
			// credentials, and an advanced-section commit between the basic commit and the save.
			case IMSSIP:
			     // Reuses the command variable declared in the SIP case, since all cases share one
			     // switch scope.
			     command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
				if(!(Boolean)executor.execute(command,voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPADVANCED_SIPDOMAIN.ordinal());
				if(!(Boolean)executor.execute(command,voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_REGISTSERVER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_REGISTSERVER_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROXYADDR.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROXYADDR_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPOUTBOUNDPROXYADDR_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPREPRXSERVER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPDISPLAYNUMBER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPAUTHNAME.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPASSWORD.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPDISPLAYNAME.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_PORTENABLE.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_COMMIT.ordinal());
				if(!(Boolean)executor.execute(command)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPADVANCED_COMMIT.ordinal());
				if(!(Boolean)executor.execute(command)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_SAVE_DB.ordinal());
				if(!(Boolean)executor.execute(command)){
					return false;
				}

				break;
			// H.248 writes the device id, gateway port, primary and standby controllers with
			// ports, termination id settings, then the basic commit, an H.248 commit and the save;
			// here the commit and save requests also receive the VoIP bean.
			case H248:
				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_SIPPROTOCOL.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPH248_DEVICEID.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPH248_MGPORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPH248_MGCONTROLER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPH248_MGCONTROLER_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPH248_SBMGCONTROLER.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIPH248_SBMGCONTROLER_PORT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIDH248_EPHEMERALTERMIDUNIFORM.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIDH248_EPHEMERALTERMIDNUM.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIDH248_PHYSICALTERMID.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}

				command = executor.findRequest(CommandId2.EG_SET_VOIPBASIC_COMMIT.ordinal());
				if(!(Boolean)executor.execute(command)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_VOIDH248_COMMIT.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				command = executor.findRequest(CommandId2.EG_SET_SAVE_DB.ordinal());
				if(!(Boolean)executor.execute(command, voIP)){
					return false;
				}
				break;
			default:
				return false;
		}

		return true;

	}

	/**
	 * Queries the status only when the enable request reports true; a disabled service is reported
	 * as initializing, so callers cannot tell "disabled" from "starting" by this value alone.
	 */
	@Override
	public VoIPCommon.VoipStatus getVoipStatus() throws IOException, InterruptedException {
		super.getVoipStatus();
		Command command = executor.findRequest(CommandId2.EG_GET_VOIP_ENABLE.ordinal());
		boolean isEnable = (boolean) executor.execute(command);
		if (isEnable) {
			command = executor.findRequest(CommandId2.EG_GET_VOIP_STATUS.ordinal());
			return (VoIPCommon.VoipStatus) executor.execute(command);
		}

		return VoIPCommon.VoipStatus.initializing;
	}

	/**
	 * Adds nothing to the base-class result.
	 */
	@Override
	public boolean isOpticalOk()
			throws IOException, InterruptedException {
		return  super.isOpticalOk();
	}

	/**
	 * Takes the build timestamp from the extended version string, which must split on underscores
	 * into exactly three parts with the third in yyyyMMddHHmm form. For a version "a_b_c", c is
	 * parsed; a two- or four-part version, an empty string or an unparsable third part all fall
	 * back to the base-class date.
	 */
	@Override
	public Date getLastUpdateDate() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
		String extendVersion = ((DeviceInfo) executor.execute(command)).extendVersion;
		if (!TextUtils.isEmpty(extendVersion)) {
			final String[] groupedVersion = extendVersion.trim().split("_");
			final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
			try {
				if (groupedVersion.length == 3) {
					return simpleDateFormat.parse(groupedVersion[2]);
				}
			} catch (ParseException e) {
				// unparsable date part: fall back to the default
			}
		}
		return super.getLastUpdateDate();
	}

	/**
	 * Returns the reply of the EG_GET_DHCP_STATE request as the ACS-registered answer.
	 */
	@Override
	public boolean isAcsRegistered() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_GET_DHCP_STATE.ordinal());
		return (Boolean) executor.execute(command);
	}

	/**
	 * Sends the flag with the EG_SET_DHCP_STATE request and returns the device's Boolean reply.
	 */
	@Override
	public boolean setEnabled(boolean enabled) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_SET_DHCP_STATE.ordinal());
		return (Boolean) executor.execute(command,enabled);
	}
	/**
	 * Sets the per-WAN flag for the WAN with the given name through EG_SET_WAN_DHCP_STATE.
	 */
	@Override
	public boolean setNamedFlag(String name, boolean enabled) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_SET_WAN_DHCP_STATE.ordinal());
		return (Boolean) executor.execute(command,name,enabled);
	}

	/**
	 * Sets the per-WAN relay flag for the named WAN; createWan calls this to switch it on for a
	 * newly created IPTV WAN.
	 */
	@Override
	public boolean applyNamedFlag(String name, boolean enabled) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_SET_WAN_DHCP_REALY_STATE.ordinal());
		return (Boolean) executor.execute(command,name,enabled);
	}

	/**
	 * Raw WAN rows come from the EG_GET_LANMODE request; the unchecked cast means a reply of
	 * another element type fails only when the elements are read.
	 */
	@Override
	public List<RawWan> getRawWanList() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_GET_LANMODE.ordinal());
		return (List<RawWan>) executor.execute(command);
	}

	/**
	 * Fixed value; the device is not queried.
	 */
	@Override
	public int getLanMode() {
		return 1000;
	}

	/**
	 * Reads the access-point state through EG_WLAN_AP_DIAPALY.
	 */
	@Override
	public boolean getWlanApState() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_AP_DIAPALY.ordinal());
		return (Boolean) executor.execute(command);
	}

	/**
	 * Writes the access-point state and returns the device's Boolean reply.
	 */
	@Override
	public boolean setWlanApState(boolean state) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_AP_SET.ordinal());
		return (Boolean) executor.execute(command,state);
	}

	/**
	 * List of WLAN entries from EG_WLAN_INFO_DISPLAY, returned through an unchecked cast.
	 */
	@Override
	public List<WlanInfo> getWlanInfos() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_INFO_DISPLAY.ordinal());
		return (List<WlanInfo>) executor.execute(command);
	}

	/**
	 * Reads the WPS enable flag.
	 */
	@Override
	public boolean getWpsEnable() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_WPS_ENABLE_DISPLAY.ordinal());
		return (Boolean)executor.execute(command);
	}

	/**
	 * Writes the WPS enable flag and returns the device's Boolean reply.
	 */
	@Override
	public boolean setWpsEnable(boolean wpsEnable) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_WPS_ENABLE_SET.ordinal());
		return (Boolean)executor.execute(command,wpsEnable);
	}

	/**
	 * Reads the WPS mode as a Boolean.
	 */
	@Override
	public boolean getWpsMode() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_WPS_MODE_DISPLAY.ordinal());
		return (Boolean)executor.execute(command);
	}

	/**
	 * Writes the WPS mode as a Boolean.
	 */
	@Override
	public boolean setWpsMode(boolean wpsMode) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_WPS_MODE_SET.ordinal());
		return (Boolean)executor.execute(command,wpsMode);
	}

	/**
	 * Sends the new entry with EG_WLAN_INFO_ADD.
	 */
	@Override
	public boolean addWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_INFO_ADD.ordinal());
		return (Boolean)executor.execute(command,wlanInfo);
	}

	/**
	 * Sends the changed entry with EG_WLAN_INFO_CHANGE; which entry is changed is decided by the
	 * bean's content.
	 */
	@Override
	public boolean changeWlanInfo(WlanInfo wlanInfo) throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_INFO_CHANGE.ordinal());
		return (Boolean) executor.execute(command,wlanInfo);
	}

	/**
	 * Despite the name, returns the optical module type read through EG_SFP_MODE_DISPLAY.
	 */
	@Override
	public OpticalModuleType getWanInfo() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_SFP_MODE_DISPLAY.ordinal());
		return (OpticalModuleType) executor.execute(command);
	}

	/**
	 * Connected wireless clients from EG_WLAN_DHCP_DEVICES_DISPLAY, returned through an unchecked
	 * cast.
	 */
	@Override
	public List<WirelessDevice> getWirelessDevices() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_WLAN_DHCP_DEVICES_DISPLAY.ordinal());
		return (List<WirelessDevice>)executor.execute(command);
	}

	/**
	 * Device list from EG_TN_DEVICES_DISPLAY, returned through an unchecked cast.
	 */
	@Override
	public List<TnDevice> getTnDevices() throws IOException, InterruptedException {
		Command command = executor.findRequest(CommandId2.EG_TN_DEVICES_DISPLAY.ordinal());
		return (List<TnDevice>) executor.execute(command);
	}

	/**
	 * Stores the invoker and then passes it to one new instance of each command class listed; what
	 * each instance does with it is defined in those classes. A null argument is ignored, so an
	 * earlier invoker stays in place and the list is not run again. Calls written with
	 * this.executor receive the same object as those using the parameter, because the field was
	 * assigned just before.
	 */
	@Override
	public void setCallback(CommandInvoker executor) {
		if(executor!=null) {
			this.executor = executor;
			new   HeartbeatCommand5  		 ().execute(executor);
			new   PonTypeCommand2    		 ().execute(executor);
			new   DdmiPowerCmd                  ().execute(executor);
			new   DdmiStatisticsCmd      ().execute(this.executor);
			new   CmccPasswordCommand2      ().execute(executor);
			new   SetCmccGponPasswordCommand().execute(executor);
			new   SetCommitGponOnuCommand   ().execute(executor);
			new   ItmsAuthInfoCmd           ().execute(executor);
			new   ExtendVersionCmd          ().execute(executor);
			new OperatorCmd ().execute(executor);
			new DeviceSerialNumberCmd().execute(this.executor);
			new   RebootCommand5 		 ().execute(executor);
			new   RestoreDefaultCommand3 	 ().execute(executor);
			new   ClearCommand           	 ().execute(executor);
			new   SaveDbCommand2             ().execute(executor);
			new   ActivePartitionCommand4             ().execute(executor);
			new   UpdateVersionTftpCommand  ().execute(executor);
			new   OpticalLinkStateCmd  		 ().execute(executor);
			new   GswMibStatsCmd 			 ().execute(executor);
			new   PonWanStatsCmd			 ().execute(executor);
			new   GponSnCommand3 			 ().execute(executor);
			new   XponSnQuery           	 ().execute(executor);
			new   GponPasswordCommand3 		 ().execute(executor);
			new   GetGponPasswordCommand2	 ().execute(executor);
			new   BaseMacCommand5 		 	 ().execute(executor);
			new   LoidAuthInfoCommand2 		 ().execute(executor);
			new   CwmpEntryCommand2  		 ().execute(executor);
			new   EntryDeviceAccountCmd		 ().execute(executor);
			new   CreateWanCommand4  		 ().execute(executor);
			new   DeleteWanCommand3  		 ().execute(executor);
			new   WanInfoCommand2    		 ().execute(executor);
			new   SetLanModeCommand2 		 ().execute(executor);
			new   WanCmd             		 ().execute(executor);
			new   TR069WanCommand 			 ().execute(executor);
			new   GetEponAuthStatusCommand2	 ().execute(executor);
			new   ItmsConfigCmd 			 ().execute(executor);
			new   ManufacturerOuiCmd         ().execute(executor);
			new   AcsRegisterCommand3        ().execute(executor);
			new   CommitItmsConfigCommand    ().execute(executor);
			new   SetTr069AcsPasswordCommand2   ().execute(executor);
			new   SetTr069ConnReqPasswordCommand().execute(executor);
			new   SetTr069ConnReqUsernameCommand().execute(executor);
			new   SetTr069AcsUrlCommand2         ().execute(executor);
			new   SetTr069AcsUsernameCommand2    ().execute(executor);
			new   SetCpeManufacturerOuiCommand().execute(executor);
			new   SetCpeManufacturerSnCommand().execute(executor);
			new   SetXponLoidCommand         ().execute(executor);
			new   SetXponLoidPasswordCommand ().execute(executor);
			new   GetGponAuthStatusCommand 	 ().execute(executor);
			new   GponAuthStatusParser       ().execute(executor);
			new   LoidAuthStatusCommand4 	 ().execute(executor);
			new   OltRegisterStatusCommand   ().execute(executor);
			new   ConnRegisterStatusCommand  ().execute(executor);
			new   RegisterProgressCommand    ().execute(executor);

			new   VoipBasicCommitCommand 	 ().execute(executor);
			new   VoipBasicPortEnableCommand ().execute(executor);
			new   VoipSipPrePrxServerCommand2 ().execute(executor);
			new   VoipRegistrarServerPortCommand2 ().execute(executor);
			new   VoipRegistrarServerCommand2().execute(executor);
			new   VoipSipAuthNameCommand2 	 ().execute(executor);
			new   VoipSipDisplayNameCommand2 ().execute(executor);
			new   VoipSipOutboundProxyAddrCommand2 ().execute(executor);
			new   VoipSipOutboundProxyPortCommand2   ().execute(executor);
			new   VoipSipProtocolCommand2     ().execute(executor);
			new   VoipSipProxyAddrCommand2   ().execute(executor);
			new  VoipSipProxyPortCommand2  ().execute(executor);
			new   VoipSipPasswordCommand2 	 ().execute(executor);

			new   CommitVoIPAdvancedCommand  ().execute(executor);
			new   VoipSipDomainCommand2       ().execute(executor);

			new   VoipSipDisplayNumberCommand2().execute(executor);

			new   VoipBasicCommonCmd       	 ().execute(executor);
			new   VoipBasicEntryCmd          ().execute(executor);
			new   VoipAdvancedCommonCmd      ().execute(executor);
			new   VoipH248CommonCmd          ().execute(executor);
			new   VoipH248EntryCommand2            ().execute(executor);
			new   SetVoIPH248DeviceIdCommand ().execute(executor);
			new   SetVoIPH248EphemeralTermIdNumCommand().execute(executor);
			new   SetVoIPH248EphemeralTermIdUniformCommand().execute(executor);
			new   SetVoIPH248MgControllerCommand().execute(executor);
			new   SetVoIPH248MgControllerPortCommand().execute(executor);
			new   SetVoIPH248MgPortCommand   ().execute(executor);
			new   SetVoIPH248PhysicalTermIdCommand().execute(executor);
			new   SetVoIPH248SbMgControllerCommand().execute(executor);
			new   SetVoIPH248SbMgControllerPortCommand().execute(executor);
			new   VoipEnableCommand2          ().execute(executor);
			new   VoipStatusCommand2         ().execute(executor);
			new   CommitVoIPH248Command      ().execute(executor);
			new   GemPortCmd           ().execute(executor);
			new   TcontListCmd           ().execute(executor);
			new   LlidCmd				 ().execute(executor);
			new   WanToLanOnCommand         ().execute(executor);
			new   WanToLanOffCommand        ().execute(executor);
			new ModifyWanPppoeCommand().execute(executor);
			new ModifyWanVlanCommand().execute(executor);
			new ModifyWanStaticCommand().execute(executor);

		    new    SetBaseMacCommand2().execute(executor);

			new    SetDhcpStateCommand().execute(executor);
			new    DhcpStateCommand2().execute(executor);
			new    SetWanDhcpStateCommand().execute(executor);
			new    WanDhcpStateCommand2().execute(executor);
			new    SetWanDhcpRelayStateCommand().execute(executor);
			new    WanDhcpRelayStateCommand2().execute(executor);

			new    WlanApDisplayCommand().execute(executor);
			new    SetWlanApCommand().execute(executor);
			new    WlanInfoCommand().execute(executor);
			new    WlanAddCommand().execute(executor);
			new    WlanChangeCommand().execute(executor);
			new    WlanWpsEnableCommand().execute(executor);
			new    SetWpsEnableCommand().execute(executor);
			new    WlanWpsModeCommand().execute(executor);
			new    SetWpsModeCommand().execute(executor);

			new WirelessDevicesCommand().execute(executor);
			new DhcpDevicesCommand().execute(executor);
			new    TnDeviceListCmd ().execute(executor);
			new SfpModeCmd().execute(executor);


		}
	}

	/**
	 * Reads LOID credentials for the PON type cached in OnuSessionState, not one queried from the
	 * device. The local named sn actually holds the password and is only used to log a mask or an
	 * empty string, so the secret itself never reaches the log.
	 */
	@Override
	public LoidAuthInfo getLoidAuthInfo() throws IOException,
			InterruptedException {
			super.getLoidAuthInfo();
			String sn="";
			Command command = executor.findRequest(CommandId2.EG_GET_XPON_LOID_AUTH_INFO.ordinal());
			LoidAuthInfo gponAuthInfo = (LoidAuthInfo) executor.execute(command, OnuSessionState.getInstance().getPonType());
			sn = gponAuthInfo.getPassword();
			SenterLog.logVerbose(TAG2,TextUtils.isEmpty(sn) ? "" : "******");
			return gponAuthInfo;
	}

	/**
	 * Writes the LOID only when it is non-empty and the password only when it is non-empty. An
	 * empty LOID makes the result false but does not stop the password write: with LOID "" and
	 * password "p" the password is sent and false is returned. An empty password is skipped and
	 * does not affect the result.
	 */
	@Override
	public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo) throws IOException, InterruptedException {
			super.setLoidAuthInfo(loidAuthInfo);
		boolean result = true;
		  
		  final String loid     = loidAuthInfo.getLoid();
		  final String password = loidAuthInfo.getPassword();
		  
		  if(!TextUtils.isEmpty(loid)) {
	            Command command = executor.findRequest(CommandId2.EG_SET_XPON_LOID_AUTH_INFO_LOID.ordinal());
	            result &= ((Boolean) executor.execute(command, loid));
	        } else {
	            result = false;
	        }

	        if(!TextUtils.isEmpty(password))
	        {
	            Command command = executor.findRequest(CommandId2.EG_SET_XPON_LOID_AUTH_INFO_PWD.ordinal());
	            result &= ((Boolean) executor.execute(command, password));
	        }
			return result;
	}

	@Override
	public LoidAuthStatus getLoidAuthStatus() throws IOException, InterruptedException {
			super.getLoidAuthStatus();
			Command command = executor.findRequest(CommandId2.EG_GET_XPON_LOID_AUTH_STATUS.ordinal());
			return (LoidAuthStatus) executor.execute(command);
	}

	/**
	 * A TR069 WAN is never created: its index is forced to "1" on the caller's bean and the
	 * existing TR069 WAN is modified instead. Any other WAN fails if a WAN with the same service
	 * model already exists, judged from getWans.
	 */
	@Override
	public Wan.ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
		if(wan.getServiceModel() == Wan.ServiceModel.TR069){
			wan.setIndex("1");
			wanCacheDirty = true;
			Command command = executor.findRequest(CommandId2.EG_MODIFY_TR069_WAN.ordinal());
			return (Wan.ErrorNO) executor.execute(command, wan);
		}

		if(hasSameServiceModel(getWans(), wan)){
			return Wan.ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
		}else{
			// Add WAN
			Command command = executor.findRequest(CommandId2.EG_CREATE_WAN.ordinal());
			// The cache is marked dirty after the create request whatever its outcome, so the next
			// getWans reads the device again.
			Wan.ErrorNO errorNO = (Wan.ErrorNO) executor.execute(command, wan);
			wanCacheDirty = true;
			// After a successful IPTV create, the first raw WAN whose model is IPTV gets its relay
			// flag enabled; SUCCESS is returned even if applyNamedFlag reports false, and also
			// when no IPTV row is found.
			if(errorNO == Wan.ErrorNO.SUCCESS && wan.getServiceModel() == Wan.ServiceModel.IPTV){
				for(RawWan rawWan : getRawWanList()){
					if(rawWan.serviceModel == Wan.ServiceModel.IPTV){
						applyNamedFlag(rawWan.getName(), true);
						return Wan.ErrorNO.SUCCESS;
					}
				}
			}
			return errorNO;
		}
	}

	/**
	 * A WAN whose service model is not in the current list is reported as missing. Index "1", the
	 * slot createWan assigns to the TR069 WAN, reports SUCCESS without sending a delete, so that
	 * WAN is kept.
	 */
	@Override
	public Wan.ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
		if(!hasSameServiceModel(getWans(), wan)){
			return Wan.ErrorNO.FAIL_WAN_NO_EXIST;
		}

		if("1".equals(wan.getIndex())){
			return Wan.ErrorNO.SUCCESS;
		}

		Command command = executor.findRequest(CommandId2.EG_DEL_WAN_INSTANCE.ordinal());
		// Marked dirty before the request runs, so even a failed or throwing delete forces a fresh
		// read next time.
		wanCacheDirty = true;
		return (Wan.ErrorNO) executor.execute(command, wan);
	}

	/**
	 * The dirty flag is set first so that the cache is refreshed even if a request below throws.
	 */
	@Override
	public Wan.ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
		wanCacheDirty = true;
		if(wan.getServiceModel() == Wan.ServiceModel.TR069)
		{
			Command command = executor.findRequest(CommandId2.EG_MODIFY_TR069_WAN.ordinal());
			return  (Wan.ErrorNO) executor.execute(command,wan);
		}
		//VLAN ,模式，
		switch (wan.getNetModel()) {
			// The PPPoE and static updates ignore their replies; only the VLAN request that
			// follows decides the returned code, and DHCP WANs get that VLAN request alone.
			case PPPOE:
				Command command = executor.findRequest(CommandId2.EG_MODIFY_PPPOE_WAN.ordinal());
				executor.execute(command,wan);
				break;
			case STATIC:

				command = executor.findRequest(CommandId2.EG_MODIFY_NET_INFO_WAN.ordinal());
				executor.execute(command,wan);
				break;
			default:
				// DHCP nothing to modify
				break;
		}

		Command command = executor.findRequest(CommandId2.EG_MODIFY_VLAN_WAN.ordinal());
		return  (Wan.ErrorNO) executor.execute(command,wan);
	}

	/**
	 * Refetches when the cache is dirty, missing or older than wanCacheTimeout, otherwise returns
	 * the cached list. A null or empty reply returns a new empty list; a null reply also leaves
	 * wanCache null so the next call refetches at once, while an empty list stays cached until it
	 * expires. The local list filled with addAll is not returned: the caller receives wanCache
	 * itself, so changes the caller makes to it are seen by later calls until the next refresh.
	 */
	@Override
	public ArrayList<Wan> getWans() throws IOException, InterruptedException {
		super.getWans();
		ArrayList<Wan> list = new ArrayList<Wan>();
		if (wanCacheDirty || wanCache == null || (System.currentTimeMillis() - wanCacheTime) > wanCacheTimeout) {
			Command command = executor.findRequest(CommandId2.EG_GET_WAN_INFO.ordinal());
			ArrayList<Wan> wans = (ArrayList<Wan>) executor.execute(command);
			wanCache = wans;
			wanCacheTime = System.currentTimeMillis();
			wanCacheDirty = false;
			if(wans == null || wans.size() == 0)
				return list;
			list.addAll(wans);
		}
		if(wanCache == null) {
			wanCache = new ArrayList<Wan>();
		}
		return wanCache;
	}

	/**
	 * Chooses which WAN interface names to switch by matching text. INTERNET mode looks for the
	 * INTERNET model name, IPTV mode for the OTHER model name, and both modes also match any name
	 * containing "IPTV"; any other mode keeps the INTERNET name.
	 */
	@Override
	public boolean setSimulationMode(OnuConst.SimulationMode simulationMode) throws IOException, InterruptedException {
		super.setSimulationMode(simulationMode);
		Wan.ErrorNO ret = Wan.ErrorNO.FAIL;
		String sType = Wan.ServiceModel.INTERNET.toString();

		switch (simulationMode) {
			case IPTV:
				sType = Wan.ServiceModel.OTHER.toString();
				break;
			case INTERNET:
				sType = Wan.ServiceModel.INTERNET.toString();
				break;
			default:
		}

		// EG_SET_LANMODE is sent for every matching WAN, but ret keeps only the reply of the last
		// one: with two matches returning FAIL then SUCCESS the method returns true. With no match
		// ret stays FAIL and the result is false.
		for (Wan wan: getWans()) {
			if (wan.getInterfaceName().contains(sType) || wan.getInterfaceName().contains("IPTV") ) {
				final Command command = executor.findRequest(CommandId2.EG_SET_LANMODE.ordinal());
				ret = (Wan.ErrorNO) executor.execute(command, wan);
			}
		}

		return (ret == Wan.ErrorNO.SUCCESS);
	}

	/**
	 * Reports IPTV as soon as one bound WAN has the IPTV or OTHER service model, INTERNET
	 * otherwise, including when there are no WANs.
	 */
	@Override
	public OnuConst.SimulationMode getSimulationMode() throws IOException, InterruptedException {
		super.getSimulationMode();
		for (Wan wan: getWans()) {
			if (wan.bind && (wan.serviceModel == Wan.ServiceModel.IPTV || wan.serviceModel == Wan.ServiceModel.OTHER)) {
				return OnuConst.SimulationMode.IPTV;
			}
		}
		return OnuConst.SimulationMode.INTERNET;
	}

	/**
	 * Switches the active partition for the PON type, then rewrites the stored ITMS identity to
	 * match it. GPON and EPON replace the manufacturer OUI with fixed strings, other types keep
	 * the stored one. The serial number becomes a fixed prefix, the OUI and the last six
	 * characters of the stored serial: with GPON and stored serial "XYZ123456" it is "53656" +
	 * "534547" + "123456". A stored serial shorter than six characters makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	@Override
	public boolean setPonType(OnuConst.PonType ponType) throws IOException, InterruptedException {
			super.setPonType(ponType);
		boolean result = true;
		
		Command command = executor.findRequest(CommandId2.EG_ACTIVE_PARTITION.ordinal());
		result &= (Boolean) executor.execute(command, ponType);
		
		try {
			// Only the first stored ITMS record is used; with none, a warning is logged and the
			// partition result stands.
			List<ItmsAuthInfo> list = itmsAuthDao.queryAll();
			if (list == null || list.size() == 0x0) {
				SenterLog.logWarn(TAG2,"没有找到相关的ITMS配置");
			} else {
				ItmsAuthInfo itmsAuthInfo       = list.get(0x0);
				String       manufacturerOUI    = itmsAuthInfo.manufacturerOUI;
				String       serialNumber       = itmsAuthInfo.serialNumber;
				
				switch(ponType)
				{
					case GPON:manufacturerOUI="534547";break;
					case EPON:manufacturerOUI="534545";break;
				}
				
				itmsAuthInfo.manufacturerOUI = manufacturerOUI;
				itmsAuthInfo.serialNumber = "53656" + manufacturerOUI + serialNumber.substring(serialNumber.length() - 6);
				
				// The ITMS write result replaces the partition result rather than being combined
				// with it.
				result = setItmsAuthInfo(itmsAuthInfo);
				
			}
		}
		catch (SQLException sqlException) {
			// A database error is printed and swallowed, leaving the partition result in place.
			sqlException.printStackTrace();
		}
		
		// isStarted, with its reset and 10 second wait, runs only when result is true because &&
		// short-circuits.
		return  (result && isStarted());
	}

	/**
	 * Asks the device directly; the cached OnuSessionState PON type is not consulted or updated
	 * here.
	 */
	@Override
	public OnuConst.PonType getPonType() throws IOException, InterruptedException {
		super.getPonType();
		Command command = executor.findRequest(CommandId2.EG_CHECK_PON_TYPE.ordinal());
		return (OnuConst.PonType) executor.execute(command);
	}
	@Override
	public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {
			super.getDeviceInfo();
			// Returns a new object carrying only extendVersion, operator and ponType. As a side
			// effect it updates the checked flag in OnuSessionState.
			DeviceInfo deviceInfo = new DeviceInfo();
			Command command = executor.findRequest(CommandId2.EG_GET_DEVICE_INFO_EXTENDVER.ordinal());
			DeviceInfo versionInfo = (DeviceInfo) executor.execute(command);
			OnuConst.PonType ponTpe = null;
			command =  executor.findRequest(CommandId2.EG_CHECK_PON_TYPE.ordinal());
			ponTpe = (OnuConst.PonType) executor.execute(command);
			{
				// A version whose date cannot be read keeps the maximal Date, which passes the
				// pivot test, so unparsable versions are treated as recent builds.
				String extendVersion = versionInfo.extendVersion;
				Date parsedDate = new Date(Long.MAX_VALUE);
				if (!TextUtils.isEmpty(extendVersion)) {
					extendVersion = extendVersion.trim();
					final String[] groupedVersion = extendVersion.split("_");
					final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA);
					try {
						if (groupedVersion.length == 3) {
							String latterPart = groupedVersion[0x2];
							parsedDate = simpleDateFormat.parse(latterPart);
						}
					}
					catch (ParseException e) {
						// unparsable date part: keep the default
					}
				}
				deviceInfo.extendVersion = versionInfo.extendVersion;
				deviceInfo.operator = versionInfo.operator;
				deviceInfo.ponType = ponTpe;
				// The operator is read only when the date test passes, because && short-circuits;
				// a null operator at that point would throw NullPointerException.
				OnuSessionState   .getInstance().setCheckedFlag(isBuiltOnOrAfter20180402(parsedDate) && (deviceInfo.operator.equalsIgnoreCase("cmcc")));

			}

			return deviceInfo;
	}
	/**
	 * If any of hardware version, software version or model name is empty, all three are
	 * overwritten on the caller's bean with the values read from the device, even the ones that
	 * were set.
	 */
	@Override
	public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo) throws IOException, InterruptedException {
			if(TextUtils.isEmpty(itmsAuthInfo.hardwareVersion)||TextUtils.isEmpty(itmsAuthInfo.softwareVersion)||TextUtils.isEmpty(itmsAuthInfo.modelName))
			{
				ItmsAuthInfo currentInfo = getItmsAuthInfo();
				itmsAuthInfo.hardwareVersion = currentInfo.hardwareVersion;
				itmsAuthInfo.softwareVersion = currentInfo.softwareVersion;
				itmsAuthInfo.modelName = currentInfo.modelName;
			}

            super.setItmsAuthInfo(itmsAuthInfo);
		    final String manufacturerOui = itmsAuthInfo.manufacturerOUI;

            final String serialNumber    = itmsAuthInfo.serialNumber;
			
			// Nothing is written when OUI or serial is empty; the base class has already been
			// given the bean at this point.
			if(TextUtils.isEmpty(manufacturerOui) || TextUtils.isEmpty(serialNumber))
			{
				return false;
			}
			
			Command command = executor.findRequest(CommandId2.EG_SET_CPE_MANUFACTUREROUI.ordinal());
			
			// The serial number is written only after the OUI write succeeds, so a false OUI reply
			// leaves the device serial unchanged.
			if(((boolean)executor.execute(command, manufacturerOui)))
			{
				command = executor.findRequest(CommandId2.EG_SET_CPE_MANUFACTURERSN.ordinal());
				
				return ((boolean)executor.execute(command, serialNumber));
			}
			
			return false;
	}

	/**
	 * Assembles a new bean from three requests: versions and model from the ITMS-info reply, the
	 * serial number and the manufacturer OUI from their own requests.
	 */
	@Override
	public ItmsAuthInfo getItmsAuthInfo() throws IOException, InterruptedException {
			super.getItmsAuthInfo();
			final ItmsAuthInfo itmsAuthInfo    = new ItmsAuthInfo();
			final Command      command         = executor.findRequest(CommandId2.EG_GET_DEVICE_INFO_ITMSAUTHINFO.ordinal());
			ItmsAuthInfo       tempItmsAuthInfo = (ItmsAuthInfo) executor.execute(command);

			Command            tempCommand     = executor.findRequest(CommandId2.EG_GET_DEVICE_INFO_SERIALNM.ordinal());
			String   serialNumber    = (String) executor.execute(tempCommand);
			tempCommand                        = executor.findRequest(CommandId2.EG_GET_CPE_MANUFACTUREROUI.ordinal());
			final String   manufacturerOUI   = (String) executor.execute(tempCommand);

			itmsAuthInfo.hardwareVersion = tempItmsAuthInfo.hardwareVersion;
			itmsAuthInfo.softwareVersion = tempItmsAuthInfo.softwareVersion;
			itmsAuthInfo.modelName = tempItmsAuthInfo.modelName;
			itmsAuthInfo.serialNumber = serialNumber;
			itmsAuthInfo.manufacturerOUI = manufacturerOUI;

			return itmsAuthInfo;
	}

	/**
	 * Three separate string reads fill a new bean; each field is whatever the device returned,
	 * possibly null.
	 */
	@Override
	public LLIDReleated getLlidInfo() throws IOException, InterruptedException {
		SenterLog.logError2(TAG2,"getLLIDReleated: ");
		final LLIDReleated llidReleated=new LLIDReleated();
		Command command = executor.findRequest(CommandId2.EG_GET_GEMPORT.ordinal());
		String gemport = (String) executor.execute(command);
		command = executor.findRequest(CommandId2.EG_GET_TCONTS.ordinal());
		String tconts = (String) executor.execute(command);
		command = executor.findRequest(CommandId2.EG_GET_LLID.ordinal());
		String llid =  (String) executor.execute(command);

		llidReleated.GEMPORT = gemport;
		llidReleated.TCONTS = tconts;
		llidReleated.LLID = llid;
		return llidReleated;

	}
	/**
	 * Chooses between two statistics requests by the build date from getLastUpdateDate: builds at
	 * or after the fixed threshold use EG_GET_PON_RTX_STATIC2, older ones EG_GET_PON_RTX_STATIC.
	 * If the threshold string fails to parse, parseDate yields the maximal Date and nearly every
	 * build takes the older request.
	 */
	@Override
	public WanStatistics getWanStatistics() throws IOException, InterruptedException {
			super.getWanStatistics();
			Date lastUpdateDate = getLastUpdateDate();
			Date dateFlag = parseDate("201706300000");
			if (dateFlag.compareTo(lastUpdateDate) <= 0) {
				Command command = executor.findRequest(CommandId2.EG_GET_PON_RTX_STATIC2.ordinal());
				return (WanStatistics) executor.execute(command);
			}
			Command command = executor.findRequest(CommandId2.EG_GET_PON_RTX_STATIC.ordinal());
			return (WanStatistics) executor.execute(command);
	}

	/**
	 * Serial number and password are read with two requests and wrapped without validation.
	 */
	@Override
	public GponAuthInfo getGPONAuthInfo() throws IOException, InterruptedException {
			super.getGPONAuthInfo();
			Command command = executor.findRequest(CommandId2.G_GET_GPON_SN.ordinal());
			String snString = (String) executor.execute(command);
			command = executor.findRequest(CommandId2.G_GET_GPON_PASSWORD.ordinal());
			String pasString = (String) executor.execute(command);

			return new GponAuthInfo(snString,pasString);
	}

	@Override
	public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo) throws IOException, InterruptedException {
		   // Uses the PON type cached in OnuSessionState rather than querying the device.
		   // Non-GPON devices get false and nothing is written.
		   if(OnuSessionState   .getInstance().getPonType()!=OnuConst.PonType.GPON)
		   {
			   return  false;
		   }
		   boolean result=true;
		   // The &= keeps both writes going: a failed serial write still lets the password write
		   // run, and either failure makes the result false.
		   super.setGPONAuthInfo(gponAuthInfo);
		   String sn = gponAuthInfo.getSn();
		   String pwd = gponAuthInfo.getPassword();
		   Command command = executor.findRequest(CommandId2.G_SET_GPON_SN.ordinal());
		   result &= ((boolean) executor.execute(command,sn));
		   command = executor.findRequest(CommandId2.G_SET_GPON_PASSWORD.ordinal());
		   result &= ((boolean) executor.execute(command,pwd));
			return result;
	}

	/**
	 * Wraps the base MAC string read from the device.
	 */
	@Override
	public EponAuthInfo getEponAuthInfo() throws IOException, InterruptedException {
			super.getEponAuthInfo();
			String baseMACString="";
			Command command = executor.findRequest(CommandId2.E_GET_BASE_MAC.ordinal());
			baseMACString  = (String) executor.execute(command);
			return new EponAuthInfo(baseMACString);
	}

	/**
	 * Returns null, after the base-class call, when the cached PON type is not EPON, so callers
	 * must handle null.
	 */
	@Override
	public EponAuthStatus getEponAuthStatus() throws IOException, InterruptedException {
			super.getEponAuthStatus();
			if(OnuSessionState.getInstance().getPonType() != OnuConst.PonType.EPON){
				return null;
			}

			Command command = executor.findRequest(CommandId2.E_GET_AUTHSTATUS.ordinal());
			return (EponAuthStatus)executor.execute(command);
	}

	/**
	 * Writes the MAC from the bean as the device base MAC and returns the device's reply.
	 */
	@Override
	public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo) throws IOException, InterruptedException {
			super.setEponAuthInfo(eponAuthInfo);
			String mac = eponAuthInfo.getMac();
			Command command = executor.findRequest(CommandId2.EG_SET_BASE_MAC.ordinal());
		    return ((boolean) executor.execute(command, mac));
	}

	/**
	 * Null area information and the Common area code both mean no restore is needed.
	 */
	@Override
	protected boolean isRestoreNeeded(AreaCodeInfo areaCodeInfo) {
		return areaCodeInfo != null && areaCodeInfo.getAreaCode() != AreaCodeInfo.AreaCode.Common;
	}

	/**
	 * In debuggable builds the optical-to-LAN mapping is also switched on through isTraceOn; its
	 * result does not affect the value returned.
	 */
	@Override
	public boolean prepareRegisterConfig(LoidAuthInfo loidAuthInfo, AreaCodeInfo areaCodeInfo) throws IOException, InterruptedException {
			final boolean result = super.prepareRegisterConfig(loidAuthInfo, areaCodeInfo);
			if (DebugMode.isDebuggable())
				isTraceOn();
			return result;
	}

	/**
	 * Sends the mapping-on request before the base-class call; only the device reply decides the
	 * result.
	 */
	@Override
	public boolean isTraceOn() throws IOException, InterruptedException {
	    boolean result=true;
		Command command = executor.findRequest(CommandId2.EG_SET_OPTICAL_MAPPING_TO_LAN_ON.ordinal());
		result &= ((boolean) executor.execute(command));
	    super.isTraceOn();
		return result;
	}

	/**
	 * Sends the mapping-off request before the base-class call; the result is the device reply
	 * alone.
	 */
	@Override
	public boolean isHeartbeatOk() throws IOException, InterruptedException {
		boolean result=true;
		Command command = executor.findRequest(CommandId2.EG_SET_OPTICAL_MAPPING_TO_LAN_OFF.ordinal());
		result &= ((boolean) executor.execute(command));
		super.isHeartbeatOk();
		return result;
	}

	/**
	 * Returns null, after the base-class call, for a non-GPON cached PON type. Otherwise the PON
	 * id and registration status come from the registration reply and the auth state from the auth
	 * reply, merged into a new bean.
	 */
	@Override
	public GponAuthStatus getGponAuthStatus() throws IOException, InterruptedException {
			super.getGponAuthStatus();
			if(OnuSessionState.getInstance().getPonType() != OnuConst.PonType.GPON){
				return null;
			}
			GponAuthStatus gponAuthStatus = new GponAuthStatus();
			Command command = executor.findRequest(CommandId2.G_GET_AUTHSTATUS.ordinal());
			GponAuthStatus registerAuthStatus =(GponAuthStatus) executor.execute(command);
			command = executor.findRequest(CommandId2.G_GET_GPON_REG.ordinal());
			GponAuthStatus gponRegister = (GponAuthStatus) executor.execute(command);
			gponAuthStatus.setPonId(gponRegister.getPonId());
			gponAuthStatus.setRegStatus(gponRegister.getRegStatus());
			gponAuthStatus.setRegisterAuthState(registerAuthStatus.getRegisterAuthState());
            return gponAuthStatus;
	}
	
	@Override
	public boolean setItmsConfig(Tr069Config config) throws IOException, InterruptedException
	{
			super.setItmsConfig(config);
		// ACS url
		// ACS username
		// ACS password
		// Connection Request username
		// Connection Request password
		// Commit
		// Save
		boolean bRet[] = {true, true, true, true, true, true, true};
		// Each slot of bRet stays true unless its request runs and fails, so unchanged fields
		// never lower the result.
		boolean hasChanged = false;

		// The current configuration is read first so that only differing fields are sent;
		// comparison is done by the inherited isSameValue.
		Tr069Config oldConfig = getItmsConfig();
		Command command = null;

		if (!isSameValue(oldConfig.getUrl(), config.getUrl())) {
			command = executor.findRequest(CommandId2.EG_SET_TR069ACS_URL.ordinal());
			bRet[0] = (boolean) executor.execute(command, config.getUrl());
			hasChanged = true;
		}

		if (!isSameValue(oldConfig.getAcsUser(), config.getAcsUser())) {
			command = executor.findRequest(CommandId2.EG_SET_TR069ACS_USERNAME.ordinal());
			bRet[1] = (boolean) executor.execute(command, config.getAcsUser());
			hasChanged = true;
		}

		if (!isSameValue(oldConfig.getAcsPassword(), config.getAcsPassword())) {
			command = executor.findRequest(CommandId2.EG_SET_TR069ACS_PASSWORD.ordinal());
			bRet[2] = (boolean) executor.execute(command, config.getAcsPassword());
			hasChanged = true;
		}

		if (!isSameValue(oldConfig.getRequestUser(), config.getRequestUser())) {
			command = executor.findRequest(CommandId2.EG_SET_TR069ACS_CONNECTION_REQUEST_USERNAME.ordinal());
			bRet[3] = (boolean) executor.execute(command, config.getRequestUser());
			hasChanged = true;
		}

		if (!isSameValue(oldConfig.getRequestPassword(), config.getRequestPassword())) {
			command = executor.findRequest(CommandId2.EG_SET_TR069ACS_CONNECTION_REQUEST_PASSWORD.ordinal());
			bRet[4] = (boolean) executor.execute(command, config.getRequestPassword());
			hasChanged = true;
		}

		// Commit and save run only when at least one field was written; with nothing changed the
		// method returns true without writing.
		if (hasChanged) {
			command = executor.findRequest(CommandId2.EG_SET_ITMSCONFIG_COMMIT.ordinal());
			bRet[5] = (boolean) executor.execute(command);

			command = executor.findRequest(CommandId2.EG_SET_SAVE_DB.ordinal());
			bRet[6] = (boolean) executor.execute(command);
		}
		boolean bRetFinal = true;

		// All seven slots are ANDed, so a failure in any write, the commit or the save makes the
		// result false.
		for (boolean b1 : bRet) {
			bRetFinal &= b1;
		}
		return bRetFinal;
	}

	/**
	 * Returns the device's configuration bean directly from one request.
	 */
	@Override
	public Tr069Config getItmsConfig() throws IOException, InterruptedException
	{
			super.getItmsConfig();
			Command       command = executor.findRequest(CommandId2.EG_GET_ITMSCONFIG.ordinal());

			return      (Tr069Config)executor.execute(command);
	}

	/**
	 * Optical power comes from the EG_GET_DDMI1 request.
	 */
	@Override
	public OpticalPower getOpticalPower() throws IOException, InterruptedException
	{
			super.getOpticalPower();
			Command       command = executor.findRequest(CommandId2.EG_GET_DDMI1.ordinal());

			return  (OpticalPower)executor.execute(command);
	}

	/**
	 * Returns the Boolean reply of the optical-state request.
	 */
	@Override
	public boolean isOpticalConnected() throws IOException, InterruptedException
	{
			super.isOpticalConnected();
			Command       command = executor.findRequest(CommandId2.EG_GET_OPTICAL_STATE.ordinal());

			return  (boolean)executor.execute(command);
	}

	/**
	 * Password, commit and save are all sent even if an earlier step fails; the result is true
	 * only when all three replies are true.
	 */
	@Override
	public boolean setAuthPassword(String password) throws IOException, InterruptedException
	{
		super.setAuthPassword(password);
		// Set Password
		// Commit
		// Save
		boolean bRet[] = {true, true, true};

		Command command = executor.findRequest(CommandId2.EG_SET_CMCC_GPON_ONU_PASSWORD.ordinal());
		bRet[0] = (boolean)executor.execute(command, password);

		command = executor.findRequest(CommandId2.EG_SET_COMMIT_GPON_ONU.ordinal());
		bRet[1] = (boolean)executor.execute(command);

		command = executor.findRequest(CommandId2.EG_SET_SAVE_DB.ordinal());
		bRet[2] = (boolean)executor.execute(command);

		return bRet[0] && bRet[1] && bRet[2];
	}

	/**
	 * Reads the ONU password from the device after the base-class call.
	 */
	@Override
	public String getAuthPassword() throws IOException, InterruptedException
	{
			super.getAuthPassword();
			Command command = executor.findRequest(CommandId2.EG_GET_CMCC_GPON_ONU_PASSWORD.ordinal());

			return  (String)executor.execute(command);
	}

	/**
	 * Writes only the password with G_SET_GPON_PASSWORD, with no commit or save request.
	 */
	@Override
	public boolean setGponPassword(String password) throws IOException, InterruptedException
	{
		super.setGponPassword(password);
			Command command = executor.findRequest(CommandId2.G_SET_GPON_PASSWORD.ordinal());

			return (boolean)executor.execute(command, password);
	}

	/**
	 * Reads the password with the same request getGPONAuthInfo uses.
	 */
	@Override
	public String getGponPassword() throws IOException, InterruptedException
	{
		super.getGponPassword();
		Command command = executor.findRequest(CommandId2.G_GET_GPON_PASSWORD.ordinal());

		return (String)executor.execute(command);
	}

	/**
	 * Calls getDeviceInfo, which costs two device requests and also updates the checked flag in
	 * OnuSessionState. The three operator tags are tested in the order written and the first one
	 * contained in the version wins; no match or an empty version falls back to the base class.
	 */
	@Override
	public AreaCodeInfo.Operator getOperator() throws IOException, InterruptedException
	{
			AreaCodeInfo.Operator operator;

			String extendedVersion = getDeviceInfo().extendVersion;
			if (!TextUtils.isEmpty(extendedVersion)) {
				// 尝试根据扩展版本获取运营商
				if (extendedVersion.contains("CMCC"))
					operator = AreaCodeInfo.Operator.CMCC;
				else if (extendedVersion.contains("CTCC"))
					operator = AreaCodeInfo.Operator.CTCC;
				else if (extendedVersion.contains("CUCC"))
					operator = AreaCodeInfo.Operator.CUCC;
				else
					operator = super.getOperator();
			} else {
				operator = super.getOperator();
			}
			return operator;
	}

	/**
	 * Other statistics come from the EG_GET_DDMI2 request.
	 */
	@Override
	public OtherStatistics getOtherStatistics() throws IOException, InterruptedException
	{
		super.getOtherStatistics();
		Command command = executor.findRequest(CommandId2.EG_GET_DDMI2.ordinal());
		return (OtherStatistics) executor.execute(command);
	}

	/**
	 * Combines two replies into a new status: inform state and request state from the CWMP entry,
	 * issue result from the device-account entry.
	 */
	@Override
	public ItmsStatus getItmsStatus() throws IOException, InterruptedException
	{
		super.getItmsStatus();
		Command command = executor.findRequest(CommandId2.EG_GET_ENTRY_CWMP.ordinal());
		ItmsStatus cwmpStatus = (ItmsStatus) executor.execute(command);

		command = executor.findRequest(CommandId2.EG_GET_ENTRY_DEVICE_ACCOUNT.ordinal());
		ItmsStatus sAccount= (ItmsStatus) executor.execute(command);

		return new ItmsStatus(cwmpStatus.getInformState(), sAccount.getIssueResult(), cwmpStatus.getReqState());
	}

	/**
	 * The result is the Boolean reply of the EG_CLEAR request.
	 */
	@Override
	public boolean isPppoeUp() throws IOException, InterruptedException
	{
		super.isPppoeUp();
		Command command = executor.findRequest(CommandId2.EG_CLEAR.ordinal());
		return (boolean) executor.execute(command);
	}
}
