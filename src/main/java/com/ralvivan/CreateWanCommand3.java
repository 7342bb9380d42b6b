/*
 * Builds the prolinecmd wanadd command that creates a WAN connection from a Wan bean passed as the
 * first context argument. The request is queued with this handler attached, so the reply comes
 * back to parseResponse. The service model becomes a text keyword, the VLAN model fixes the VLAN
 * value, and the net model picks one of four command layouts. The reply is reduced to
 * Wan.ErrorNO.SUCCESS or FAIL.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.CommandDispatcher.Checks;

import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.Locale;

/**
 * 创建WAN
 */
class CreateWanCommand3 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			// 创建并配置Command对象
			Command request = new DefaultResultCommand();
			request.portIndex = OnuCommandId.EG_CREATE_WAN.ordinal();
			request.deviceName = OnuCommandId.EG_CREATE_WAN.toString();
			request.lastErrorCode = 3 << 16;
			request.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			request.onuInfo = this;

			// 通过调用者通道发送请求
			invoker.addRequest(request);
		}
	}

	@Override
	public String buildCommand(Object... ctx) {
		Wan wan = (Wan) TextParser.checkArgs(1, ctx)[0];
		if (wan==null){
			throw new RuntimeException("wan is null");
		}

		final Wan.NetModel netModel = Checks.notNullOrArgument(wan.netModel);
		final Wan.ServiceModel serviceModel = Checks.notNullOrArgument(wan.serviceModel);
		final Wan.VlanModel vlanModel = Checks.notNullOrArgument(wan.vlanModel);
		int vlanID = wan.vlanID;
		// Out-of-range multicast VLANs fall back to 1. For example, 0 or 5000 becomes 1, while 100
		// is kept.
		final int multicastVlanID = wan.multicastVlanID < 1 || wan.multicastVlanID > 4094 ? 1 : wan.multicastVlanID;
		String service = null;
		switch (serviceModel) {
			case INTERNET:
				service = "INTERNET";
				break;
			case OTHER:
				service = "OTHER";
				break;
			case TR069:
				service = "TR069";
				break;
			case VOIP:
				service = "VOIP";
				break;
			case IPTV:
				service = "IPTV";
				break;
			default:
				throw new IllegalStateException("impossible");
		}

		// UNTAG and TRANSPARENT overwrite the bean's vlanID with 4096 and 4097, so only TAG sends
		// the caller's own value.
		switch (vlanModel) {
			case TAG:
				if (vlanID < 1 || vlanID == 4095 || vlanID > 4097) {
					throw new InvalidParameterException("vlanID must is 1<=vid<=4094");
				}

				break;
			case UNTAG:
				vlanID = 4096;
				break;
			case TRANSPARENT:
				vlanID = 4097;
				break;
			default:
				throw new IllegalStateException("impossible");
		}

		String buildCmd = null;
		switch (netModel) {
			case BRIDGE:
				buildCmd = String.format(Locale.ENGLISH,
						"prolinecmd wanadd mode %s vlan %d servicemode %s multicastvlan %d",
						"Bridge",
						vlanID,
						service,
						multicastVlanID);

				break;
			case STATIC:
				Wan.NetInfo netInfo = Checks.notNullOrArgument(wan.netInfo);
				final String ip = netInfo.ip;
				final String mask = netInfo.mask;
				final String gateway = netInfo.gateway;
				final String dns1 = netInfo.dns1;
				final String dns2 = netInfo.dns2;
				// dns2 is optional: when it is empty its check is skipped. ip, mask, gateway and
				// dns1 must all pass IpUtils.isValidIp, or an InvalidParameterException is thrown
				// before any formatting.
				if (!IpUtils.isValidIp(ip) || !IpUtils.isValidIp(mask) || !IpUtils.isValidIp(gateway) || !IpUtils.isValidIp(dns1)
						|| (!TextUtils.isEmpty(dns2) && !IpUtils.isValidIp(dns2))) {
					throw new InvalidParameterException("ip config is invalided");
				}

				// When dns2 is empty, the secondarydns slot becomes an empty string, leaving two
				// spaces before servicemode. When dns2 is set, the slot becomes "secondarydns"
				// followed by that value.
				buildCmd = String.format(Locale.ENGLISH,
						"prolinecmd wanadd mode %s waniptype %s vlan %d ipaddr %s %s gateway %s primarydns %s %s servicemode %s multicastvlan %d",

						"Route",
						"static",
						vlanID,
						ip,
						mask,
						gateway,
						dns1,
						TextUtils.isEmpty(dns2) ? "" : "secondarydns " + dns2,
						service,
						multicastVlanID);
				break;
			case PPPOE:
				final Wan.PPPoE pppoe = Checks.notNullOrArgument(wan.pppoe);
				final String user = pppoe.user;
				final String password = pppoe.password;
				if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
					throw new InvalidParameterException("pppoe wan need user and password not null");
				}

				// The user name and password are wrapped by shellQuote, so spaces or quotes inside
				// them stay a single argument each.
				buildCmd = String.format(Locale.ENGLISH,
						"prolinecmd wanadd mode %s waniptype %s vlan %d username %s password %s servicemode %s multicastvlan %d",
						"Route",
						"pppoe",
						vlanID,
						shellQuote(user),
						shellQuote(password),
						service,
						multicastVlanID);
				break;
			case DHCP:

				buildCmd = String.format(Locale.ENGLISH,
						"prolinecmd wanadd mode %s waniptype %s vlan %d servicemode %s multicastvlan %d",
						"Route",
						"dhcp",
						vlanID,
						service,
						multicastVlanID);
				break;
		}
		return buildCmd;
	}

	/**
	 * Wraps s in single quotes and replaces each embedded quote with a close, escaped quote,
	 * reopen sequence; for example it's becomes 'it'\''s'. A null s throws a NullPointerException.
	 */
	private static String shellQuote(String s) {
		return "'" + s.replace("'", "'\\''") + "'";
	}

	@Override
	public <V> V parseResponse(String result) throws ParseException {
		// The Boolean that ResponseParser.parseByKeyword returns for the "Usage:" keyword alone
		// decides the outcome: true maps to SUCCESS, false to FAIL.
		boolean ret = (Boolean) ResponseParser.parseByKeyword(result,"Usage:");
		if (ret){
			return (V) Wan.ErrorNO.SUCCESS;
		}
		return (V) Wan.ErrorNO.FAIL;
	}

}
