/*
 * Parses the device's WAN listing into a list of Wan beans, one per connection. execute queues a
 * RestoreDefaultCommand2 bound to this handler, and buildCommand returns a fixed prolinecmd query.
 * parseResponse reads the reply line by line: each WanMode line opens a new Wan, and the following
 * lines fill it until the next WanMode line. The route flag set by WanMode decides whether a
 * WanIPType line applies, and the order of the key tests matters because they use substring
 * matching.
 */
package com.ralvivan;

import android.text.TextUtils;

import com.ralvivan.support.openapi.onu.bean.Wan;
import com.ralvivan.support.openapi.onu.bean.Wan.NetModel;
import com.ralvivan.support.openapi.onu.bean.Wan.ServiceModel;
import com.ralvivan.support.openapi.onu.bean.Wan.VlanModel;
import com.ralvivan.support.openapi.onu.bean.Wan.WanState;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取wan口信息
 * 命令：prolinecmd waninfo display
 */
class WanInfoCommand2 implements OnuCommandHandler{

	@Override
	public void execute(CommandInvoker invoker) {
		if (invoker != null) {
			Command restoreCommand = new RestoreDefaultCommand2();
			restoreCommand.portIndex = CommandId2.EG_GET_WAN_INFO.ordinal();
			restoreCommand.deviceName = CommandId2.EG_GET_WAN_INFO.toString();
			restoreCommand.lastErrorCode = 196608;
			restoreCommand.timeoutMs = OnuDefaults.COMMAND_TIMEOUT;
			restoreCommand.onuInfo = this;
			invoker.addRequest(restoreCommand);
		}
	}

	@Override
	public String buildCommand(Object... args) {
		return "prolinecmd waninfo display";
	}


	/**
	 * The list is returned even when no WanMode line appears, and it is then empty.
	 */
	@Override
	public synchronized <V> V parseResponse(String response)
			throws ParseException {

		List<Wan> arrayWanInfo = new ArrayList<Wan>();
		if (TextUtils.isEmpty(response)) {
			throw new ParseException("命令没有返回", 0);
		}
		String[] strs = response.split("\r\n");

		// wan stays null until the first WanMode line, so the null checks below drop most keys
		// that appear before it.
		Wan wan = null;
		boolean isRoute = false;
		for (String s : strs) {
			if (TextUtils.isEmpty(s)) {
				continue;
			}

			if (s.contains("WanMode")) {
				wan = new Wan();
				// The Wan joins the list before its fields are read, so later lines fill the
				// object already held in the list.
				arrayWanInfo.add(wan);
				s = TextParser.splitValue(s,"=");
				if (s.contains("Bridge")) {
					wan.setNetModel(NetModel.BRIDGE);
					// Bridge connections get their net model here. Route ones wait for the
					// WanIPType line, and any other mode keeps the previous route flag.
					isRoute = false;
				} else if (s.contains("Route")) {
					isRoute = true;
				}

			} else if (s.contains("Username")) {
				if (wan != null) {
					wan.pppoe.setUser(TextParser.splitValue(s,"="));
				}
			} else if (s.contains("GUIInterfaceName")) {
				if (wan != null) {
					s = TextParser.splitValue(s,"=");
					// 4097 and 4096 are stripped before the name is stored; "1_TR069_4096" becomes
					// "1_TR069_". The index is whatever CommandResultParser.extractFirstNumber
					// takes from the stripped text.
					s = s.replace("4097", "").replace("4096", "");

					String idStr = CommandResultParser.extractFirstNumber(s);

					wan.setName(s);
					wan.setInterfaceName(s);
					wan.setIndex(idStr);

					// The service is chosen by the first keyword found in this order. A name with
					// none of them leaves the service model unset.
					if (s.contains("INTERNET")) {
						wan.setServiceModel(ServiceModel.INTERNET);
					} else if (s.contains("TR069")) {
						wan.setServiceModel(ServiceModel.TR069);
					} else if (s.contains("VOICE")) {
						wan.setServiceModel(ServiceModel.VOIP);
					} else if (s.contains("OTHER")) {
						wan.setServiceModel(ServiceModel.OTHER);
					} else if (s.contains("IPTV")) {
						wan.setServiceModel(ServiceModel.IPTV);
					}
				}
			} else if (s.contains("WanIPType") && isRoute) {
				// Reached only while the current WanMode said Route, so bridge connections never
				// get a PPPoE, DHCP or static model.
				s = TextParser.splitValue(s,"=");
				if (s.contains("pppoe")) {
					wan.setNetModel(NetModel.PPPOE);
				} else if (s.contains("dhcp")) {
					wan.setNetModel(NetModel.DHCP);
				} else if (s.contains("static")) {
					wan.setNetModel(NetModel.STATIC);
				}
			} else if (s.contains("VLANID")) {
				String idStr = CommandResultParser.extractFirstNumber(s);
				// A missing number or 4096 means untagged, 4097 means transparent, and any other
				// number is a tagged VLAN with that ID; VLANID=45 gives TAG with ID 45.
				if (TextUtils.isEmpty(idStr) || idStr.contains("4096")) {
					if (wan != null) {
						wan.setVlanModel(VlanModel.UNTAG);
						wan.setVlanID(4096);
					}
				} else if (idStr.contains("4097")) {

					if (wan != null) {
						wan.setVlanModel(VlanModel.TRANSPARENT);
						wan.setVlanID(4097);
					}

				} else {
					if (wan != null && !TextUtils.isEmpty(idStr)) {
						wan.setVlanModel(VlanModel.TAG);
						wan.setVlanID(Integer.parseInt(idStr));
					}

				}
			} else if (s.contains("MulticastVID")) {
				String idStr = CommandResultParser.extractFirstNumber(s);
				// The multicast VLAN is set only when a number is found, so a line without one
				// leaves the previous value.
				if (wan != null && !TextUtils.isEmpty(idStr)) {
					wan.setMulticastVlanID(Integer.parseInt(idStr));
				}
			} else if (s.contains("Password")) {
				if (wan != null) {
					wan.pppoe.setPassword(TextParser.splitValue(s,"="));
				}
			} else if (s.contains("IP")) {
				if (wan != null) {
					wan.netInfo.setIp(TextParser.splitValue(s,"="));
				}
			} else if (s.contains("NetMask")) {
				if (wan != null) {
					wan.netInfo.setMask(TextParser.splitValue(s,"="));
				}
			} else if (s.contains("GateWay")) {
				if (wan != null) {
					wan.netInfo.setGateway(TextParser.splitValue(s,"="));
				}
			} else if (s.contains("SecDNS")) {
				// SecDNS is tested before DNS because a SecDNS line also contains DNS. Otherwise
				// the secondary server would overwrite dns1.
				if (wan != null) {
					wan.netInfo.setDns2(TextParser.splitValue(s,"="));
				}
			} else if (s.contains("DNS")) {
				if (wan != null) {
					wan.netInfo.setDns1(TextParser.splitValue(s,"="));
				}
			}
			else if (s.contains("ConnectionError")) {
				s = TextParser.splitValue(s,"=");
				if (wan != null) {
					// "Not Connected" is checked before plain "Connected" because it contains that
					// word too. Any value not listed also counts as disconnected.
					if (s.contains("Connecting")) {
						wan.setWanState(WanState.Connecting);
					} else if (s.contains("Not Connected")) {
						wan.setWanState(WanState.DisConnected);
					} else if (s.contains("Connected")) {
						wan.setWanState(WanState.Connected);
					} else {
						wan.setWanState(WanState.DisConnected);
					}
				}
			} else if (s.contains("LAN=")) {
				s = TextParser.splitValue(s,"=");
				// Only Yes, in any case, marks the connection as bound. The flag is computed even
				// when no Wan is open, but it is then discarded.
				boolean bind = "Yes".equalsIgnoreCase(s);
				if (wan != null) {
					wan.bind = bind;
				}

			}
		}

		// Wan objects keep the order in which their WanMode lines appeared.
		return (V) arrayWanInfo;
	}
	
}
