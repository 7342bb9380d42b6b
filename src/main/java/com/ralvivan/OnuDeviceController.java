/*
 * Carries out the OnuConfigurator operations on an ONU by sending commands through a
 * CommandInvoker. setCallback must be called first with a non-null channel: it stores the channel
 * in commandChannel and passes it to each command handler's execute. Every device-facing method
 * below dereferences that field. Most overrides call the superclass method first, look up a
 * Command with findRequest by an OnuCommand ordinal, and cast the result of execute to the
 * expected type. Methods that depend on the PON type read OnuSessionState's singleton to pick GPON
 * or EPON commands or to return early. Composite operations such as WAN modify or GPON credential
 * writes chain several commands and combine their boolean results.
 */
package com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.OnuConst;
import com.ralvivan.support.openapi.onu.OnuConst.PonType;
import com.ralvivan.support.openapi.onu.OnuConst.SimulationMode;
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
import com.ralvivan.support.openapi.onu.bean.Wan.ErrorNO;
import com.ralvivan.support.openapi.onu.bean.WanStatistics;

import java.io.IOException;
import java.util.ArrayList;

public final class OnuDeviceController extends OnuConfigurator {

	/**
	 * Set only by setCallback; until then it is null and any method that sends a command throws
	 * NullPointerException.
	 */
	private CommandInvoker commandChannel;
	
	public OnuDeviceController(Context context, PowerFactory.PowerControl powerControl) {
		super(context,powerControl);

	}

	@Override
	public void setCallback(CommandInvoker onuCommandChannel) {
		// A null channel is ignored, so an earlier channel (if any) stays in use and no handlers
		// are given the new one.
		if (onuCommandChannel != null) {
			this.commandChannel = onuCommandChannel;
			new OpticalLinkStateQuery().execute(onuCommandChannel);
			new OtherStatisticsQuery().execute(onuCommandChannel);
			new GetEponAuthStatusCommand().execute(onuCommandChannel);
			new GponAuthStatusCommand().execute(onuCommandChannel);
			new OpticalPowerQuery().execute(onuCommandChannel);
			new PonMacStatCommand().execute(onuCommandChannel);
			new GemStatCommand().execute(onuCommandChannel);
			new ItmsInfoCommandHandler().execute(onuCommandChannel);

			new SetMacCommand().execute(onuCommandChannel);
			new GetMacCommand().execute(onuCommandChannel);

			new SetSnPrefixCommand().execute(onuCommandChannel);
			new GetSnPrefixCommand().execute(onuCommandChannel);
			new SetSnCommand().execute(onuCommandChannel);
			new GetSnCommand().execute(onuCommandChannel);
			new SetSnPwdCommand().execute(onuCommandChannel);
			new GetSnPwdCommand().execute(onuCommandChannel);
			new SetLoidCommand().execute(onuCommandChannel);
			new SetLoidPwdCommand().execute(onuCommandChannel);
			new GetLoidAuthStateCommand().execute(onuCommandChannel);
			new LoidAuthQuery().execute(onuCommandChannel);
	
			new SetTr069OuiCommand().execute(onuCommandChannel);
			new SetTr069SnCommand().execute(onuCommandChannel);
			new Tr069OuiSnQuery().execute(onuCommandChannel);
			new Tr069StatusQuery().execute(onuCommandChannel);
			new WanIndexQuery().execute(onuCommandChannel);
			new WanInstanceQuery().execute(onuCommandChannel);
	
			new WanCommandHandler().execute(onuCommandChannel);
			new DelWanCommandHandler().execute(onuCommandChannel);
			new ResetCommand().execute(onuCommandChannel);

			new RebootCommand().execute(onuCommandChannel);
	
			new SetWanBindModeCommand().execute(onuCommandChannel);
			new SaveDbCommand().execute(onuCommandChannel);
			new TraceOamOffCommand().execute(onuCommandChannel);
			new TraceOamOnCommand().execute(onuCommandChannel);
			new TraceOmciOffCommand().execute(onuCommandChannel);
			new TraceOmciOnCommand().execute(onuCommandChannel);
			new TraceTr069OffCommand().execute(onuCommandChannel);
			new TraceTr069OnCommand().execute(onuCommandChannel);
			new TraceTablelistOnCommand().execute(onuCommandChannel);
			new Tr069AcsQuery().execute(onuCommandChannel);
			new SetTr069AcsInfoCommand().execute(onuCommandChannel);
			new Tr069RequestQuery().execute(onuCommandChannel);
			new SetTr069RequestInfoCommand().execute(onuCommandChannel);
			new LanModeQuery().execute(onuCommandChannel);
			new SetLanModeCommand().execute(onuCommandChannel);
			new AcsRegisteCommandHandler().execute(onuCommandChannel);
			new RegisterAcsCommand().execute(onuCommandChannel);
			new HeartbeatCommand().execute(onuCommandChannel);
			new SetOpticalMappingToLanCommand().execute(onuCommandChannel);
				
			new DeviceInfoCommandHandler().execute(onuCommandChannel);
		}
	}

	@Override
	public LoidAuthInfo getLoidAuthInfo() throws IOException,
			InterruptedException {
		super.getLoidAuthInfo();
		Command command = commandChannel
				.findRequest(OnuCommand.EG_GET_LOID_AUTH_INFO.ordinal());
		return (LoidAuthInfo) commandChannel.execute(command);
	}

	@Override
	public boolean setLoidAuthInfo(LoidAuthInfo loidAuthInfo)
			throws IOException, InterruptedException {
		// The superclass call runs before any device command, whether or not the commands below
		// succeed.
		super.setLoidAuthInfo(loidAuthInfo);
		String loid = loidAuthInfo.getLoid();
		String password = loidAuthInfo.getPassword();
		Command command;
		boolean loidresult = false;
		boolean pwdresult = false;
		command = this.commandChannel.findRequest(OnuCommand.EG_SET_LOID
				.ordinal());
		loidresult = (boolean) this.commandChannel.execute(command, loid);
		// An empty or null password skips the password command and counts as success, so the
		// result then depends only on the LOID write.
		if (!TextUtils.isEmpty(password)) {
			command = this.commandChannel.findRequest(OnuCommand.EG_SET_LOID_PWD
					.ordinal());
			pwdresult = (boolean) this.commandChannel.execute(command, password);
		} else {
			pwdresult = true;
		}
		if (loidresult && pwdresult) {
			return true;
		}
		return false;
	}

	@Override
	public LoidAuthStatus getLoidAuthStatus() throws IOException,
			InterruptedException {
		super.getLoidAuthStatus();
		Command command = commandChannel
				.findRequest(OnuCommand.EG_GET_LOID_AUTH_STATE.ordinal());
		return (LoidAuthStatus) commandChannel.execute(command);
	}

	@Override
	public ErrorNO createWan(Wan wan) throws IOException, InterruptedException {
		// A WAN whose service model already exists, as judged by hasSameServiceModel over a fresh
		// device read, is rejected before anything is sent.
		if (hasSameServiceModel(getWans(), wan)) {
			return ErrorNO.FAIL_SERVICE_MODE_ALREADY_EXISTED;
		} 
		
		Command command;
		ErrorNO result = ErrorNO.FAIL;

		{
			command = commandChannel.findRequest(OnuCommand.EG_CREATE_WAN
					.ordinal());
			result = (ErrorNO) commandChannel.execute(command, wan);

			// After a successful create, the list is read back and the device's own copy of the
			// WAN with the same service model is passed to super.createWan. If the read-back is
			// empty, the result becomes FAIL. If no service model matches, SUCCESS is returned
			// without the superclass call.
			if (result == ErrorNO.SUCCESS) {
				ArrayList<Wan> wans = getWans();
				if (wans == null || wans.size() == 0) {
					result = ErrorNO.FAIL;
				} else {
					for (Wan w : wans) {
						if (w.getServiceModel() == wan.getServiceModel()) {
							super.createWan(w);
							break;
						} 
					}
				}
			}
		} 
		return result;
	}

	@Override
	public ErrorNO deleteWan(Wan wan) throws IOException, InterruptedException {
		// The superclass is told about the deletion before the device command runs, even if the
		// command then fails.
		super.deleteWan(wan);
		Command command;
		boolean result = false;

		command = commandChannel.findRequest(OnuCommand.EG_DEL_WAN_INSTANCE
				.ordinal());
		// The device deletes by interface name, so wan must carry the name the device reported.
		result = (boolean) commandChannel.execute(command,
				wan.getInterfaceName());

		if (result) {
			return ErrorNO.SUCCESS;
		} else {
			return ErrorNO.FAIL;
		}
	}

	@Override
	public ErrorNO modifyWan(Wan wan) throws IOException, InterruptedException {
		ErrorNO result;
		// Delete comes first so createWan's duplicate-service-model check does not reject the same
		// WAN. If the create then fails, the old WAN is already gone and the create error is
		// returned.
		result = deleteWan(wan);
		if (result != ErrorNO.SUCCESS) {
			return result;
		}
		result = createWan(wan);
		if (result != ErrorNO.SUCCESS) {
			return result;
		}

		return ErrorNO.SUCCESS;
	}

	@Override
	public ArrayList<Wan> getWans() throws IOException, InterruptedException {
		super.getWans();
		Command command;
		ArrayList<String> arrayList;

		command = commandChannel.findRequest(OnuCommand.EG_GET_WAN_INDEX
				.ordinal());
		// The first command yields the list of WAN index strings. The instance command is then run
		// once per index, and null results are dropped, so the list can be shorter than the index
		// list.
		arrayList = (ArrayList<String>) commandChannel.execute(command);

		ArrayList<Wan> wanList = new ArrayList<Wan>();

		command = commandChannel.findRequest(OnuCommand.EG_GET_WAN_INSTANCE
				.ordinal());
		for (String str : arrayList) {

			Wan wan = (Wan) commandChannel.execute(command, str);
			if (wan != null) {
				wanList.add(wan);
			}

		}

		return wanList;

	}

	@Override
	public boolean setSimulationMode(SimulationMode simulationMode)
			throws IOException, InterruptedException {
		super.setSimulationMode(simulationMode);
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_SET_LANMODE
				.ordinal());
		return (boolean) commandChannel.execute(command, simulationMode);
	}

	@Override
	public SimulationMode getSimulationMode() throws IOException,
			InterruptedException {
		super.getSimulationMode();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_LANMODE
				.ordinal());
		return (OnuConst.SimulationMode) commandChannel.execute(command);
	}

	@Override
	public boolean setPonType(PonType ponType) throws IOException,
			InterruptedException {

		// Only the superclass is updated; nothing is sent to the device and the result is always
		// true.
		super.setPonType(ponType);
		
		return true;
	}

	@Override
	public DeviceInfo getDeviceInfo() throws IOException, InterruptedException {

		super.getDeviceInfo();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_DEVICE_INFO
				.ordinal());
		return (DeviceInfo) commandChannel.execute(command);
	}

	@Override
	public WanStatistics getWanStatistics() throws IOException,
			InterruptedException {
		super.getWanStatistics();
		Command command;
		// GPON reads GEM statistics; any other PON type, EPON included, uses the PON MAC
		// statistics command.
		boolean isgpon = OnuSessionState.getInstance().getPonType() == PonType.GPON;
		command = commandChannel.findRequest(isgpon ? OnuCommand.G_GET_GEMSTAT_INFO
				.ordinal() : OnuCommand.E_GET_PON_MAC_STAT.ordinal());
		return (WanStatistics) commandChannel.execute(command);
	}

	@Override
	public GponAuthInfo getGPONAuthInfo() throws IOException,
			InterruptedException {
		// Non-GPON sessions get null without calling the superclass or the device.
		if (OnuSessionState.getInstance().getPonType() != PonType.GPON) {
			return null;
		}
		super.getGPONAuthInfo();
		Command command;
		String ret;
		command = commandChannel.findRequest(OnuCommand.G_GET_SN_PREFIX
				.ordinal());
		ret = (String) commandChannel.execute(command);
		String prefix = ret;

		command = commandChannel.findRequest(OnuCommand.G_GET_SN.ordinal());
		ret = (String) commandChannel.execute(command);
		String sn = ret;

		command = commandChannel
				.findRequest(OnuCommand.G_GET_SN_PWD.ordinal());
		ret = (String) commandChannel.execute(command);
		String pwd = ret;

		// The device stores prefix and serial separately, so the SN is rebuilt by plain
		// concatenation, for example "ABCD" + "12345678".
		return new GponAuthInfo(prefix + sn, pwd);
	}

	@Override
	public boolean setGPONAuthInfo(GponAuthInfo gponAuthInfo)
			throws IOException, InterruptedException {

		if (OnuSessionState.getInstance().getPonType() != PonType.GPON) {
			return false;
		}

		super.setGPONAuthInfo(gponAuthInfo);
		boolean result = false;
		Command command;
		String sn = gponAuthInfo.getSn();
		String pwd = gponAuthInfo.getPassword();
		// The first four characters are the prefix: "ABCD12345678" sends "ABCD" and then
		// "12345678". An SN shorter than four characters throws StringIndexOutOfBoundsException.
		String prefix = sn.substring(0, 4);
		sn = sn.substring(4);
		boolean setprefixresult = false;
		boolean setsnresult = false;
		boolean setpwdresult = false;

		command = commandChannel.findRequest(OnuCommand.G_SET_SN_PREFIX
				.ordinal());
		// The SN command is sent even if the prefix write fails; only the final conjunction
		// reflects all outcomes.
		setprefixresult = (boolean) commandChannel.execute(command, prefix);
		command = commandChannel.findRequest(OnuCommand.G_SET_SN.ordinal());
		setsnresult = (boolean) commandChannel.execute(command, sn);
		if (!TextUtils.isEmpty(pwd)) {
			command = commandChannel
					.findRequest(OnuCommand.G_SET_SN_PWD.ordinal());
			setpwdresult = (boolean) commandChannel.execute(command, pwd);
		} else {
			setpwdresult = true;
		}
		if (setprefixresult && setsnresult && setpwdresult) {
			result = true;
		}
		return result;

	}

	@Override
	public GponAuthStatus getGponAuthStatus() throws IOException,
			InterruptedException {
		if (OnuSessionState.getInstance().getPonType() != PonType.GPON) {
			return null;
		}
		super.getGponAuthStatus();
		Command command;
		command = commandChannel.findRequest(OnuCommand.G_GET_AUTHSTATUS
				.ordinal());
		return (GponAuthStatus) commandChannel.execute(command);
	}

	@Override
	public boolean setEponAuthInfo(EponAuthInfo eponAuthInfo)
			throws IOException, InterruptedException {
		// The superclass is updated before the GPON check, and on GPON true is returned without
		// sending the MAC.
		super.setEponAuthInfo(eponAuthInfo);
		if (OnuSessionState.getInstance().getPonType() == PonType.GPON) {

			return true;
		}
		Command command;
		String mac = eponAuthInfo.getMac();
		command = commandChannel.findRequest(OnuCommand.E_SET_MAC.ordinal());

		return (boolean) commandChannel.execute(command, mac);
	}

	@Override
	public EponAuthInfo getEponAuthInfo() throws IOException,
			InterruptedException {
		// Unlike getEponAuthStatus, there is no PON-type check here, so the MAC command is sent on
		// GPON too.
		super.getEponAuthInfo();
		Command command;
		command = commandChannel.findRequest(OnuCommand.E_GET_MAC.ordinal());
		String mac = (String) commandChannel.execute(command);
		return new EponAuthInfo(mac);

	}

	@Override
	public EponAuthStatus getEponAuthStatus() throws IOException,
			InterruptedException {
		if (OnuSessionState.getInstance().getPonType() != PonType.EPON) {
			return null;
		}
		super.getEponAuthStatus();

		Command command;
		command = commandChannel.findRequest(OnuCommand.E_GET_AUTHSTATUS
				.ordinal());
		return (EponAuthStatus) commandChannel.execute(command);
	}

	@Override
	public Tr069Config getItmsConfig() throws IOException, InterruptedException {
		super.getItmsConfig();

		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_TR069ACS_INFO
				.ordinal());
		Tr069Config acs = (Tr069Config) commandChannel.execute(command);
		command = commandChannel
				.findRequest(OnuCommand.EG_GET_TR069REQUEST_INFO.ordinal());
		Tr069Config request = (Tr069Config) commandChannel.execute(command);
		// ACS settings and request credentials come from two separate commands; the second's user
		// and password are copied into the first object, which is returned.
		acs.setRequestUser(request.getRequestUser());
		acs.setRequestPassword(request.getRequestPassword());
		return acs;
	}
	@Override
	public boolean setItmsConfig(Tr069Config tr069Config) throws IOException,
		InterruptedException {
		// Returns true without calling the superclass or sending any command.
		return true;
	}

	@Override
	public OpticalPower getOpticalPower() throws IOException,
			InterruptedException {
		super.getOpticalPower();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_OPTICAL_POWER
				.ordinal());
		return (OpticalPower) commandChannel.execute(command);
	}

	@Override
	public boolean isOpticalConnected() throws IOException,
			InterruptedException {
		super.isOpticalConnected();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_OPTICAL_STATE
				.ordinal());
		return (boolean) commandChannel.execute(command);
	}

	@Override
	public OtherStatistics getOtherStatistics() throws IOException,
			InterruptedException {
		super.getOtherStatistics();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_OTHER_LINK_STATE
				.ordinal());
		return (OtherStatistics) commandChannel.execute(command);
	}
	
	@Override
	public LLIDReleated getLlidInfo() throws IOException,
			InterruptedException  {
		return null;
	}

	@Override
	public ItmsStatus getItmsStatus() throws IOException, InterruptedException {
		super.getItmsStatus();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_TR069_STATUS
				.ordinal());
		return (ItmsStatus) commandChannel.execute(command);
	}

	@Override
	public boolean isStarted() throws IOException, InterruptedException {
		super.isStarted();
		Command command;
		// Sends the EG_RESET command, ignores its result, then blocks for 5000 ms before reporting
		// true; an interrupt during the wait propagates as InterruptedException.
		command = commandChannel.findRequest(OnuCommand.EG_RESET.ordinal());
		this.commandChannel.execute(command);
		Thread.sleep(5000);
		return true;
	}

	@Override
	public boolean isRegistered() throws IOException, InterruptedException {
		super.isRegistered();
		Command command;
		// The boolean returned is whatever the EG_REBOOT command yields.
		command = commandChannel.findRequest(OnuCommand.EG_REBOOT.ordinal());
		return (boolean) commandChannel.execute(command);
	}

	@Override
	public boolean register(LoidAuthInfo loidAuthInfo) throws IOException,
			InterruptedException {
		super.register(loidAuthInfo);
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_SET_ACS_REGISTE
				.ordinal());
		// Sends EG_SET_ACS_REGISTE with the whole LoidAuthInfo as its argument.
		return (boolean) commandChannel.execute(command, loidAuthInfo);
	}

	@Override
	public boolean isVoipEnabled() throws IOException, InterruptedException {
		super.isVoipEnabled();
		Command command;
		// The result is the boolean from the EG_HEARTBEAT command.
		command = commandChannel.findRequest(OnuCommand.EG_HEARTBEAT.ordinal());
		return (boolean) commandChannel.execute(command);
	}

	@Override
	public boolean isOpticalOk() throws IOException, InterruptedException {
		return super.isOpticalOk();
	}

	@Override
	public PonType getPonType() throws IOException, InterruptedException {
		super.getPonType();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_ITMS_INFO
				.ordinal());
		ItmsAuthInfo itm = (ItmsAuthInfo) commandChannel.execute(command);
		String modelName = itm.modelName;
		// The type comes from the model name in the ITMS info: a name containing "X460" is EPON
		// and every other name is GPON. A null model name throws NullPointerException.
		if (modelName.contains("X460")) {
			return PonType.EPON;
		} else {
			return PonType.GPON;
		}
	}

	@Override
	public ItmsAuthInfo getItmsAuthInfo() throws IOException,
			InterruptedException {
		super.getItmsAuthInfo();
		Command command;
		command = commandChannel.findRequest(OnuCommand.EG_GET_ITMS_INFO
				.ordinal());
		ItmsAuthInfo itm = (ItmsAuthInfo) commandChannel.execute(command);
		command = commandChannel.findRequest(OnuCommand.EG_GET_TR069_OUISN
				.ordinal());
		ItmsAuthInfo itms = (ItmsAuthInfo) commandChannel.execute(command);
		// Two commands are merged: serial number and OUI come from the TR-069 OUI/SN query and
		// overwrite those fields in the ITMS info object.
		itm.serialNumber = itms.serialNumber;
		itm.manufacturerOUI = itms.manufacturerOUI;
		return itm;
	}

	@Override
	public boolean setItmsAuthInfo(ItmsAuthInfo itmsAuthInfo)
			throws IOException, InterruptedException {
		// If any of hardware version, software version or model name is empty, all three are
		// replaced with the device's values before the superclass sees the object.
		if (TextUtils.isEmpty(itmsAuthInfo.hardwareVersion)
				|| TextUtils.isEmpty(itmsAuthInfo.softwareVersion)
				|| TextUtils.isEmpty(itmsAuthInfo.modelName)) {
			ItmsAuthInfo itms = getItmsAuthInfo();
			itmsAuthInfo.hardwareVersion = itms.hardwareVersion;
			itmsAuthInfo.softwareVersion = itms.softwareVersion;
			itmsAuthInfo.modelName = itms.modelName;
		}
		super.setItmsAuthInfo(itmsAuthInfo);
		Command command;
		String oui = itmsAuthInfo.manufacturerOUI;
		String sn = itmsAuthInfo.serialNumber;
		boolean result = false;
		// An empty OUI or SN returns false without sending anything. The SN is written only if the
		// OUI write returned true.
		if (!TextUtils.isEmpty(oui) && !TextUtils.isEmpty(sn)) {
			command = commandChannel.findRequest(OnuCommand.EG_SET_TR069_OUI
					.ordinal());
			if (result = (boolean) commandChannel.execute(command, oui)) {
				command = commandChannel.findRequest(OnuCommand.EG_SET_TR069_SN
						.ordinal());
				result = (boolean) commandChannel.execute(command, sn);
			}
		}
		return result;
	}

	@Override
	protected boolean isRestoreNeeded(AreaCodeInfo areaCodeInfo) {
		return false;
	}

	@Override
	public int getLanMode() {
		// Fixed value returned without querying the device.
		return 100;
	}
	}
