/*
 * Drives the ping cycle through one NotifyChecker and the static DUMMY_STAGE: each 164 reply to
 * NetCardInfoReader.setStaticIpAsync is read by stage, success at stage 1 starts the ping thread
 * and success at stage 2 ends the cycle. Callers see only 165 events, sent to the stored Handler
 * and to the listener unless it is the checker itself: each output line as 165 85 1, end of output
 * as 165 85 0, ping done and restore done each as 165 0 0, and a -1 reply as 165 -1 with a stage
 * text.
 */
package com.ralvivan.support.client.hangzhou;

import android.os.Handler;
import android.util.Log;

import com.ralvivan.NetCardInfoReader;
import com.ralvivan.DeviceProfile;
import com.ralvivan.support.openapi.IHandlerLikeNotify;
import com.ralvivan.support.openapi.StNetCfgInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Pings a target by giving the device a static IP beside it, then running ping once the network
 * layer reports success, and then sets the device's original address back. All state is static,
 * so one ping runs at a time.
 */
public class NetLayerAPI {
	private static final int STAGE_PING_SETTINGS_TARGET_IP = 1;
	private static final int STAGE_PING_RESTORE_IP = 2;

	/**
	 * Read only when the ping command is built after the address change, so SET_PING_PARAMS called
	 * before then also affects a ping already started; no range check is made.
	 */
	private static int PING_PACKAGE_SIZE = 1400;
	private static int PING_COUNT = 4;

	private static Handler HANDLER;
	private static IHandlerLikeNotify NOTIFY;
	private static IHandlerLikeNotify NOTIFY_CHECKER = new NotifyChecker();
	private static String TARGET_IP;
	private static StNetCfgInfo ORIGINAL_CFG;
	private static int DUMMY_STAGE;

	public static void SET_PING_PARAMS(int count, int packageSize) {
		PING_COUNT = count;
		PING_PACKAGE_SIZE = packageSize;
	}

	private static boolean isEmpty(String str) {
		return null == str || 0 == str.trim().length();
	}

	/**
	 * Runs the command through cmd.exe when os.name contains "ows" and through sh otherwise, so
	 * the whole string is parsed by the shell.
	 */
	private static String EXEC(String cmd) {
		String[] _cmd =
				System.getProperty("os.name").contains("ows") ?
						new String[]{// WINDOWS
								"cmd.exe", "/c", cmd}
						:
						new String[]{// ANDROID, LINUX
								"sh", "-c", cmd};

		StringBuilder out = new StringBuilder();
		try {
			Process p = Runtime.getRuntime().exec(_cmd);
			BufferedReader normal = new BufferedReader(new InputStreamReader(p
					.getInputStream()), 5555);
			BufferedReader error = new BufferedReader(new InputStreamReader(p
					.getErrorStream()), 5555);
			String buff;
			// Each pass reads stdout first and turns to stderr only once stdout has ended, so all
			// output lines come before all error lines; blank lines are neither kept nor reported.
			while (true) {
				if (null == (buff = normal.readLine()))
					if (null == (buff = error.readLine()))
						break;
				if (!isEmpty(buff)) {
					out.append(buff + "\n");
					NOTIFY_CHECKER.onNotify(165, 85, 1, buff);
				}
			}
			// Sent only when both streams end; on an exception it is skipped and the output read
			// so far is returned.
			NOTIFY_CHECKER.onNotify(165, 85, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out.toString();
	}

	public static boolean IS_ETH0_ENABLED() {
		return NetCardInfoReader.isReady();
	}

	public static void DISABLE_ETH0() {
		if (NetCardInfoReader.isReady())
			DeviceProfile.getInstance().stopNetcard();
	}

	public static boolean PING(String ip, Handler handler) {
		return PING(ip, "255.0.0.0", handler);
	}

	public static boolean PING(String ip, IHandlerLikeNotify notify) {
		return PING(ip, "255.0.0.0", notify);
	}

	public static boolean PING(String ip, String netmask, Handler handler) {
		if (handler == null)
			return false;
		HANDLER = handler;
		return PING(ip, netmask, NOTIFY_CHECKER);
	}

	public static boolean PING(String ip, String netmask, IHandlerLikeNotify notify) {
		// ip 会拼进 shell 命令, 只接受数字和点
		if (isEmpty(ip) || isEmpty(netmask) || ip.lastIndexOf(".") <= 0 || netmask.lastIndexOf(".") <= 0
				|| !ip.matches("[0-9.]+") || ip.endsWith("."))
			return false;
		int i = Integer.parseInt(ip.substring(ip.lastIndexOf(".") + 1));
		if (i > 200) --i;
		else ++i;
		StNetCfgInfo staticIpPara =
				new StNetCfgInfo(ip.substring(0, ip.lastIndexOf(".") + 1) + i, netmask, ip, "", "");
		Log.e("setSn", "打印一下当前的IP = " + staticIpPara.getIP());
		NOTIFY = notify;
		TARGET_IP = ip;
		// Saved before the change so the ping thread can set it back afterwards.
		ORIGINAL_CFG = NetCardInfoReader.getNetInfoOrEmpty();
		// Set before the async call so its first 164 reply is read as the target-setting stage.
		DUMMY_STAGE = STAGE_PING_SETTINGS_TARGET_IP;
		NetCardInfoReader.setStaticIpAsync(staticIpPara, NOTIFY_CHECKER);
		return true;
	}

	private static class NotifyChecker implements IHandlerLikeNotify {
		public void onNotify(int what, int arg1, int arg2, Object obj) {
			switch (what) {
				case 164:
					if (arg1 == -1) {
						String dummy;
						switch (DUMMY_STAGE) {
							case STAGE_PING_SETTINGS_TARGET_IP:
								dummy = "when setting to target";
								break;
							case STAGE_PING_RESTORE_IP:
								dummy = "when restoring IP";
								break;
							default:
								dummy = null;
						}
						if (NOTIFY != null && NOTIFY != NOTIFY_CHECKER)
							NOTIFY.onNotify(165, arg1, arg2, dummy);
						if (HANDLER != null)
							HANDLER.sendMessage(HANDLER.obtainMessage(165, arg1, arg2, dummy));
					} else if (arg1 == 0)
						switch (DUMMY_STAGE) {
							case STAGE_PING_SETTINGS_TARGET_IP:
								new Thread() {
									public void run() {
										try {
											// Waits 1 s, or 10 s in all on ST317; an exception in
											// the wait is ignored and the ping still runs.
											sleep(1000);
											// ST317 需要额外等待9s
											switch (DeviceProfile.getInstance().getProductModel()) {
												case ST317:
													sleep(9000);
													break;
											}
										} catch (Exception e) {
										}
										EXEC("ping -c " + PING_COUNT + " -s "
												+ PING_PACKAGE_SIZE + " " + TARGET_IP);
										// The stage switches only after the ping output is read.
										// The original address is then set back; its 164 reply
										// is reported as 165 0 0, or 165 -1 "when restoring IP".
										DUMMY_STAGE = STAGE_PING_RESTORE_IP;
										if (NOTIFY != null && NOTIFY != NOTIFY_CHECKER)
											NOTIFY.onNotify(165, 0, 0, null);
										if (HANDLER != null)
											HANDLER.sendMessage(HANDLER.obtainMessage(165, 0, 0, null));
										NetCardInfoReader.setStaticIpAsync(ORIGINAL_CFG, NOTIFY_CHECKER);
									}
								}.start();
								break;
							// Restore success gives a second 165 0 0, so a caller sees 165 0 0
							// once after the ping and again after the restore.
							case STAGE_PING_RESTORE_IP:
								if (NOTIFY != null && NOTIFY != NOTIFY_CHECKER)
									NOTIFY.onNotify(165, 0, 0, null);
								if (HANDLER != null)
									HANDLER.sendMessage(HANDLER.obtainMessage(165, 0, 0, null));
								break;
						}
					break;
				// 165 events, such as output lines from EXEC, are forwarded unchanged.
				case 165:
					if (NOTIFY != null && NOTIFY != NOTIFY_CHECKER)
						NOTIFY.onNotify(what, arg1, arg2, obj);
					if (HANDLER != null)
						HANDLER.sendMessage(HANDLER.obtainMessage(what, arg1, arg2, obj));
					break;
				default:
					break;
			}
		}
	}
}
