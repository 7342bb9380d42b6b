/*
 * Drives a speed test module reached through a TCP server on port 15566, swapping JSON commands
 * for event callbacks. start4 prepares the module and the eth0 address on a background thread,
 * then marks the state READY and starts a reply timeout. Each command method cancels the running
 * timer, wraps its JSON under a "param" key, packs it with CommandPacker and sends it through
 * sendBytes, which stamps the send time, then starts a new timer. Replies pass from the TCP server
 * to MessageForwarder, then to the current manager's protocol and on to ProtocolCallback, which
 * maps event codes to UI reports and mostly stops the timer. The timer, callbacks, state and
 * region code are static, so every instance shares them.
 */
package com.ralvivan;

import com.ralvivan.support.util.LogUtil2;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralvivan.speedtestsdk.bean.SpeedTestResultBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.DHCPBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.PPPoeBean;
import com.ralvivan.speedtestsdk.bean.netConfigTypeBean.StaticIpBean;
import com.ralvivan.support.openapi.SpeedTestOpenApi;
import com.ralvivan.support.openapi.SuperModuleConst;
import com.ralvivan.support.util.DeviceIdentity;
import com.ralvivan.support.util.JsonUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public  class SpeedTestManager extends BaseSpeedTestManager {
	private static int STATE_IDLE = 0;
	public static String TAG = "BananaM2plusSpeedTestManager";
	public static int DEFAULT_TIMEOUT = 90000;
	public static int COMMAND_TIMEOUT = 90000;
	/**
	 * Stays -1 until a module property event (-87) stores arg1; while it is -1, startCountdown and
	 * waitCountdown return at once.
	 */
	public static int regionCode = -1;
	public static int STATE_READY = 1;
	private static SpeedTestManager activeManager;
	private static SpeedTestOpenApi.UICallback uiCallback;
	private static SpeedTestOpenApi.TransCallback transCallback;
	private static int discernTypeInt = -1;
	private static String discernTypeString = "";
	private static final int PORT = 15566;
	/**
	 * Time of the last command sent; the timer measures elapsed time from this value.
	 */
	private static long lastSendTime;
	private static long lastActiveTime;
	private static Timer timer;
	private static long elapsedTime;
	private static final String LOCAL_IP = "192.168.2.2";
	private static final String NETMASK = "255.255.255.0";
	/**
	 * Becomes READY only at the end of start4's thread, and goes back to IDLE in powerOff;
	 * powerOff blocks while it is IDLE.
	 */
	public static int state = STATE_IDLE;
	public static boolean timedOut = false;
	private DeviceProfile speedTestModule;
	private DataChannel2 protocol = null;
	private TcpSocketServer connection;
	private MessageForwarder listener;
	/**
	 * Set by the startCountdown thread when its count ends, and polled by waitCountdown.
	 */
	public boolean timeUp = false;
	private ProtocolCallback protocolCallback;


	/**
	 * The listener must exist before the server that reports to it. Events arriving before
	 * create() assigns activeManager are dropped.
	 */
	public SpeedTestManager() throws IOException {

		listener = new MessageForwarder();
		connection = new TcpSocketServer(listener, PORT);
		LogUtil2.debug(TAG,"TCP服务起");
		protocolCallback = new ProtocolCallback();

		protocol = new SpeedModuleProtocol(protocolCallback);
	}

	/**
	 * Each call builds a new manager and a new TCP server on PORT, replacing activeManager.
	 */
	public static BaseSpeedTestManager create() throws IOException {
		if (activeManager != null) {
			activeManager = null;
		}
		activeManager = new SpeedTestManager();
		LogUtil2.info("", "重新生成BananaM2plusSpeedTestManager");
		return activeManager;
	}

	@Override
	public void setUiCallback(SpeedTestOpenApi.UICallback callback) {
		uiCallback = callback;
	}

	@Override
	public boolean start4(SpeedTestOpenApi.UICallback callback) {
		this.uiCallback = callback;
		new Thread() {
			@Override
			public void run() {
				speedTestModule = DeviceProfile.getInstance();
				state = STATE_IDLE;
				LogUtil2.debug(TAG, "给测速模块加电");

				GatherProxy.getInstance().reportSpeedTestInit();
				speedTestModule.pauseTest();
				speedTestModule.releaseResources();
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				try {
					// API 21 and above also get a gateway and two DNS servers; older releases get
					// only the address and mask.
					if (Build.VERSION.SDK_INT >= 21) {
						NCardManager.configureEth0(LOCAL_IP, NETMASK, "192.168.2.1", "114.114.114.114", "8.8.8.8");
					} else if (Build.VERSION.SDK_INT < 21) {
						NCardManager.configureEth0(LOCAL_IP, NETMASK, null, null, null);
					}
				} catch (NCardException e) {
					e.printStackTrace();
				}
				// 未获取到IP时再配置一次
				if (true == TextUtils.isEmpty(NetCardInfoReader.getNetInfoOrEmpty().getIP())) {
					if (!Thread.interrupted()) {
						try {
							if (Build.VERSION.SDK_INT >= 21) {
								NCardManager.configureEth0(LOCAL_IP, NETMASK, "192.168.2.1", "114.114.114.114", "8.8.8.8");
							} else if (Build.VERSION.SDK_INT < 21) {
								NCardManager.configureEth0(LOCAL_IP, NETMASK, null, null, null);
							}
						} catch (NCardException e) {
							e.printStackTrace();
						}
					}
				}
				LogUtil2.debug(TAG, "通道打开");
				state = STATE_READY;
				connection.write(null);
				LogUtil2.debug(TAG, "界面回调赋值，界面可接收数据");
				lastSendTime = lastActiveTime = System.currentTimeMillis();
				// The first timeout is measured from the send time set just above, so no reply
				// within 90000 ms reports a timeout.
				startTimer(DEFAULT_TIMEOUT, 169);
			}
		}.start();
		return false;
	}

	//倒记时断电
	public synchronized void startCountdown(final int second) {
		// No region code means no module property event has arrived yet, so no countdown is sent
		// and powerOff goes on without waiting.
		if (regionCode == -1) {
			return;
		}
		byte[] bytes = CommandPacker.packEmptyB();
		// The reply timer is stopped before the final packet so that it cannot report a timeout
		// while the module powers down.
		cancelTimer();
		sendBytes(bytes);
		// 启动线程实现计时
		new Thread() {
			@Override
			public void run() {
				int i = 0;
				// The thread counts second - 2 seconds, and the caller sleeps the other 2 below;
				// for second = 8 that is 6 one-second steps, plus 2, or about 8 seconds in all.
				while (i < second - 2) {
					i++;
					LogUtil2.info(TAG, "计时" + i + "s");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				timeUp = true;
				LogUtil2.info(TAG, "计时时间到，可以断电");
			}
		}.start();
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	// 循环等待计时的时间到
	public void waitCountdown(int second) {
		if (regionCode == -1) {
			return;
		}
		int i = 0;
		// Returns once timeUp is set or after second polls of one second each, whichever comes
		// first; with 8 it waits at most about 8 seconds.
		while (true == !timeUp && i < second) {
			i++;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean powerOff(int type) throws IOException {
		boolean closResult = false;
		// Cleared first so that waitCountdown waits for the countdown this call starts, not for
		// one from an earlier call.
		timeUp = false;
		cancelTimer();
		if (state == STATE_IDLE) {
			// Polls every 500 ms until start4's thread sets READY; if start4 is never called, this
			// loop does not end.
			while (state == STATE_IDLE) {
				try {
					Thread.sleep(500);
					LogUtil2.info(TAG, "等待硬件初始化完成");
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (state == STATE_READY) {
			startCountdown(8);
			connection.flush();
			cancelTimer();
			// A type of 1 skips starting NCardManager's init thread; any other value starts it.
			if(type!=1){
				NCardManager.startInitThread();
			}
			if (speedTestModule != null) {
				waitCountdown(8);
				LogUtil2.debug(TAG, "给测速模块断电");
				speedTestModule.resumeTest();
				// The connection, listener and protocol references are dropped, so later events
				// reaching MessageForwarder find no protocol and are ignored.
				connection = null;
				listener = null;
				protocol = null;
				SpeedModuleProtocol.currentHandler = null;
				LogUtil2.info(TAG, "倒计时到时，断电");
			}
			state = STATE_IDLE;
			uiCallback.powerOffReport();
			closResult = true;
		}
		GatherProxy.getInstance().reportSpeedTestStop();
		return closResult;
	}

	@Override
	public boolean transparentTransfer(JSONObject orderJson, SpeedTestOpenApi.TransCallback callback) {
		JSONObject param = new JSONObject();
		transCallback = callback;
		// 取消计时
		cancelTimer();
		// 保存辨别方式的字段值
		try {
			// The two discern fields are kept in statics and handed back, unchanged, with the
			// pass-through reply (-91); a missing key falls back to -1 or "".
			discernTypeInt = orderJson.getInt("discernTypeInt");
			Log.d(TAG, "transparentTransfer: discernTypeInt=" + discernTypeInt);
		} catch (JSONException e) {
			discernTypeInt = -1;
			Log.w(TAG, "transparentTransfer: No value for discernTypeInt");
		}
		try {
			discernTypeString = orderJson.getString("discernTypeString");
			Log.d(TAG, "transparentTransfer: discernTypeString=" + discernTypeString);
		} catch (JSONException e) {
			discernTypeString = "";
			Log.w(TAG, "transparentTransfer: No value for discernTypeString");
		}
		try {
			param.put("param", orderJson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		byte[] pack = CommandPacker.packStop(param.toString());
		sendBytes(pack);
		// 开启计时
		startTimer(COMMAND_TIMEOUT, 12);
		// Always returns false, whether or not the send worked; the outcome comes later through
		// the callbacks.
		return false;
	}

	@Override
	public boolean sendJson(JSONObject jsonObject) {
		cancelTimer();
		JSONObject param = new JSONObject();
		try {
			param.put("param", jsonObject);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		byte[] pack = CommandPacker.packStop(param.toString());
		sendBytes(pack);
		// 开启计时
		startTimer(COMMAND_TIMEOUT, 12);
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void sendMeid() {
		cancelTimer();
		String meid = "";
		JSONObject meidJson = new JSONObject();
		JSONObject param = new JSONObject();
		meid = DeviceIdentity.getImei();
		try {
			meidJson.put("meid", meid);
			param.put("param", meidJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendBytes(CommandPacker.packControl(param.toString()));
		// 开启计时，超时后通知界面
		startTimer(DEFAULT_TIMEOUT, 12);
	}

	@Override
	public boolean configureNetwork(SpeedTestOpenApi.Netconfigurate netconfigure)
			throws Exception {
		// The networkMode tag picks the bean type: DHCP is 0xC2, PPPoE 0xC3 with name and
		// password, and static IP 0xC1 with address, mask, gateway and DNS. Any other type sends
		// an empty inner object.
		cancelTimer();
		JSONObject param4net = new JSONObject();
		if (netconfigure instanceof DHCPBean) {
			param4net.put("networkMode", "0xC2");
		} else if (netconfigure instanceof PPPoeBean) {
			param4net.put("networkMode", "0xC3");
			PPPoeBean pppoeBean = (PPPoeBean) netconfigure;
			param4net.put("pppoeName", pppoeBean.userName);
			param4net.put("pppoePassword", pppoeBean.passWord);
		} else if (netconfigure instanceof StaticIpBean) {
			param4net.put("networkMode", "0xC1");
			StaticIpBean staticIpBean = (StaticIpBean) netconfigure;
			param4net.put("staticIp", staticIpBean.IP);
			param4net.put("staticMask", staticIpBean.SubnetMask);
			param4net.put("staticGateway", staticIpBean.Gateway);
			param4net.put("staticDns", staticIpBean.DNS);
		}
		JSONObject param = new JSONObject();
		param.put("param", param4net);
		boolean result = sendBytes(CommandPacker.packSetting(param.toString()));
		// 开启60s计时，超时后通知界面
		startTimer(60000, 166);
		return result;
	}


	@Override
	public boolean sendSpeedTestConfig(SpeedTestOpenApi.NetSpeedTestConfigBean speedTestConfigBean) {
		cancelTimer();
		JSONObject speedTestOrderjson = new JSONObject();
		JSONObject param = new JSONObject();
		try {
			// When speedTestOrder is not valid JSON, the raw text is sent under the "zjparam" key
			// instead of being dropped.
			speedTestOrderjson = new JSONObject(speedTestConfigBean.speedTestOrder);
		} catch (JSONException e2) {
			try {
				e2.printStackTrace();
				speedTestOrderjson.put("zjparam",speedTestConfigBean.speedTestOrder);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			param.put("param", speedTestOrderjson);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		boolean result = sendBytes(CommandPacker.packQuery(param.toString()));
		// 开启计时，超时后通知界面
		startTimer(DEFAULT_TIMEOUT, 12);
		return result;
	}

	// 发下周期查询指令
	@Override
	public boolean sendQuery() {
		cancelTimer();
		byte[] pack = CommandPacker.packEmptyA();
		boolean result = sendBytes(pack);
		// 开启计时，超时后通知界面
		startTimer(DEFAULT_TIMEOUT, 12);
		return result;
	}

	@Override
	public boolean destroy(SuperModuleConst.ProcessEnum processEnum) {
		LogUtil2.info(TAG, "mBananaM2plusSpeedTestManager销毁了");
		cancelTimer();
		activeManager = null;
		instance = null;
		return true;
	}

	private void sendTime() {
		String time;
		JSONObject timeJson = new JSONObject();
		Date date = new Date();
		// Sends local time as a 14-digit string, from year down to seconds, packed as a reset
		// command; it is sent only when the module asks for it (-63).
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		time = format.format(date);
		JSONObject param = new JSONObject();
		try {
			timeJson.put("time", time);
			param.put("param", timeJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendBytes(CommandPacker.packReset(param.toString()));
	}


	/**
	 * Builds the same {"param":{"meid":...}} body as sendMeid but packs it with packStart and
	 * starts no timer, since it answers a module request (event 14).
	 */
	private void sendDeviceId() {
		String deviceId = "";
		JSONObject deviceIdJson = new JSONObject();
		JSONObject param = new JSONObject();
		deviceId = DeviceIdentity.getImei();
		try {
			deviceIdJson.put("meid", deviceId);
			param.put("param", deviceIdJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendBytes(CommandPacker.packStart(param.toString()));
	}

	public class ProtocolCallback extends EventListener2 {
		@Override
		public void onEvent(int what, int arg1, int arg2, Object obj) {
			// The cast keeps the low 8 bits, so event codes above 127 arrive as negative cases;
			// for example what = 166 (0xA6) becomes -90, and 169 becomes -87.
			switch ((byte) what) {
				case 0: { // 升级提示
					// 发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！
					uiCallback.ReportTest(0, "发现最新版本，请连接3G或wifi进行升级，不升级应用将无法使用！");
					LogUtil2.info(TAG, "告诉界面升级");
					cancelTimer();
					break;
				}
				case 46: { // 升级结果
					cancelTimer();
					String resultMsg;
					if (arg1 == 0) {
						resultMsg = "无须升级";
					} else if (arg1 == 1) {
						resultMsg = "升级成功";
					} else if (arg1 == 2) {
						resultMsg = "连不上服务器";
					} else if (arg1 == 3) {
						resultMsg = "服务器无响应";
					} else if (arg1 == 4) {
						resultMsg = "下载文件异常";
					} else if (arg1 == 5) {
						resultMsg = "服务端响应异常";
					} else {
						resultMsg = "未知异常";
					}
					uiCallback.ReportTest(17, resultMsg);
					break;
				}
				// Only arg1 == 1 counts as success (114); 17, 18 and 19 have their own messages,
				// and any other value reports a general failure, all under 115.
				case -90: { // 网络配置的回复
					cancelTimer();
					String errorMsg = null;
					if (arg1 == 1) {
						uiCallback.ReportTest(114, null);
					} else if (arg1 == 19) {
						errorMsg = "参数配置有误";
						uiCallback.ReportTest(115, errorMsg);
					} else if (arg1 == 17) {
						errorMsg = "用户名密码错误";
						uiCallback.ReportTest(115, errorMsg);
					} else if (arg1 == 18) {
						errorMsg = "网络不通";
						uiCallback.ReportTest(115, errorMsg);
					} else {
						errorMsg = "网络配置失败";
						uiCallback.ReportTest(115, errorMsg);
					}
					break;
				}
				case 12: {  // 周期查询的回复
					SpeedTestResultBean resultBean = (SpeedTestResultBean) obj;
					SpeedTestOpenApi.SpeedTestResult speedTestResult = resultBean.translateToApiSpeedTestResult(resultBean);
					uiCallback.speedTestResultReport(arg1, speedTestResult);
					LogUtil2.info(TAG, "准备发到界面的数据--》" + JsonUtils.toJson2(obj));
					// A zero status leaves the timeout running, so the next periodic reply must
					// still come within the limit; any other status stops it.
					if (arg1 != 0) {
						cancelTimer();
					}
					break;
				}
				case 5: { // Json格式错误
					cancelTimer();
					uiCallback.ReportTest(5, "json格式异常");
					break;
				}
				case -91: {  // 透传的回复
					cancelTimer();
					if (transCallback != null) {
						transCallback.transReport(116, discernTypeInt, discernTypeString, (String) obj);
					}
					uiCallback.ReportTest(116, (String) obj);
					break;
				}
				// The time and device-id requests answer the module directly and leave the running
				// timer untouched.
				case -63: { //请求发送时间
					sendTime();
					break;
				}
				case 14: {  //请求发送设备号
					sendDeviceId();
					break;
				}
				case -87: { //模块属性
					cancelTimer();
					// The region code is stored only while a UI callback is set; without one, the
					// event is dropped and countdowns stay off.
					if (null != uiCallback) {
						regionCode = arg1;
						uiCallback.speedModulePropertyReport((SpeedModuleConfig.ModuleProperty) obj);
						LogUtil2.debug(TAG,"收到区域号："+regionCode);
					}
					break;
				}
				case 62: {
					cancelTimer();
					// Reports the one-byte value in arg1 as spaced hex, joined by a dash to arg2
					// in decimal.
					uiCallback.ReportTest(227, com.ralvivan.support.util.ByteUtils.toSpacedHexString((byte) arg1) + "-" + arg2);
					Log.e(TAG, "收到json错误");
					break;
				}
				case -88:
					if (null == uiCallback) {
						break;
					}
					SpeedTestResultBean resultBean = (SpeedTestResultBean) obj;
					SpeedTestOpenApi.SpeedTestResult speedTestResult = resultBean.translateToApiSpeedTestResult(resultBean);
					uiCallback.speedTestResultReport(168, speedTestResult);
					cancelTimer();
					break;
			}
		}
	}

	/**
	 * 发送数据并记录发送时间
	 *
	 * @param bytes 数据
	 */
	private boolean sendBytes(byte[] bytes) {
		// Both times are reset on every send, so each command starts its timeout from zero.
		boolean result = connection.writeBytes(bytes);
		lastSendTime = lastActiveTime = System.currentTimeMillis();
		return result;
	}


	// 开启计时器
	public static void startTimer(final int timeLimit, final int commandCode) {
		timer = new Timer();
		timedOut = false;
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				LogUtil2.debug(TAG,"计时器计时");
				lastActiveTime = System.currentTimeMillis();
				elapsedTime = lastActiveTime - lastSendTime;
				// The check runs every second from the start; with a 90000 ms limit the report
				// fires on the first tick at or past 90 s, and timedOut keeps it to one report.
				if (false == timedOut) {
					if (elapsedTime >= timeLimit) {
						timedOut = true;
						LogUtil2.info(TAG, "通讯超时");
						cancelTimer();
						uiCallback.ReportTest(225, "timeout");
					}
				}
			}
		};
		timer.schedule(task, 0, 1000);
	}

	// 取消计时器
	public static void cancelTimer() {
		// Does nothing when no timer is set, so it can be called any number of times; the timer is
		// set to null so that the next startTimer builds a new one.
		try {
			if (timer != null) {
				LogUtil2.debug(TAG, "计时器关闭");
				timer.cancel();
				timer.purge();
				timer = null;
			}
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Static, so it always forwards to the current activeManager rather than the one that created it.
	 */
	public static class MessageForwarder implements EventListener {
		@Override
		public void onEvent(int sign, int arg1, int arg2, Object object) {
			if (activeManager != null) {
				LogUtil2.info(TAG, "mBananaM2plusSpeedTestManager不为空");
				if (activeManager.protocol != null) {
					LogUtil2.info(TAG, "mBananaM2plusSpeedTestManager.mIProtocol不是空的");
				} else {
					LogUtil2.info(TAG, "mBananaM2plusSpeedTestManager.mIProtocol是空的");
				}
			} else {
				LogUtil2.info(TAG, "mBananaM2plusSpeedTestManager是空的");
			}
			// Events are forwarded only when both a manager and its protocol exist; after powerOff
			// clears protocol, or before create() returns, they are dropped.
			if (activeManager != null && activeManager.protocol != null) {
				activeManager.protocol.onEvent(sign, arg1, arg2, object);
			}
		}

	}
}
