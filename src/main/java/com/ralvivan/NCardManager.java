/*
 * Static facade over the device's wired and PPP networking: it reads interface state by parsing
 * ifconfig and route output from BusyBox, and changes it through shell commands, BusyBox calls and
 * system properties. The four nested config objects are shared instances whose answers often
 * depend on the product model reported by DeviceProfile; several of their getters throw
 * IllegalStateException for models they do not cover. Every public static method of the outer
 * class is synchronized on the class, so configuration, DNS changes and readiness checks run one
 * at a time. ensureReady brings the card up with fixed sleeps and retries, startInitThread tears
 * it down on a background thread, and static IP, PPPoE dialing and DHCP are handed to
 * StaticIpLogic, PppoeConnector and DhcpClient.
 */
package com.ralvivan;

import android.os.SystemClock;

import com.ralvivan.support.util.IpUtils;
import com.ralvivan.support.util.BusyBox;
import com.ralvivan.support.util.ExecutorUtils;
import com.ralvivan.support.util.SenterLog;
import com.ralvivan.support.util.ShellUtils;
import com.ralvivan.support.util.SystemProps;

import java.util.ArrayList;
import java.util.List;

public class NCardManager {

	/**
	 * Tag under which logLines writes verbose output.
	 */
	private static final String logTag = "NCardManager";

	/**
	 * Shared instances; each nested config class has a private constructor, and these fields are
	 * the only places this code creates them.
	 */
	static final PppConfig pppConfig = new PppConfig();

	static final NetConfig netConfig = new NetConfig();

	public static final InterfaceInfo interfaceInfo = new InterfaceInfo();

	static final Eth0Config eth0Config = new Eth0Config();

	/**
	 * Result of a PPPoE dial returned by pppoeDial; ordinals run from 0 (EXIT_OK) to 21
	 * (EXIT_CNID_AUTH_FAILED) in declaration order, so reordering constants changes any ordinal
	 * mapping.
	 */
	public enum PppoeExitCode {

		EXIT_OK,

		EXIT_FATAL_ERROR,

		EXIT_OPTION_ERROR,

		EXIT_NOT_ROOT,

		EXIT_NO_KERNEL_SUPPORT,

		EXIT_USER_REQUEST,

		EXIT_LOCK_FAILED,

		EXIT_OPEN_FAILED,

		EXIT_CONNECT_FAILED,

		EXIT_PTYCMD_FAILED,

		EXIT_NEGOTIATION_FAILED,

		EXIT_PEER_AUTH_FAILED,

		EXIT_IDLE_TIMEOUT,

		EXIT_CONNECT_TIME,

		EXIT_CALLBACK,

		EXIT_PEER_DEAD,

		EXIT_HANGUP,

		EXIT_LOOPBACK,

		EXIT_INIT_FAILED,

		EXIT_AUTH_TOPEER_FAILED,

		EXIT_TRAFFIC_LIMIT,

		EXIT_CNID_AUTH_FAILED

	}

	/**
	 * Outcome of configureEth0: Success, a parameter check that rejected one input, or a step that
	 * failed while applying an input.
	 */
	public enum IpConfigResult {

		Success,

		Error_ParameterCheck_InvalidIp,

		Error_ParameterCheck_InvalidNetmask,

		Error_ParameterCheck_InvalidGateway,

		Error_ParameterCheck_InvalidDns1,

		Error_ParameterCheck_InvalidDns2,

		Error_Process_Eth0IPAndOrNetmaskCannotSet,

		Error_Process_GatewayCannotSet,
		
		Error_Process_Dns1CannotSet,
		
		Error_Process_Dns2CannotSet

	}

	/**
	 * Read-only view of the PPP link as recorded in system properties, plus a setter that replaces
	 * ppp0's default route.
	 */
	public static final class PppConfig {

		// A PPP link is point to point: its mask is all ones and its gateway is the peer.
		static final String PPP_NETMASK = "255.255.255.255";

		private PppConfig() {
		}

		public final String getIp() {
			return SystemProps.netConfig.ppp.getPppLocalIp();
		}

		public final String getPeerIp() {
			return SystemProps.netConfig.ppp.getPppRemoteIp();
		}

		public final String getNetmask() {
			return PPP_NETMASK;
		}

		/**
		 * Reads the same property as getPeerIp, so gateway and peer always agree.
		 */
		public final String getGateway() {
			String gateway = "";
			gateway = SystemProps.netConfig.ppp.getPppRemoteIp();
			return gateway;
		}

		/**
		 * Goes through setDefaultGateway: any default route on ppp0 is deleted, then one via
		 * gateway is added unless gateway is empty; gateway must not be null, and a non-empty
		 * invalid address throws IllegalArgumentException.
		 */
		public final boolean setGateway(String gateway) {
			return setDefaultGateway(InterfaceName.Ppp0, gateway);
		}

		public final String getDns1() {
			return SystemProps.netConfig.ppp.getPppDns1();
		}

		public final String getDns2() {
			return SystemProps.netConfig.ppp.getPppDns2();
		}

		
	}

	/**
	 * Parses ifconfig output for any named interface; every getter returns an empty string when
	 * the output is empty or lacks the wanted field.
	 */
	public static final class InterfaceInfo {

		private InterfaceInfo() {}

		public String getIp(String interfaceName) {
			String ip = "";
			List<String> list = BusyBox.Ifconfig.showInterface(interfaceName);

			int size = list.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String oneLineOfshowEth0Result = list.get(i).trim();
					if (oneLineOfshowEth0Result.startsWith("inet addr:")) {
						String splitierResults[] = oneLineOfshowEth0Result
								.split(" ");
						for (String onePeice : splitierResults) {
							String onePeice4Trim = onePeice.trim();
							if (onePeice4Trim.startsWith("addr:")) {
								ip = onePeice4Trim.substring(onePeice
										.indexOf(':') + 1);
							}
						}
						// Stops after the first inet line, so a second address block later in the
						// output is ignored.
						break;
					}
				}
			}
			return ip;
		}

		/**
		 * Takes the first line containing "HWaddr" and returns everything after that marker,
		 * trimmed; for "eth0 Link encap:Ethernet  HWaddr 00:11:22:33:44:55" this gives
		 * "00:11:22:33:44:55".
		 */
		public String getMac(String interfaceName) {
			String mac = "";
			List<String> list = BusyBox.Ifconfig.showInterface(interfaceName);
			if (list.size() <= 0) {
				return "";
			}

			for (String oneLineOfshowEth0Result : list) {
				String[] splittedResult = oneLineOfshowEth0Result.split("HWaddr");
				if (splittedResult.length > 1) {
					mac = splittedResult[1].trim();
					break;
				}
			}
			return mac;
		}

		public String getNetmask(String interfaceName) {
			String netmask = "";
			List<String> list = BusyBox.Ifconfig.showInterface(interfaceName);
			int size = list.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String oneLineOfshowEth0Result = list.get(i).trim();
					if (oneLineOfshowEth0Result.startsWith("inet addr:")) {
						String splitierResults[] = oneLineOfshowEth0Result
								.split(" ");
						for (int index = 0; index < splitierResults.length; index++) {
							String onePeice4Trim = splitierResults[index].trim();
							if (onePeice4Trim.startsWith("Mask:")) {
								netmask = onePeice4Trim
										.substring(splitierResults[index]
												.indexOf(':') + 1);
							}
						}
						break;
					}
				}
			}
			return netmask;
		}
	}

	/**
	 * eth0-specific settings; the read methods parse BusyBox.Eth0.showEth0 output with the same
	 * rules as InterfaceInfo.
	 */
	public static final class Eth0Config {

		private Eth0Config() {}

		// Stops the system's DHCP client on eth0 (the service prepare() starts again).
		public void stop() {
			ShellUtils.runDeviceCommand("stop dhcpcd-eth");
		}

		// Drops the address eth0 holds.
		public void clear() {
			BusyBox.Eth0.configureEth0("0.0.0.0", null);
		}

		/**
		 * Same parsing as InterfaceInfo.getIp, applied to eth0 only; empty when eth0 has no inet
		 * line.
		 */
		public String getIp() {
			String ip = "";
			List<String> list = BusyBox.Eth0.showEth0();

			int size = list.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String oneLineOfshowEth0Result = list.get(i).trim();
					if (oneLineOfshowEth0Result.startsWith("inet addr:")) {
						String splitierResults[] = oneLineOfshowEth0Result
								.split(" ");
						for (String onePeice : splitierResults) {
							String onePeice4Trim = onePeice.trim();
							if (onePeice4Trim.startsWith("addr:")) {
								ip = onePeice4Trim.substring(onePeice
										.indexOf(':') + 1);
							}
						}
						break;
					}
				}
			}
			return ip;
		}

		public String getMac() {
			String mac = "";
			List<String> list = BusyBox.Eth0.showEth0();
			if (list.size() <= 0) {
				return "";
			}

			for (String oneLineOfshowEth0Result : list) {
				String[] splittedResult = oneLineOfshowEth0Result.split("HWaddr");
				if (splittedResult.length > 1) {
					mac = splittedResult[1].trim();
					break;
				}
			}
			return mac;
		}

		public String getNetmask() {
			String netmask = "";
			List<String> list = BusyBox.Eth0.showEth0();
			int size = list.size();
			if (size > 0) {
				for (int i = 0; i < size; i++) {
					String oneLineOfshowEth0Result = list.get(i).trim();
					if (oneLineOfshowEth0Result.startsWith("inet addr:")) {
						String splitierResults[] = oneLineOfshowEth0Result
								.split(" ");
						for (int index = 0; index < splitierResults.length; index++) {
							String onePeice4Trim = splitierResults[index].trim();
							if (onePeice4Trim.startsWith("Mask:")) {
								netmask = onePeice4Trim
										.substring(splitierResults[index].indexOf(':') + 1);
							}
						}
						break;
					}
				}
			}
			return netmask;
		}

		/**
		 * Read from the route table; empty when no default route names eth0.
		 */
		public String getGateway() {
			return findDefaultGateway(InterfaceName.Eth0);
		}

		/**
		 * ST307, ST317 and ST306B read eth0's own DNS property, while ST327 reads the network-wide
		 * DNS property written by setDns; any other model reaches the throw below.
		 */
		public final String getDns1() {
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
					return SystemProps.netConfig.eth0.getEth0Dns1();
				case ST327:
					return NCardManager.getDns1();
			}
			throw new IllegalStateException();
		}

		public final String getDns2() {
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
					return SystemProps.netConfig.eth0.getEth0Dns2();
				case ST327:
					return NCardManager.getDns2();
			}
			throw new IllegalStateException();
		}

		public final boolean setGateway(String gateway) {
			return setDefaultGateway(InterfaceName.Eth0, gateway);
		}

		/**
		 * Rules: null address with a non-null mask throws, both null returns true without touching
		 * eth0, an invalid address or mask throws IllegalArgumentException, and a null mask is
		 * passed through. configureEth0 is expected to print nothing, so any output line counts as
		 * failure and returns false.
		 */
		public boolean setIpAddress(String ipv4Address, String netMask) {
			if (ipv4Address == null && netMask != null) {
				throw new IllegalArgumentException();
			}
			if (ipv4Address == null) {
				return true;
			}
			if (!IpUtils.isValidIp(ipv4Address)) {
				throw new IllegalArgumentException();
			}
			if (netMask != null && !IpUtils.isValidIp(netMask)) {
				throw new IllegalArgumentException();
			}

			List<String> list = BusyBox.Eth0.configureEth0(ipv4Address, netMask);
			if (list.size() > 0) {
				return false;
			}
			return true;
		}

		/**
		 * ensureReady calls this repeatedly while waiting for the card to become ready.
		 */
		public void enable() {
			BusyBox.Eth0.Eth0Control.up();
		}

		public void disable() {
			BusyBox.Eth0.Eth0Control.down();
		}

	}

	/**
	 * Model-dependent view of network settings: ST307, ST317 and ST306B use eth0 properties, ST327
	 * uses PPP properties, and address, netmask and gateway exist only for ST327.
	 */
	public static final class NetConfig {

		private NetConfig() {}

		public final String getDns1() {
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
					return SystemProps.netConfig.eth0.getEth0Dns1();
				case ST327:
					return SystemProps.netConfig.ppp.getPppDns1();
			}
			throw new IllegalStateException();

		}

		/**
		 * 设置Dns1
		 * 
		 * @param dns1
		 *            选填（有效的IP地址或null）
		 */
		@Deprecated
		public final void setDns1(String dns1) {
			// The value is stored unchecked; ST327 and any unlisted model store nothing.
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
					SystemProps.netConfig.eth0.setEth0Dns1(dns1);
					break;
				case ST327:
					break;
			}
		}

		public final String getDns2() {
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
					return SystemProps.netConfig.eth0.getEth0Dns2();
				case ST327:
					return SystemProps.netConfig.ppp.getPppDns2();
			}
			throw new IllegalStateException();
		}

		/**
		 * 用ip设置dns2
		 * 
		 * @param dns2
		 *            选填（有效的IP地址或null）
		 */
		@Deprecated
		public final void setDns2(String dns2) {
			// Same model split as setDns1: only ST307, ST317 and ST306B write the value.
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
					SystemProps.netConfig.eth0.setEth0Dns2(dns2);
					break;
				case ST327:
					break;
			}
		}

		/**
		 * 清除DNS
		 */
		public void clearDns() {
			// All four listed models clear the eth0 DNS properties, including ST327, whose getDns1
			// and getDns2 here read the PPP properties instead; unlisted models throw.
			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST307:
				case ST317:
				case ST306B:
				case ST327:
					SystemProps.netConfig.eth0.setEth0Dns1("");
					SystemProps.netConfig.eth0.setEth0Dns2("");
					break;
				default:
					throw new IllegalStateException();
			}
		}

		/**
		 * Only ST327 has an answer; the other listed models throw rather than fall back to eth0.
		 */
		public final String getIpAddress() {
			String ipAddress = "";

			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST317:
				case ST307:
				case ST306B:
					throw new IllegalStateException();
				case ST327:
					ipAddress = SystemProps.netConfig.ppp.getPppLocalIp();
					return ipAddress;
			}
			throw new IllegalStateException();
		}

		public final String getNetmask() {
			String netmask = "";

			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST317:
				case ST307:
				case ST306B:
					throw new IllegalStateException();
				case ST327:
					// A PPP link uses the all-ones mask from PppConfig.
					netmask = PppConfig.PPP_NETMASK;
					return netmask;
			}
			throw new IllegalStateException();
		}

		public final String getGateway() {
			String gateway = "";

			switch (DeviceProfile.getInstance().getProductModel()) {
				case ST317:
				case ST307:
				case ST306B:
					throw new IllegalStateException();
				case ST327:
					gateway = SystemProps.netConfig.ppp.getPppRemoteIp();
					return gateway;
			}
			throw new IllegalStateException();
		}
	}

	
	/**
	 * Kernel interface names as they appear in route output and BusyBox arguments.
	 */
	private static enum InterfaceName {
		Eth0("eth0"),
		Wlan0("wlan0"),
		Ppp0("ppp0"),
		;

		private final String value;

		private InterfaceName(String value) {
			this.value = value;
		}

		private String getName() {
			return value;

		}

	}

	/**
	 * Result returned by getPppoeStatus.
	 */
	public static enum DialResult {

		Error_Timeout,

		Success, ;
	}

	/**
	 * Delegates to StaticIpLogic; the class lock keeps this from overlapping setDns, ensureReady
	 * and the other public static methods.
	 */
	public static synchronized IpConfigResult configureEth0(String ip,
			String netMask, String defaultGateWay, String dns1, String dns2)
			throws NCardException {
		return StaticIpLogic.setStaticIp(ip, netMask, defaultGateWay, dns1, dns2);
	}

	/**
	 * Passes the address to StaticIpLogic.applyGateway and returns its result.
	 */
	public static synchronized boolean checkAddress(String address) {
		return StaticIpLogic.applyGateway(address);
	}

	/**
	 * Passes both arguments, in order, to StaticIpLogic.applyDns.
	 */
	public static synchronized boolean applyConfig(String ip, String gateway) {
		return StaticIpLogic.applyDns(ip, gateway);
	}

	public static synchronized String getEth0Ip() {
		return eth0Config.getIp();
	}

	public static synchronized String getEth0Netmask() {
		return eth0Config.getNetmask();
	}

	public static synchronized String getEth0Gateway() {
		return eth0Config.getGateway();
	}

	/**
	 * @param interfaceName
	 *            网络接口名称，Eth0, Wlan, 等
	 * @return 出现问题时，返回值为空，否则存在网关
	 */
	private static String findDefaultGateway(InterfaceName interfaceName) {
		String name = interfaceName.getName();
		List<String> result = BusyBox.route();
		int size = result.size();
		String defaultGateway = "";
		List<String> oneLineValueList = new ArrayList<String>();
		if (size > 0) {
			for (int x = 0; x < size; x++) {
				// The loop does not stop on a match, so the last matching default line wins; a
				// line with no tokens, or a default line with fewer than eight, throws
				// IndexOutOfBoundsException.
				String oneLineValue = result.get(x);
				String[] splittierResults = oneLineValue.split(" ");
				oneLineValueList.clear();
				if (splittierResults.length > 0) {
					for (int index = 0; index < splittierResults.length; index++) {
						if (!"".equals(splittierResults[index])) {
							oneLineValueList.add(splittierResults[index].trim());
						}
					}
					if ("default".equals(oneLineValueList.get(0))) {
						if (oneLineValueList.get(7).equals(name)) {
							defaultGateway = oneLineValueList.get(1);
						}
					}
				}
			}
		}
		return defaultGateway.trim();
	}

	/** 配置默认网关 */
	private static boolean setDefaultGateway(InterfaceName interfaceName,
			String gateway) {
		// A null interface counts as success with nothing changed.
		if (interfaceName == null) {
			return true;
		}
		String name = interfaceName.getName();
		if (!gateway.isEmpty() && !IpUtils.isValidIp(gateway)) {
			throw new IllegalArgumentException();
		}
		// The old default route on the interface is removed first, so an empty gateway simply
		// clears it and returns true.
		BusyBox.Route.deleteDefaultRoute(name);
		if (gateway.isEmpty()) {
			return true;
		}
		return BusyBox.Route.addDefaultRoute(gateway, name);
	}

	/**
	 * If the card is not ready, network settings are cleared and the card started, then readiness
	 * is polled: a 5 s wait plus up to three 1 s waits, about 8 s at most before NCardException.
	 */
	public static synchronized void ensureReady() throws NCardException {
		final DeviceProfile systemOperator = DeviceProfile.getInstance();
		switch (systemOperator.getProductModel()) {
			case ST307:
			case ST306B:
			case ST317:
			case ST327:
			{
				if (systemOperator.isReady()) {
					return;
				}
				NetCfgUtils.clearAll();
				systemOperator.startNetcard();// 初始化网卡
				final int SleepDelayMs = 1000;
				final int SleepRetryCount = 2;
				SystemClock.sleep(SleepDelayMs * 5);
				// i runs 0 to 2, and a sleep happens only while the card is still not ready.
				for (int i = 0; i <= SleepRetryCount; i++) {
					if (!systemOperator.isReady())
						SystemClock.sleep(SleepDelayMs);
					else
						break;
				}
				if (!systemOperator.isReady()) {
					throw new NCardException();
				}

				final int EnableEth0RetryCount = 3;
				final int EnableEth0Delay = 500;
				// Up to four attempts of 500 ms each; since readiness was just confirmed, normally
				// one attempt runs unless readiness drops, and every attempt turns DNS recovery
				// on.
				for (int i = 0; i <= EnableEth0RetryCount; i++) {
					eth0Config.enable();
					SystemClock.sleep(EnableEth0Delay);

					NetCfgUtils.setRecoverDns(true);

					if (systemOperator.isReady())
						break;
				}

				if (!systemOperator.isReady()) {
					throw new NCardException();
				}
			}
				break;
			// Unlisted models get one start attempt with no wait before the check.
			default:
				if (!systemOperator.isReady()) {
					systemOperator.startNetcard();
					if (!systemOperator.isReady()) {
						throw new NCardException();
					}
				}
				break;
		}
	}

	/**
	 * Returns at once; the class lock covers only starting the thread, so the stop, clear and 2 s
	 * sleep run outside it and may overlap later calls.
	 */
	public static synchronized void startInitThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				DeviceProfile tool = DeviceProfile.getInstance();
				tool.stopNetcard();
				switch (tool.getProductModel()) {
					case ST317:
					case ST327 :
						// Only ST317 and ST327 clear settings; the sleep delays only this thread's
						// end.
						NetCfgUtils.clearAll();
						SystemClock.sleep(1000 * 2);
						break;
				}
			}
		}).start();
	}

	/**
	 * Delegates to PppoeConnector; interruption propagates as InterruptedException.
	 */
	public static final synchronized PppoeExitCode pppoeDial(String user,
			String psw) throws InterruptedException, NCardException {
		return PppoeConnector.dialPppoe(user, psw);
	}

	/**
	 * Runs DhcpClient.runDhcp and returns its DialResult.
	 */
	public static final synchronized DialResult getPppoeStatus()
			throws InterruptedException, NCardException {
		return DhcpClient.runDhcp();
	}

	

	/**
	 * 设置联网DNS
	 * 
	 * @param dns1
	 * @param dns2
	 *            ip必须合法
	 */
	static synchronized void setDns(String dns1, String dns2) {
		// A null argument means keep the current value and an empty string passes validation; both
		// null does nothing, and a non-empty invalid address throws IllegalArgumentException
		// before any change.
		if (dns1 == null && dns2 == null) {
			return;
		}
		if (dns1 != null && !dns1.isEmpty() && !IpUtils.isValidIp(dns1)) {
			throw new IllegalArgumentException();
		}
		if (dns2 != null && !dns2.isEmpty() && !IpUtils.isValidIp(dns2)) {
			throw new IllegalArgumentException();
		}
		switch (DeviceProfile.getInstance().getProductModel()) {
			case ST306B:
			case ST307:
			case ST317:
				// These models write only the non-null values into the network-wide DNS
				// properties.
				if (dns1 != null) {
					SystemProps.netConfig.setNetDns1(dns1);
				}
				if (dns2 != null) {
					SystemProps.netConfig.setNetDns2(dns2);
				}
				break;
			case ST327:
				if (dns1 == null) {
					dns1 = getDns1();
				}
				if (dns2 == null) {
					dns2 = getDns2();
				}
				ShellUtils.runDeviceCommand("ndc resolver setifdns eth0 \"\" "
						+ dns1 + " " + dns2);
				// After the servers are set, eth0's cache is flushed and eth0 becomes the default
				// resolver interface.
				ShellUtils.runDeviceCommand("ndc resolver flushif eth0");
				ShellUtils.runDeviceCommand("ndc resolver setdefaultif eth0");
				ShellUtils.runDeviceCommand("ndc resolver flushdefaultif");
				// The anonymous Runnables can capture only effectively final locals, and dns1 and
				// dns2 may have been reassigned above.
				final String finalDns1 = dns1;
				final String finalDns2 = dns2;
				// The five updates below do not depend on one another and are handed together to
				// ExecutorUtils.runAllAndWait.
				ExecutorUtils.runAllAndWait(new Runnable() {
					@Override
					public void run() {
						SystemProps.netConfig.setNetDns1(finalDns1);
					}
				}, new Runnable() {
					@Override
					public void run() {
						SystemProps.netConfig.setNetDns2(finalDns2);
					}
				}, new Runnable() {
					@Override
					public void run() {
						// DNS recovery is switched on only when it is off and the card is ready.
						if (!NetCfgUtils.isRecoverDnsEnabled()
								&& DeviceProfile.getInstance().isReady()) {
							NetCfgUtils.setRecoverDns(true);
						}
					}
				}, new Runnable() {
					@Override
					public void run() {
						NetCfgUtils.setLanDns1(finalDns1);
					}
				}, new Runnable() {
					@Override
					public void run() {
						NetCfgUtils.setLanDns2(finalDns2);
					}
				});
				break;
			// Unlisted models throw after validation, with nothing changed.
			default:
				throw new IllegalStateException();
		}
	}

	/**
	 * Network-wide DNS property, distinct from the eth0 and PPP properties NetConfig reads per
	 * model.
	 */
	static String getDns1() {
		return SystemProps.netConfig.getNetDns1();
	}

	static String getDns2() {
		return SystemProps.netConfig.getNetDns2();
	}

	

	/**
	 * Splits each trimmed route line on runs of whitespace and keeps only eight-column rows, so
	 * blank and short lines are skipped; the column header row, matched case-insensitively on
	 * "Destination", is skipped too.
	 */
	private static final RouteTable readRouteTable() {
		List<String> list = BusyBox.route();
		RouteTable table = new RouteTable();
		for (int i = 0; i < list.size(); i++) {
			String linestr = list.get(i);
			if (linestr == null)
				continue;
			linestr = linestr.trim();
			String str[] = linestr.split("\\s+");
			if (str.length != 8)
				continue;
			if (!str[0].toUpperCase().equals(
					"Destination".toUpperCase())) {
				String Destination = str[0];
				String Gateway = str[1];
				String Genmask = str[2];
				String Flags = str[3];
				String Metric = str[4];
				String Ref = str[5];
				String Use = str[6];
				String Iface = str[7];

				table.addEntry(new RouteTable.RouteEntry(Destination,
						Gateway, Genmask, Flags, Metric, Ref, Use, Iface));
			} else {
				continue;
			}
		}		
		return table;
	}

	/**
	 * Parsed route table; rows keep the order of the route output.
	 */
	private static final class RouteTable {

		private final ArrayList<RouteEntry> entries = new ArrayList<RouteTable.RouteEntry>();

		private void addEntry(RouteEntry entry) {
			entries.add(entry);
		}

		/**
		 * Returns a copy, so callers cannot change the stored rows.
		 */
		public ArrayList<RouteEntry> getEntries() {
			return new ArrayList<RouteTable.RouteEntry>(entries);
		}

		/**
		 * First default route on wlan0 whose gateway passes IpUtils.isUsable, or null when there
		 * is none.
		 */
		public String findWlan0Gateway() {
			for (int i = 0; i < entries.size(); i++) {
				final RouteEntry entry = entries.get(i);
				if (entry.isDefaultRoute() && "wlan0".equalsIgnoreCase(entry.iface)) {
					if (IpUtils.isUsable(entry.gateway)) {
						return entry.gateway;
					}
				}
			}
			return null;
		}

		/**
		 * Same search as findWlan0Gateway, for rmnet0.
		 */
		public String findRmnet0Gateway() {
			for (int i = 0; i < entries.size(); i++) {
				final RouteEntry entry = entries.get(i);
				if (entry.isDefaultRoute() && "rmnet0".equalsIgnoreCase(entry.iface)) {
					if (IpUtils.isUsable(entry.gateway)) {
						return entry.gateway;
					}
				}
			}
			return null;
		}

		static public final class RouteEntry {
			public final String destination;

			public final String gateway;

			public final String genmask;

			public final String flags;

			public final String metric;

			public final String ref;

			public final String use;

			public final String iface;

			private RouteEntry(String destination, String gateway,
					String genmask, String flags, String metric, String ref,
					String use, String iface) {
				// Every field is stored trimmed; a null argument throws NullPointerException.
				this.destination = destination.trim();
				this.gateway = gateway.trim();
				this.genmask = genmask.trim();
				this.flags = flags.trim();
				this.metric = metric.trim();
				this.ref = ref.trim();
				this.use = use.trim();
				this.iface = iface.trim();
			}

			/**
			 * Matches only a literal "default" destination, in any case.
			 */
			public boolean isDefaultRoute() {
				return "default".equalsIgnoreCase(destination);
			}

			/**
			 * @return the iface
			 */
			public String getIface() {
				return iface;
			}

			@Override
			public String toString() {
				return "destination:" + destination + " gateway:" + gateway
						+ " genmask:" + genmask + " flags:" + flags
						+ " metric:" + metric + " ref:" + ref + " use:" + use
						+ " iface:" + iface;
			}
		}

		@Override
		public String toString() {
			return entries.toString();
		}
	}

	

	/**
	 * Null-safe: a null list logs nothing, otherwise each line is logged verbose under logTag.
	 */
	private static void logLines(List<String> lines) {
		if (lines != null) {
			for (String string : lines) {
				SenterLog.logVerbose(logTag, string);
			}
		}
	}

}
