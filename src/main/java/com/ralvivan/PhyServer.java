/*
 * Runs the modem session in the background and publishes parsed modem data to a Handler. start()
 * spawns a thread whose run() resets the shared caches and calls init(), which connects, posts
 * report messages, and then applies the mode stored by setMode, so setMode must come before start.
 * The commander thread drives the config, params, route, stats and PVC workers in turn; each
 * parses a modem reply into a static map list, copies it into a Bundle list and posts that list.
 * getBundles hands the same lists to callers, while handleRequest sends mode or PVC changes
 * through the same synchronized path used by polling.
 */
package com.ralvivan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 *         处理连接Modem的后台线程类
 * 
 *         线程开始时，获取并登录ModemConnection；销毁时断开连接。
 * 
 */
public class PhyServer implements Runnable {
	public static final int CACHE_COLOR_HINT = android.R.attr.cacheColorHint;
	/**
	 * Created on the first getInstance call; later calls return it and keep the handler passed on
	 * that first call.
	 */
	private static PhyServer instance = null;
	private final String tag = "PhyServer";
	/**
	 * Thread that runs init(); ACTION_STOP and destroy interrupt it.
	 */
	Thread thread;
	private Handler handler;
	/**
	 * Set by init(); null when login fails or throws, and cleared by destroy.
	 */
	private ModemConnection modem;
	
	/**
	 * 异常和状态数据((-----------------------------------)
	 */
	private ArrayList<Bundle> paramsBundles = new ArrayList<Bundle>();
	/**
	 * These Bundle lists are rebuilt in place by copyToBundles, so the one instance posted to the
	 * handler or returned by getBundles shows later refreshes.
	 */
	private ArrayList<Bundle> statsBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> routeBundles = new ArrayList<Bundle>();
	private ArrayList<Bundle> configBundles = new ArrayList<Bundle>();
	/**
	 * Counts transitions into showtime seen by the commander, including showtime at the first
	 * pass; run() resets it to 0, and copyWithState writes it into the first config bundle.
	 */
	private int activateCount = 0;
	private ArrayList<Bundle> pvcBundles = new ArrayList<Bundle>();
	/**
	 * Modem响应的解析结果
	 */
	private static List<Map<String, Object>> dslConfigList = new ArrayList<Map<String, Object>>();
	/**
	 * Static parse targets shared by every instance; both the constructor and run() clear them so
	 * new sessions begin empty.
	 */
	private static List<Map<String, Object>> dslParamsList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> dslStatsList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> dslRouteList = new ArrayList<Map<String, Object>>();
	private static List<Map<String, Object>> pvcList = new ArrayList<Map<String, Object>>();
	/**
	 * 任务管理类((-----------------------------------)
	 */
	private ParamsWorker paramsWorker = new ParamsWorker();
	/**
	 * Only clockWorker and commander get threads in applyAction; the other workers' doWork runs on
	 * the commander thread, each throttled by its own intervalMs and lastRunTime.
	 */
	private RouteWorker routeWorker = new RouteWorker();
	private ConfigWorker configWorker = new ConfigWorker();
	private StatsWorker statsWorker = new StatsWorker();
	private ClockWorker clockWorker = new ClockWorker();
	private CommanderWorker commander = new CommanderWorker();
	private PvcWorker pvcWorker = new PvcWorker();
	/** 工作设定(-----------------------------------) */

	/**
	 * 设置动作code
	 */
	public final static int ACTION_START = 2;
	public final static int ACTION_STOP = 4;
	/**
	 * -1 matches neither action, so applyAction does nothing until setMode is called.
	 */
	private int mode = -1;

	public static final long IDLE_TIMEOUT_MS = 300000L;

	/**
	 * Returns the live list, or null when it is empty or the kind is unknown; an empty PVC list
	 * also sets needsPoll so the commander's next PVC step queries the modem.
	 */
	public ArrayList<Bundle> getBundles(DslConstants.DataKind dataKind) {
		if (dataKind == null)
			return null;
		switch (dataKind) {
		case Condtion:
			if (configBundles.isEmpty())
				return null;
			return configBundles;
		case Params:
			if (paramsBundles.isEmpty())
				return null;
			return paramsBundles;
		case ErrorStatistics:
			if (statsBundles.isEmpty())
				return null;
			return statsBundles;
		case ChannelBits:
			if (routeBundles.isEmpty())
				return null;
			return routeBundles;
		case Pvc:
			if (pvcBundles.isEmpty()) {
				pvcWorker.requestPoll();
				return null;
			}
			return pvcBundles;
		default:
			break;
		}
		return null;
	}

	/**
	 * 获取单例实例，并清除命令缓存
	 */
	public static PhyServer getInstance(Handler handler) {
		if (null == instance) {
			instance = new PhyServer(handler);
		}
		// The command cache is cleared on every call, even when an existing instance is returned.
		DslCommandFactory.clearCache();
		return instance;
	}

	/**
	 * 构造器：设置handler并清空缓存；不会立即启动操作
	 */
	PhyServer(Handler handler) {

		XdslLog.logInfo(tag, "PhyServer\u521d\u59cb\u5316");
		this.handler = handler;
		// Clears the static lists so data parsed in an earlier session is not republished.
		if (null != dslConfigList)
			dslConfigList.clear();
		if (null != dslParamsList)
			dslParamsList.clear();
		if (null != dslStatsList)
			dslStatsList.clear();
		if (null != dslRouteList)
			dslRouteList.clear();
		if (null != pvcList)
			pvcList.clear();
	}

	/**
	 * 设置动作mode
	 * 
	 * @param aimMode
	 *            ACTION_START 或 ACTION_STOP
	 */
	public void setMode(int aimMode) {
		// init() reads this after connecting; a later change takes effect only on the next
		// applyMode.
		this.mode = aimMode;
	}

	/**
	 * 启动或停止线程
	 */
	public void applyMode() {
		applyAction(this.mode);
	}

	/**
	 * 启动此线程
	 */
	public void start() {
		// A new thread is made only when none is alive, so repeated start calls never run init
		// twice at once.
		if (null == thread || !thread.isAlive()) {
			thread = new Thread(this, "PhyServer.initSocket");
			thread.start();
		}
	}

	/**
	 * 重置状态与缓存后初始化连接，并按mode启动或停止工作线程
	 */
	public void run() {

		/**
		 * 初始化HashMap的缓存 初始化登录对象 初始化socket
		 */
		DslCommandFactory.clearCache();
		// These flags make the commander's first pass run initialize(), and its first incremental
		// pass reread config, params and route.
		commander.firstRun = true;
		commander.configChanged = true;
		commander.lastActive = false;
		pvcWorker.needsPoll = true;
		activateCount = 0;
		if (null != dslConfigList)
			dslConfigList.clear();
		if (null != dslParamsList)
			dslParamsList.clear();
		if (null != dslStatsList)
			dslStatsList.clear();
		if (null != dslRouteList)
			dslRouteList.clear();
		if (null != pvcList)
			pvcList.clear();
		// init runs on this thread and blocks while connecting.
		init();

	}

	/**
	 * START launches the clock and commander only if they are not alive; STOP interrupts the init
	 * thread and both workers, whose run loops then call onStop to clear their data.
	 */
	private void applyAction(int actionCode) {
		switch (actionCode) {
		case ACTION_START:
			if (!clockWorker.isRunning()) {
				clockWorker.startThread();
			}
			if (!commander.isRunning()) {
				XdslLog.logVerbose(tag, "^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^\u7b49\u5f85\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026\u2026");
				commander.startThread();
			}

			break;
		case ACTION_STOP:
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			if (clockWorker != null) {
				clockWorker.stopThread();
			}
			if (commander != null) {
				commander.stopThread();
			}

			break;
		default:
			break;
		}

	}

	/**
	 * 修改PVC的VPI/VCI并提交，之后请求重新读取PVC
	 */
	private synchronized boolean modifyPvc(String aimName, String aimVpi, String aimVci) throws InterruptedException {
		// The same 500 ms timeout applies to both the modify and the commit.
		long timeout = 500;
		boolean result = false;
		// A null or empty argument returns false before any modem command.
		if (aimName == null || aimVpi == null || aimVci == null || aimName.length() == 0 || aimVpi.length() == 0 || aimVci.length() == 0)
			return false;
		// 执行改变Pvc的动作

		String command = "modify atm vc intf ifname " + aimName + " vpi " + aimVpi + " vci " + aimVci;
		try {
			List<String> r = this.modem.sendCommand(command, (int) timeout);
			if (r != null) {
				XdslLog.logDebug(tag, "getCurrentVpiVci: receivedStringList.size() = " + r.size());
				// Commit is sent only after a non-null modify reply, and the result is true only
				// when both replies are non-null.
				r = this.modem.sendCommand("commit", (int) timeout);
				if (r != null)
					result = true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// A PVC read is requested whatever the result, so the next PVC step publishes the modem's
		// current state.
		pvcWorker.requestPoll();
		return result;

	}

	/**
	 * The operation string must equal an enum constant name; null or unknown names make valueOf
	 * throw, which is caught and returns false, as do operations without a case.
	 */
	public synchronized Boolean handleRequest(Bundle message) {
		try {
			String operation = message.getString("EnumXdslOperations");
			DslConstants.DslOperation enumOperationName = DslConstants.DslOperation.valueOf(operation);
			switch (enumOperationName) {
			case ChangeModemMode:
				return changeModemMode(message.getString(DslConstants.ModeOption.KeyAimMode.name()));
			case ChangeModemPvc:

				return modifyPvc(message.getString(DslConstants.PvcField.Name.name()), message.getString(DslConstants.PvcField.Vpi.name()), message.getString(DslConstants.PvcField.Vci.name()));

			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * 切换Modem的工作模式并提交
	 */
	private synchronized boolean changeModemMode(String mode) throws InterruptedException {
		boolean result = false;
		long timeout = 1000;
		if (mode == null)
			return false;
		// Any mode string containing the Multimode name selects multimode; every other string
		// selects adsl2plusauto.
		String command = mode.contains(DslConstants.ModeOption.Multimode.name()) ? "modify dsl config multi" : "modify dsl config adsl2plusauto";
		try {
			List<String> r = this.modem.sendCommand(command, (int) timeout);
			if (r != null) {
				XdslLog.logDebug(tag, "changeCurrentModemMode: receivedStringList.size() = " + r.size());
				// Commit gets a longer 5000 ms wait than the 1000 ms modify.
				r = this.modem.sendCommand("commit", 5000);
				if (r != null)
					result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Marks config as changed so the commander's next incremental pass rereads and republishes
		// config, params and route.
		if (this.commander != null) {
			this.commander.configChanged = true;
		}
		return result;
	}

	/**
	 * 初始化Modem连接：先断开，再登录，并发布初始化结果。
	 */
	public boolean init() {
		// Posts InitJustStart first; every path then posts either InitError or InitSuccess, except
		// the interrupted path.
		postMessage(16843009L, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitJustStart.getValue(), null);
		this.modem = ModemConnection.getInstance("Conexant");
		// Disconnecting first drops any session left by an earlier run before logging in again.
		modem.disconnect();
		try {

			if (!this.modem.connect()) {
				postMessage(16843009L, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitError.getValue(), (new MultiException(
						"Login fault", "")).toBundles());
				this.modem.disconnect();
				this.modem = null;
				return false;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
			this.modem = null;
			XdslLog.logInfo(tag, "initSocket:PhyServer\u521d\u59cb\u5316\u7ebf\u7a0b\u68c0\u6d4b\u5230Interrupt\uff0c\u9000\u51fa");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			this.modem = null;
		}

		if (this.modem == null) {
			postMessage(16843009L, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitError.getValue(), (new MultiException(
					"Xdsl init fault,reason unknown", "")).toBundles());
			return false;
		}

		/**
		 * 连接建立后发布初始化成功
		 */
		postMessage(16843009L, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.InitSuccess.getValue(), null);
		/** 按设定动作启动或停止 */
		this.applyMode();
		return true;

	}

	/**
	 * Interrupts the init thread, stops both workers by switching mode to ACTION_STOP, then
	 * disconnects; after this, mode stays ACTION_STOP until setMode is called again.
	 */
	public void destroy() {
		XdslLog.logWarn(tag, "destroy");

		if (thread != null && !thread.isInterrupted()) {
			thread.interrupt();
			thread = null;
		}
		this.setMode(PhyServer.ACTION_STOP);
		this.applyMode();

		if (modem != null) {
			modem.disconnect();
			modem = null;
		}

	}

	/**
	 * 线程安全的接收DSL指令并解析申请到的Modem响应
	 * 
	 * @param dslcmd
	 * @return true:申请到内容并解析缓存； false申请内容为空或超时。
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private synchronized boolean handleInteractiveData(String dslcmd, List<Map<String, Object>> rscList, int timeoutMs) throws InterruptedException, IOException {
		// Timeouts under 500 ms are replaced by 8000; for example 300 becomes 8000 while 700 stays
		// 700.
		long timeout = timeoutMs < 500 ? 8000 : timeoutMs;
		// 操作modem
		List<String> r = this.modem.sendCommand(dslcmd, (int) timeout);

		// A null reply or an empty one returns false without parsing, leaving rscList's previous
		// contents untouched.
		if (r == null)
			return false;
		XdslLog.logVerbose(tag, "handleInteractiveData:receivedStringList.size() = " + r.size());
		if (r.size() > 0) {
			// The parser the factory returns for this command text writes its results into
			// rscList.
			DslCommandFactory.getCommand(dslcmd, rscList).parse(r);
			return true;
		}
		return false;
	}

	/**
	 * 延迟500毫秒发送到handler
	 * 
	 * @param what
	 * @param arg1
	 * @param arg2
	 * @param object
	 */
	private void postMessage(long what, long arg1, long arg2, Object object) {
		// Without a handler, the message is dropped.
		if (this.handler != null) {
			// All three longs are cast to int, so ClockWorker's elapsed milliseconds stay exact
			// only while they fit in an int.
			Message m = handler.obtainMessage((int) what, (int) arg1, (int) arg2, object);
			handler.sendMessageDelayed(m, 500);

		}
	}

	/**
	 * 对每一个map折箕成一个Bundle对象；每个Map将多个Bundle组合为ArrayList; 每次复制前先清除dstList
	 * 
	 * @param srcList
	 * @param dstBundles
	 */
	private void copyToBundles(List<Map<String, Object>> srcList, List<Bundle> dstBundles) {
		// The destination is cleared under its own lock before copying; a null source leaves it
		// empty, and an entry whose value is not a String throws ClassCastException, which is
		// caught, so only that key is skipped.
		if (dstBundles == null)
			return;
		synchronized (dstBundles) {
			dstBundles.clear();
			if (srcList == null)
				return;
			for (Map<String, Object> srcMap : srcList) {
				Bundle abundle = new Bundle();
				for (Map.Entry<String, Object> entry : srcMap.entrySet()) {
					try {
						abundle.putString(entry.getKey(), (String) entry.getValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				dstBundles.add(abundle);
			}
		}
	}

	/**
	 * 
	 * 用于复制配置状态时复制，并在第一个Bundle中写入激活次数
	 * 
	 * @param srcList
	 * @param dstBundles
	 */
	private void copyWithState(List<Map<String, Object>> srcList, List<Bundle> dstBundles) {
		// After the copy, the activation count is stored as a string in the first bundle; an empty
		// source leaves nothing to write to.
		copyToBundles(srcList, dstBundles);
		if (dstBundles != null && !dstBundles.isEmpty() && dstBundles.get(0) != null)
			dstBundles.get(0).putString(DslConstants.XdslKeys.ModemParamNames.ACTIVED_TIMES_LABELS[DslConstants.XdslKeys.ModemParamNames.ActivedTimeId.idActivedTimes.ordinal()], String.valueOf(activateCount));
	}

	/**
	 * Reads PVCs only when needsPoll is set, using the default 5000 ms interval; a failed read
	 * sets the flag again so a later step retries.
	 */
	private class PvcWorker extends ModemWorker {
		boolean needsPoll = true;

		@Override
		public void doWork() throws InterruptedException {
			if (!needsPoll) {
				return;
			}
			needsPoll = false;
			throttle();
			if (!pollPvc())
				needsPoll = true;
		}

		@Override
		protected void onStop() {
			pvcList.clear();
			pvcBundles.clear();
			needsPoll = true;
		}

		public boolean pollPvc() throws InterruptedException {
			boolean result = false;
			// Makes up to two attempts and stops after the first success; each attempt publishes,
			// so a failed one posts an empty list.
			for (int i = 0; (i < 2) && !result; i++) {
				try {
					result = handleInteractiveData("get atm vc intf", pvcList, 700);
					if (!result)
						pvcList.clear();

					copyToBundles(pvcList, pvcBundles);
					XdslLog.logVerbose("StBase:Xdsl:PVC", "mresultModemPvc" + pvcList);
					postMessage(16843009L, DslConstants.DataKind.Pvc.getValue(), 0, pvcBundles);
				} catch (IOException e) {
					e.printStackTrace();
					pvcList.clear();
					copyToBundles(pvcList, pvcBundles);
				}
			}
			return result;
		}

		public void requestPoll() {
			needsPoll = true;
		}
	}

	/**
	 * Polls every 3000 ms; doWork runs the incremental pass, while pollAll rereads and publishes
	 * every kind on each pass.
	 */
	private class CommanderWorker extends ModemWorker {
		boolean lastActive = false;
		boolean firstRun = true;
		boolean configChanged = true;

		public CommanderWorker() {
			super();
			this.intervalMs = 3000;
			this.tag = "ModemCommander";
		}

		@Override
		public void doWork() throws InterruptedException {
			pollIncremental();
		}

		public void pollAll() throws InterruptedException {

			try {

				/**
				 * 检查状态
				 */
				throttle();
				initialize();

				/**
				 * 检测PVC
				 */
				pvcWorker.doWork();
				XdslLog.logDebug(tag, "Modem Dsl Pvc");
				/**
				 * 配置项
				 */
				configWorker.doWork();
				DslStatusParser configParser = (DslStatusParser) DslCommandFactory.getCommand("get dsl config", dslConfigList);
				boolean nowActive = configParser.isShowtime();
				// For example, lastActive false and nowActive true marks config changed and adds
				// one activation; a drop from true to false only updates lastActive.
				if (nowActive != lastActive) {
					configChanged = true;
					if (true == nowActive && lastActive != true) {
						activateCount++;
						XdslLog.logDebug(tag, "\u6fc0\u6d3b\u6b21\u6570\u52a01");
					}
					lastActive = nowActive;
				}
				configWorker.publishConfig();
				XdslLog.logDebug(tag, "Modem Dsl Config");

				/**
				 * 速率信息
				 */
				paramsWorker.doWork();

				XdslLog.logDebug(tag, "Modem Dsl Param");
				/**
				 * 物理通道比特状态
				 */
				routeWorker.doWork();
				XdslLog.logDebug(tag, "Modem Dsl ChannelBit");
				pvcWorker.doWork();
				XdslLog.logDebug(tag, "Modem Dsl Pvc");
				/**
				 * 错误统计信息
				 */
				statsWorker.doWork();
				XdslLog.logDebug(tag, "Modem Dsl Error Statistic");
				pvcWorker.doWork();
				XdslLog.logDebug(tag, "Modem Dsl Pvc");

			} catch (IOException e) {
				e.printStackTrace();
				pvcList.clear();
				// Reports the error only if the thread is not already being stopped, then
				// interrupts itself so ModemWorker.run exits and onStop clears the data.
				if (!Thread.currentThread().isInterrupted())
					postMessage(16843009L, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.RunningError.getValue(), (new MultiException(
							"Running Error detected", e)).toBundles());
				Thread.currentThread().interrupt();
			}
		}

		public void pollIncremental() throws InterruptedException {
			try {

				/**
				 * 检查状态
				 */
				throttle();
				initialize();

				/**
				 * 检测PVC
				 */
				pvcWorker.doWork();
				/**
				 * 配置项
				 */
				configWorker.doWork();
				DslStatusParser configParser = (DslStatusParser) DslCommandFactory.getCommand("get dsl config", dslConfigList);
				boolean nowActive = configParser.isShowtime();

				// Params and route are reread only on a showtime change or after configChanged is
				// set; for example, after changeModemMode both are refreshed once and the flag is
				// cleared.
				if ((nowActive != lastActive) || (true == configChanged)) {
					if (true == configChanged) {
						// configWorker ran just above, so this second doWork waits in throttle for
						// most of its 2000 ms interval.
						configWorker.doWork();
						configWorker.publishConfig();
					}
					if (true == nowActive && lastActive != true) {
						activateCount++;
						XdslLog.logDebug(tag, "\u6fc0\u6d3b\u6b21\u6570\u52a01");
						configWorker.publishConfig();
					}
					/**
					 * 速率信息、通道比特
					 */
					paramsWorker.doWork();
					routeWorker.doWork();
					configChanged = false;
					lastActive = nowActive;
					/**
					 * phy_up无效时，下次继续获取信息
					 */
					if (!paramsWorker.hasValidPhyUp()) {
						// Leaves configChanged set so the next pass rereads params until phy_up
						// values pass the check.
						configChanged = true;
					}
				}

				/**
				 * 错误信息、PVC
				 */
				pvcWorker.doWork();
				// The PVC steps around the stats read do nothing unless a PVC read was requested.
				statsWorker.doWork();
				pvcWorker.doWork();
			} catch (IOException e) {
				e.printStackTrace();
				pvcList.clear();
				if (!Thread.currentThread().isInterrupted())
					postMessage(16843009L, DslConstants.DataKind.Report.getValue(), DslConstants.ReportKind.RunningError.getValue(), (new MultiException(
							"Running Error detected", e)).toBundles());
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * Runs once per session: reads every kind and counts showtime already present at start as
		 * one activation.
		 */
		private void initialize() throws InterruptedException, IOException {
			if (firstRun) {
				configWorker.doWork();
				pvcWorker.doWork();
				DslStatusParser configParser = (DslStatusParser) DslCommandFactory.getCommand("get dsl config", dslConfigList);
				boolean nowActive = configParser.isShowtime();
				paramsWorker.doWork();
				statsWorker.doWork();
				routeWorker.doWork();
				lastActive = nowActive;
				if (nowActive) {
					activateCount++;
					XdslLog.logDebug(tag, "\u6fc0\u6d3b\u6b21\u6570\u52a01");
				}
				firstRun = false;
			}
		}

		/**
		 * When the commander thread exits, it clears the lists and bundles of every worker it
		 * drives.
		 */
		@Override
		protected void onStop() {
			configWorker.onStop();
			paramsWorker.onStop();
			statsWorker.onStop();
			routeWorker.onStop();
			pvcWorker.onStop();

		}
	}

	/**
	 * Posts the milliseconds since the thread started, as arg2, once per second.
	 */
	private class ClockWorker extends ModemWorker {
		long startTime;
		long elapsed = 0L;

		public ClockWorker() {
			super();
			this.intervalMs = 1000L;
			this.tag = "ThreadModemClock";
		}

		@Override
		public void doWork() throws InterruptedException {
			// A start time of zero means not yet set; the first doWork records the clock reading.
			if (startTime == 0) {
				startTime = SystemClock.elapsedRealtime();
			}
			throttle();
			elapsed = SystemClock.elapsedRealtime() - startTime;
			postMessage(16843009L, DslConstants.DataKind.Time.getValue(), elapsed, null);
		}

		@Override
		public boolean stopThread() {
			return super.stopThread();
		}

		@Override
		public Thread startThread() {
			// The start time is reset so elapsed time counts from zero after each start.
			this.stopThread();
			startTime = 0;
			return super.startThread();

		}
	}

	private class StatsWorker extends ModemWorker {
		public StatsWorker() {
			super();
			this.intervalMs = 3000;
		}

		@Override
		public void doWork() throws InterruptedException, IOException {
			throttle();
			// Stats are posted only when a reply was parsed; otherwise the previous bundles stay
			// as they were.
			final boolean handled = handleInteractiveData("get dsl stats cntrs", dslStatsList, 700);
			if (handled) {
				copyToBundles(dslStatsList, statsBundles);
				postMessage(16843009L, DslConstants.DataKind.ErrorStatistics.getValue(), 0, statsBundles);
			}
		}

		@Override
		protected void onStop() {
			dslStatsList.clear();
			statsBundles.clear();

		}
	}

	private class ConfigWorker extends ModemWorker {
		public ConfigWorker() {
			super();
			this.intervalMs = 2000;
		}

		@Override
		public void doWork() throws InterruptedException, IOException {
			throttle();
			// A failed read clears the list, so the published config becomes empty; publishConfig
			// runs either way.
			if (true != handleInteractiveData("get dsl config", dslConfigList, 700)) {
				dslConfigList.clear();
			}
			copyWithState(dslConfigList, configBundles);
			publishConfig();
		}

		public void publishConfig() {
			postMessage(16843009L, DslConstants.DataKind.Condtion.getValue(), 0, configBundles);

		}

		@Override
		protected void onStop() {
			dslConfigList.clear();
			configBundles.clear();

		}
	}

	private class RouteWorker extends ModemWorker {
		private RouteWorker() {
			super();
		}

		@Override
		public void doWork() throws InterruptedException, IOException {
			throttle();
			// This method sends no modem command; the route list is filled by the parser's parse
			// called with null.
			DslRouteCommand routeParser = (DslRouteCommand) DslCommandFactory.getCommand("get dsl route", dslRouteList);
			routeParser.parse(null);
			copyToBundles(dslRouteList, routeBundles);

			postMessage(16843009L, DslConstants.DataKind.ChannelBits.getValue(), 0, routeBundles);

		}

		@Override
		protected void onStop() {
			dslRouteList.clear();
			routeBundles.clear();

		}
	}

	private class ParamsWorker extends ModemWorker {
		final static String PHY_UP_KEY = "phy_up";

		private ParamsWorker() {
			super();
		}

		@Override
		public void doWork() throws InterruptedException, IOException {
			throttle();
			// Uses the cached config parser from the latest config read to decide on showtime.
			DslStatusParser configParser = (DslStatusParser) DslCommandFactory.getCachedCommand(DslCommandFactory.DslRequestId.idDslConfig);
			AdslLayerParser paramsParser = (AdslLayerParser) DslCommandFactory.getCommand("get dsl params", dslParamsList);
			// Params are fetched from the modem, with a 2000 ms timeout, only during showtime;
			// outside it, the params parser's parse(null) fills the list instead.
			if (configParser != null && configParser.isShowtime()) {
				if ((true != handleInteractiveData("get dsl params", dslParamsList, 2000))) {
					dslParamsList.clear();
				}
				copyToBundles(dslParamsList, paramsBundles);
			}
			if ((paramsParser == null) || (configParser == null) || (!(configParser.isShowtime()))) {
				paramsParser.parse(null);
				copyToBundles(dslParamsList, paramsBundles);
			}
			postMessage(16843009L, DslConstants.DataKind.Params.getValue(), 0, paramsBundles);
		}

		/** 检查第1到第4行的phy_up值是否为null、负数、"null"或NaN **/
		private boolean hasValidPhyUp() {
			// A null list passes; a list of 5 or fewer rows fails; otherwise rows 1 to 4 are
			// checked, and a phy_up that is null or contains "-", "null" or "NaN" fails, while
			// rows without the key pass.
			if (dslParamsList == null) {
				return true;
			} else {
				if (dslParamsList.size() <= 5) {
					return false;
				} else {
					for (int j = 1; j <= 4; j++) {
						Map dslParamMap = new HashMap<String, Object>();
						dslParamMap = (Map) dslParamsList.get(j);
						if (dslParamMap.containsKey(PHY_UP_KEY)) {
							String value = (String) dslParamMap.get(PHY_UP_KEY);
							if (value == null) {
								return false;
							}
							if (value.contains("-")) {
								return false;
							}
							if (value.contains("null")) {
								return false;
							}
							if (value.contains("NaN")) {
								return false;
							}
						}

					}
				}

			}
			return true;
		}

		@Override
		protected void onStop() {
			dslParamsList.clear();
			paramsBundles.clear();
		}
	}

	/**
	 * Shared run loop and throttling for the workers; each subclass supplies doWork and may clear
	 * its data in onStop.
	 */
	private abstract class ModemWorker implements Runnable {

		protected String tag = "ModemAbstract";
		protected long intervalMs = 5000L;
		long lastRunTime = 0;
		public Thread thread = null;
		ArrayList<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		ArrayList<Bundle> bundles = new ArrayList<Bundle>();

		public abstract void doWork() throws InterruptedException, IOException;

		@Override
		public void run() {

			XdslLog.logWarn(tag, this.tag + "is Startings now");
			Thread mthread = Thread.currentThread();
			// Loops until interrupted; an InterruptedException, including from throttle's sleep,
			// calls onStop and exits, while an IOException is logged and the loop continues.
			while (!mthread.isInterrupted()) {
				try {
					if (mthread.isInterrupted()) {
						XdslLog.logDebug(tag, this.tag + "::run isInterrupted\uff0c\u9000\u51fa");
						onStop();
						return;
					}
					XdslLog.logDebug(tag, this.tag + "::runOnce");
					doWork();
				} catch (InterruptedException e) {
					e.printStackTrace();
					XdslLog.logDebug(tag, this.tag + "::run \u6536\u5230\u4e2d\u6b62\u7ebf\u7a0b\u7684\u4fe1\u53f7\uff0c\u9000\u51fa");
					onStop();
					return;

				} catch (IOException e) {
					e.printStackTrace();
					XdslLog.logDebug(tag, this.tag + "::run \u5f02\u5e38 " + e.getMessage());

				}
			}
			onStop();
			XdslLog.logDebug(tag, this.tag + "::run \u6267\u884c\u5b8c\u6bd5\uff0c\u9000\u51fa");
		}

		/**
		 * 控制执行频率
		 * 
		 * @throws InterruptedException
		 */
		protected void throttle() throws InterruptedException {
			Thread mthread = Thread.currentThread();
			if (mthread.isInterrupted())
				throw new InterruptedException();
			// For example, with a 3000 ms interval and a last run 1200 ms ago, it sleeps 1800 ms;
			// a lastRunTime of 0 means no wait on the first call.
			long period = (new Date()).getTime() - lastRunTime;
			if (period < intervalMs) {
				Thread.sleep(intervalMs - period);
			}
			lastRunTime = (new Date()).getTime();
			if (mthread.isInterrupted())
				throw new InterruptedException();

		}

		/**
		 * A thread named after tag is started only when none is alive; otherwise the existing
		 * thread is returned.
		 */
		public Thread startThread() {
			XdslLog.logDebug(tag, this.tag + "::runAsThread");
			(new Exception()).printStackTrace();
			if (!isRunning()) {
				thread = new Thread(this, tag);
				thread.start();
			}
			return thread;
		}

		public boolean isRunning() {
			if (thread != null && thread.isAlive()) {
				return true;
			}
			return false;
		}

		/**
		 * Only interrupts the thread without waiting for it to exit, and always returns true.
		 */
		public boolean stopThread() {
			XdslLog.logDebug(tag, this.tag + "::StopThisThread as below");
			(new Exception()).printStackTrace();
			if (thread != null && thread.isAlive()) {
				thread.interrupt();
			}
			return true;
		}

		protected void onStop() {
		}

		protected void sendWhat(int what) {
			if (PhyServer.this.handler != null) {
				Message m = PhyServer.this.handler.obtainMessage(what);
				PhyServer.this.handler.sendMessage(m);
			}
		}

		protected void sendObject(int what, Object obj) {
			if (PhyServer.this.handler != null) {
				Message m = PhyServer.this.handler.obtainMessage(what, obj);
				PhyServer.this.handler.sendMessage(m);
			}
		}

		protected void sendMessageWith(int what, int arg1, int arg2, Object obj) {
			if (PhyServer.this.handler != null) {
				Message m = PhyServer.this.handler.obtainMessage(what, obj);

				PhyServer.this.handler.sendMessage(m);
			}

		}

		public ArrayList<Bundle> getBundles() {
			return bundles;
		}

	}

}
